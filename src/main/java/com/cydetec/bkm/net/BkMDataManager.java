/*
 * Keeps the mini-program list and fetches each program's zip package, all under the app's private
 * bkm directory. The list comes from an in-memory cache when it has items. Otherwise a single
 * worker thread reads a serialized file and then the network; it posts results to the main thread,
 * and the freshest non-empty result replaces both the cache and the file. downloadFile runs on the
 * same worker, so list loads and downloads never overlap. It checks the zip by md5, downloads only
 * when needed, and unpacks it into a sibling directory; index.html and static/main.js in that
 * directory mark a finished install.
 */
package com.cydetec.bkm.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydetec.bkm.service.BkMServiceManager;
import com.cydetec.bkm.util.BkMUtil;
import com.cydetec.bkm.util.IOUtil;
import com.cydetec.bkm.util.LogUtilM;
import com.cydetec.bkm.util.Md5Utils;
import com.cydetec.bkm.util.ZipFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用来管理 小程序的 数据的。(小程序名字，zip路径，以及对应的 appid)
 */
public class BkMDataManager {

    private static final String TAG = "hhhh";

    /**
     * Single worker thread shared by getList and downloadFile, so their tasks run one at a time in
     * submission order.
     */
    private ExecutorService mWorkExe = Executors.newSingleThreadExecutor();
    private ExecutorService mLoadExe = Executors.newSingleThreadExecutor();
    /**
     * One client reused for every package download.
     */
    private OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Used only to post list callbacks to the main thread; download callbacks do not go through
     * it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private static final String WORK_DIR = "bkm";//工作目录
    private static final String LIST_DATA_FILE = "bkm_list_data.json";//列表数据
    /**
     * Subdirectory of WORK_DIR that holds each <hash>.zip next to its unpacked <hash> directory.
     */
    private static final String DOWNLOAD_DIR = "bkm_items_download";//列表内的真实工作目录
    /**
     * Copy buffer of 2048 bytes for streaming a download to disk.
     */
    private static final int BYTE_SIZE = 1024 * 2;

    /**
     * In-memory list cache, written by the worker thread and read by callers on other threads; a
     * copy-on-write list gives each reader a consistent snapshot.
     */
    private final CopyOnWriteArrayList<BkMItem> mBkMItems = new CopyOnWriteArrayList<>();

    private BkMDataManager() {
    }

    /**
     * Holder class: the JVM initializes it, and so creates the single instance, only when
     * getInstance first touches Inner.
     */
    private static class Inner {
        static BkMDataManager sInstance = new BkMDataManager();
    }

    public static BkMDataManager getInstance() {
        return Inner.sInstance;
    }

    /**
     * Resolves <files dir>/bkm/bkm_list_data.json and creates the bkm directory first; returns
     * null if any step throws.
     */
    public File getListDataFile(Context context) {
        try {
            // getFileStreamPath maps the name into the app's private files directory; only its
            // path is used here, and no stream is opened.
            File wordDir = new File(context.getApplicationContext().getFileStreamPath(WORK_DIR).getPath());
            IOUtil.mkdirs(wordDir);
            return new File(wordDir, LIST_DATA_FILE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same base directory as the list file plus the download subdirectory, both created on demand;
     * returns null if any step throws.
     */
    public File getDownloadDir(Context context) {
        try {
            File wordDir = new File(context.getApplicationContext().getFileStreamPath(WORK_DIR).getPath());
            IOUtil.mkdirs(wordDir);
            File dir = new File(wordDir, DOWNLOAD_DIR);
            IOUtil.mkdirs(dir);
            return dir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a copy so callers cannot change the cache; an empty cache yields null rather than an
     * empty list.
     */
    public ArrayList<BkMItem> getMemoryList() {
        try {
            ArrayList<BkMItem> items = new ArrayList<>();
            if (mBkMItems.size() > 0) {
                items.addAll(mBkMItems);
                return items;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Emptying the cache makes the next getList read the file and the network again instead of
     * answering from memory.
     */
    public void clearMemoryList() {
        mBkMItems.clear();
    }


    /**
     * Receives the list, which can be null when neither the file nor the network produced items.
     */
    public interface IGetListCallback {
        void onCallback(ArrayList<BkMItem> list);
    }

    /**
     * 从 内存、本地文件 或者 服务器 获取 小程序列表
     */
    public void getList(final Context context, final int pageSize, final int pageNum, final IGetListCallback callback) {
        // When the cache is non-empty, this answers synchronously on the caller's thread, ignores
        // pageSize and pageNum, and skips the network. Otherwise the worker delivers on the main
        // thread once or twice: first the file list if it is non-empty, then the network list if
        // it is non-empty. When both are empty, exactly one callback carries the network result,
        // which is null or empty. Example: the file has 3 items and the network fails, so there is
        // one callback with the 3 items and the cache keeps them.
        try {
            // Only the application context is captured by the worker task, so an Activity passed
            // in is not retained.
            final Context contextApp = context.getApplicationContext();
            final ArrayList<BkMItem> items = new ArrayList<>();
            // 先判断内存是否有该数据
            if (mBkMItems.size() > 0) {
                // Hands out a copy so the callback cannot alter the cache.
                items.addAll(mBkMItems);
                LogUtilM.log("BkMDownloadManager getList  mBkMItems=" + mBkMItems);
                if (callback != null) {
                    callback.onCallback(items);
                }
            } else {
                mWorkExe.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 从本地获取 小程序的 数据
                        final ArrayList<BkMItem> localList = getListFromLocal(contextApp);
                        LogUtilM.log("BkMDownloadManager getList  localList=" + localList);
                        if (localList != null && localList.size() > 0) {
                            // The cache is replaced before the callback is posted, so
                            // getMemoryList called from that callback already sees the file
                            // contents.
                            mBkMItems.clear();
                            mBkMItems.addAll(localList);
                            // 返回在主线程
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onCallback(localList);
                                    }
                                }
                            });
                        }

                        // 如果 本地存在，还是需要请求网络获取
                        final ArrayList<BkMItem> netList = getListFromNet(pageSize, pageNum);
                        LogUtilM.log("BkMDownloadManager getList  netList=" + netList);
                        // A non-empty network result overwrites the cache again and becomes a
                        // second callback if the file list was already delivered. It is then
                        // persisted for the next cold start.
                        if (netList != null && netList.size() > 0) {
                            mBkMItems.clear();
                            mBkMItems.addAll(netList);
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onCallback(netList);
                                    }
                                }
                            });

                            // 更新本地
                            saveListToLocal(contextApp, netList);
                        } else if (localList == null || localList.size() == 0) {
                            // 本地和网络都没有数据，也要回调 (null 表示请求失败)
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onCallback(netList);
                                    }
                                }
                            });
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the debug or release endpoint through BkMUtil.isDebug; a bkm.list.url system property,
     * when set, overrides both. The returned base ends with '?' so query parameters can be
     * appended directly.
     */
    public String getListURL() {
        // 通过 配置判断是否是 debug 来选择对应的 地址; 设置 bkm.list.url 时用设置的地址
        if (BkMUtil.isDebug()) {
            return System.getProperty("bkm.list.url", "http://test-bkminiprogram.ke.com/api/recommend/list?");
        }
        return System.getProperty("bkm.list.url", "https://bkminiprogram.ke.com/api/recommend/list?");
    }

    /**
     * 从网络获取 小程序列表
     */
    public ArrayList<BkMItem> getListFromNet(int pageSize, int pageNum) {
        // Stays null unless the response code equals 10000; any exception, including a null
        // response or null init data, also yields null.
        ArrayList<BkMItem> list = null;
        try {
            String sdkVersionName = "1.1.1";
            LogUtilM.log("BkMDownloadManager getListFromNet  BuildConfig.VERSION_NAME=" + sdkVersionName);
            LogUtilM.log("BkMDownloadManager getListFromNet  sdkVersionName=" + sdkVersionName);
            // Appends platform, sdk_version, pageSize and pageNum in that order; for example,
            // pageSize 20 and pageNum 1 end the URL with &pageSize=20&pageNum=1.
            StringBuffer sbf = new StringBuffer(getListURL())
                    .append("platform=").append(BkMServiceManager.getInstance().mBkMInitData.mAppid)
                    .append("&sdk_version=").append(sdkVersionName)
                    .append("&pageSize=").append(pageSize)
                    .append("&pageNum=").append(pageNum);
            BkMItemListResponse bkMItemListResponse = NetHelper.getInstance().get(sbf.toString(), BkMItemListResponse.class);
            if (bkMItemListResponse.code == 10000) {
                list = bkMItemListResponse.data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 从本地文件 读取 小程序列表
     */
    public ArrayList<BkMItem> getListFromLocal(final Context context) {
        // Returns null when reading throws, for example when the file is missing or cannot be
        // deserialized; the element type of the cast list is not checked here.
        ArrayList<BkMItem> list = null;
        try {
            list = (ArrayList<BkMItem>) IOUtil.readSerilizableObj(getListDataFile(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * A null list is skipped, so the stored file is never overwritten with nothing; write failures
     * are only logged.
     */
    private void saveListToLocal(final Context context, ArrayList<BkMItem> list) {
        if (list == null) {
            return;
        }
        try {
            IOUtil.writeSerilizableObj(list, getListDataFile(context.getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteUnUseCache(final Context context, List<BkMItem> itmes) {
        try {
            {
                File wordDir = new File(context.getApplicationContext().getFileStreamPath(WORK_DIR).getPath());
                IOUtil.mkdirs(wordDir);
                File[] files = wordDir.listFiles();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        if (file != null) {
                            boolean needDel = true;
                            for (BkMItem item : itmes) {
                                if (file.toString().contains(file.getName())) {
                                    needDel = false;
                                    break;
                                }
                            }
                            if (needDel && file.exists() && file.canRead() && file.canWrite()) {
                                IOUtil.delete(file.toString());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载并解压小程序资源包
    public void downloadFile(final Context context, final BkMItem item, final IActEnd actEnd) {
        // 选择全局的 application 作为 context， 避免引起内存泄露
        final Context contextApp = context.getApplicationContext();
        // Queued on the shared worker behind any list load. actEnd is called on that worker
        // thread, not the main thread, and always with null data. A zip with a matching md5 and
        // both entry files present reports OK at once; a matching zip without the entry files is
        // only unpacked again; a missing or mismatched zip is downloaded first.
        mWorkExe.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // zipFile, tmp and myFile below all name the same <download dir>/<hash>.zip,
                    // so the download overwrites any stale zip in place and the later md5 check
                    // reads the new bytes.
                    File zipFile = new File(getDownloadDir(contextApp), item.getFileName());
                    boolean needDownload = false;
                    // zip 存在，取 item.md5 和 zipFile 的md5比较，相同，则不需要下载 zip包
                    if (zipFile.exists()) {
                        LogUtilM.log("downloadFile zipFile  exists");
                        String zipFileMd5 = Md5Utils.md5(zipFile);
                        LogUtilM.log("downloadFile  md5=" + zipFileMd5);
                        LogUtilM.log("downloadFile  item.md5=" + item.md5);
                        if (TextUtils.equals(item.md5, zipFileMd5)) {
                            LogUtilM.log("downloadFile md5  equals");
                            // 本地已有符合md5的文件，仍需要验证是否成功解压
                            File mainHtmlFile = getMainHtmlFile(contextApp, item);
                            File mainJSFile = getMainJSFile(contextApp, item);
                            // Both index.html and static/main.js must exist to count as unpacked;
                            // if either is missing, the code falls through to a fresh unzip of the
                            // existing zip.
                            if (mainHtmlFile.exists() && mainJSFile.exists()) {
                                LogUtilM.log("downloadFile  mainHtmlFile.exists  mainJSFile.exists");
                                // 已解压
                                if (actEnd != null) {
                                    actEnd.onDone(IActEnd.OK, null);
                                }
                                return;
                            } else {
                                // 未解压，无需重新下载，直接重新解压
                                needDownload = false;
                                LogUtilM.log("downloadFile  mainHtmlFile.exists  mainJSFile.exists  not");
                            }
                        } else {
                            needDownload = true;
                            LogUtilM.log("downloadFile md5  equals not");
                        }
                    } else {
                        needDownload = true;
                        LogUtilM.log("downloadFile zipFile  exists not");
                    }
                    LogUtilM.log("downloadFile needDownload=" + needDownload);
                    if (needDownload) {
                        // 下载小程序的zip包
                        Request request = new Request.Builder()
                                .url(item.cdn_url)
                                .build();
                        // Blocking call on the worker; the body written to disk is judged only by
                        // the md5 check below.
                        Response response = mOkHttpClient.newCall(request).execute();
                        byte[] buf = new byte[BYTE_SIZE];
                        File tmp = new File(getDownloadDir(contextApp), item.getFileName());
                        LogUtilM.log("downloadFile tmp=" + tmp.getAbsolutePath());
                        is = response.body().byteStream();
                        fos = new FileOutputStream(tmp);
                        // Copies in chunks of up to BYTE_SIZE bytes until read returns -1 at end
                        // of stream.
                        while (true) {
                            int count = is.read(buf);
                            if (count == -1) {
                                break;
                            }
                            fos.write(buf, 0, count);
                        }
                        // Flushed before hashing; the streams themselves are closed only in
                        // finally.
                        fos.flush();
                    }

                    // 解压
                    File myFile = new File(getDownloadDir(contextApp), item.getFileName());
                    LogUtilM.log("downloadFile myFile=" + myFile.getAbsolutePath());
                    LogUtilM.log("downloadFile myFile=" + myFile.exists());
                    // Hashes the zip again, whether it was just downloaded or reused, so a corrupt
                    // or partial download fails here.
                    String md5 = Md5Utils.md5(zipFile);
                    LogUtilM.log("downloadFile new  md5=" + md5);
                    LogUtilM.log("downloadFile new item.md5=" + item.md5);
                    // && short-circuits, so a file whose md5 does not match is never unpacked into
                    // <download dir>/<hash>/.
                    if (TextUtils.equals(item.md5, md5)
                            && ZipFileUtil.unZip(myFile, new File(getDownloadDir(contextApp), item.getFileDir()).toString())) {
                        listFile(new File(getDownloadDir(contextApp), item.getFileDir()).toString());
                        if (actEnd != null) {
                            actEnd.onDone(IActEnd.OK, null);
                        }
                    } else {
                        // Deleting the bad zip means the next call finds no file and downloads
                        // again rather than re-checking the same bytes.
                        myFile.delete();
                        if (actEnd != null) {
                            actEnd.onDone(IActEnd.Erro, null);
                        }
                    }
                } catch (Exception e) {
                    // Any thrown failure, such as a network error or a null response body, reports
                    // Erro.
                    e.printStackTrace();
                    if (actEnd != null) {
                        actEnd.onDone(IActEnd.Erro, null);
                    }
                } finally {
                    // Runs on every path; both streams are still null when no download happened.
                    IOUtil.close(is, fos);
                }
            }
        });
    }

    /**
     * 获取小程序的js 文件路径
     */
    public File getMainJSFile(final Context context, BkMItem item) {
        // Builds <download dir>/<hash>/static/main.js without checking that it exists; returns
        // null only if building the path throws.
        File mainJSFile = null;
        try {
            final Context contextApp = context.getApplicationContext();
            File mainJSPath = new File(getDownloadDir(contextApp), item.getFileDir() + "/static/main.js");
            LogUtilM.log("downloadFile getMainJSPath=" + mainJSPath.toString());
            mainJSFile = new File(getDownloadDir(contextApp), item.getFileDir() + "/static/main.js");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainJSFile;
    }

    /**
     * 获取小程序的 html 文件路径
     */
    public File getMainHtmlFile(final Context context, BkMItem item) {
        // Same as getMainJSFile but for <hash>/index.html; together the two files are the install
        // marker that downloadFile checks.
        File mainHtmlFile = null;
        try {
            final Context contextApp = context.getApplicationContext();
            File mainHtmlPath = new File(getDownloadDir(contextApp), item.getFileDir() + "/index.html");
            LogUtilM.log("downloadFile getMainHtmlPath=" + mainHtmlPath.toString());
            mainHtmlFile = new File(getDownloadDir(contextApp), item.getFileDir() + "/index.html");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainHtmlFile;
    }

    // 递归打印目录下的文件
    public static void listFile(String path) {
        // Logs the absolute path of every entry under path, recursing into subdirectories; a
        // missing path or an unlistable directory logs nothing.
        try {
            File dir = new File(path);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File child : files) {
                        if (child.isDirectory()) {
                            LogUtilM.log("文件夹:" + child.getAbsolutePath());
                            listFile(child.getAbsolutePath());
                        } else {
                            LogUtilM.log("文件夹:" + child.getAbsolutePath());
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
