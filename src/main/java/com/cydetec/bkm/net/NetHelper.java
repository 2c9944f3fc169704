/*
 * Wraps one shared OkHttpClient to run HTTP calls: a blocking GET that parses JSON, and three
 * asynchronous calls (plain request, multipart upload, download to a file). Each asynchronous
 * method builds a fresh NetResponseInfo and copies the non-empty headers from NetRequestInfo onto
 * the request builder. It then enqueues the call and reports through NetCallback in one of three
 * ways. onFailure puts the exception message in profile. onResponse fills in status, headers and a
 * body or file path. The outer catch reports errors thrown while the request is being built.
 */
package com.cydetec.bkm.net;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.bkm.util.IOUtil;
import com.cydetec.bkm.util.LogUtilM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetHelper {

    private static final String TAG = "hhhh";
    private OkHttpClient mClient;
    /**
     * Download copy buffer: each read moves at most 2048 bytes.
     */
    private static final int BYTE_SIZE = 1024 * 2;

    /**
     * Receives the filled NetResponseInfo. For network outcomes it runs on an OkHttp dispatcher
     * thread. When building the request fails, it runs synchronously on the caller's thread.
     */
    public interface NetCallback {
        void onResponse(NetResponseInfo netResponseInfo);
    }

    /**
     * Holder idiom: the JVM initialises sInstance only when getInstance first touches Inner, and
     * class initialisation is thread-safe, so every caller shares one client.
     */
    private static class Inner {
        private static NetHelper sInstance = new NetHelper();
    }

    private NetHelper() {
        mClient = new OkHttpClient();
    }

    public static NetHelper getInstance() {
        return Inner.sInstance;
    }

    /**
     * Blocking GET that parses a 2xx body into cls with Gson. It returns null for a non-2xx
     * status, a parse error or any exception. On Android's main thread the network call throws,
     * and the catch turns that into null too.
     */
    public <T> T get(String url, Class<T> cls) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.get();
        Request request = builder.build();
        Response response;
        try {
            response = mClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                // string() reads the whole body into memory before Gson parses it.
                String result = response.body().string();
                Gson gson = new Gson();
                return gson.fromJson(result, cls);

            }
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends netRequestInfo.method, with an optional string body, to netRequestInfo.url
     * asynchronously. netCallback receives the status, headers and the body text on success.
     */
    public void request(final NetRequestInfo netRequestInfo, final NetCallback netCallback) {
        final NetResponseInfo netResponseInfo = new NetResponseInfo();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(netRequestInfo.url);

            // The GET default is written back into the caller's NetRequestInfo object, not only
            // into this request.
            if (TextUtils.isEmpty(netRequestInfo.method)) {
                netRequestInfo.method = "GET";
            }
            RequestBody requestBody = null;
            if (!TextUtils.isEmpty(netRequestInfo.body)) {
                LogUtilM.log("request requestBody 2=");
                // A null media type sends the string as UTF-8 with no Content-Type from the body
                // itself; a header entry below can still supply one.
                requestBody = RequestBody.create(null, netRequestInfo.body);
            }

            // OkHttp rejects a body with GET or HEAD and requires one for POST, PUT and PATCH.
            // Such a mismatch throws here and is reported from the outer catch with the message in
            // profile.
            builder.method(netRequestInfo.method, requestBody);

            if (netRequestInfo.header != null) {
                for (Map.Entry<String, String> entry : netRequestInfo.header.entrySet()) {
                    // Entries with an empty key or value are skipped. header() replaces any
                    // earlier value for the same name.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        LogUtilM.log("request entry.getKey()=" + entry.getKey());
                        LogUtilM.log("request entry.getValue()=" + entry.getValue());
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }

            Request request = builder.build();
            // enqueue returns at once, and one of the two callbacks below runs later on a
            // dispatcher thread.
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure statusCode stays 0, callbackStatus stays false and only
                    // profile is set.
                    netResponseInfo.profile = e.getMessage();
                    if (netCallback != null) {
                        netCallback.onResponse(netResponseInfo);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        netResponseInfo.statusCode = response.code();
                        netResponseInfo.header = response.headers().toMultimap();
                        // A non-2xx response still reports statusCode and headers, but
                        // callbackStatus stays false and body stays null.
                        if (response.isSuccessful()) {
                            netResponseInfo.callbackStatus = true;
                            if (response.body() != null) {
                                netResponseInfo.body = response.body().string();
                            }
                        }
                        // Closing releases the connection back to the client's pool.
                        response.close();
                    }
                    if (netCallback != null) {
                        netCallback.onResponse(netResponseInfo);
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for errors while building or enqueuing the request, such as a malformed
            // URL.
            netResponseInfo.profile = e.getMessage();
            if (netCallback != null) {
                netCallback.onResponse(netResponseInfo);
            }
            e.printStackTrace();
        }
    }

    /**
     * POSTs a multipart form. Non-empty formData pairs become text fields, followed by one file
     * part named netRequestInfo.name whose filename is the file's last path segment.
     */
    public void uploadFile(final NetRequestInfo netRequestInfo, final NetCallback netCallback) {
        final NetResponseInfo netResponseInfo = new NetResponseInfo();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(netRequestInfo.url);

            if (netRequestInfo.header != null) {
                for (Map.Entry<String, String> entry : netRequestInfo.header.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        LogUtilM.log("uploadFile entry.getKey()=" + entry.getKey());
                        LogUtilM.log("uploadFile entry.getValue()=" + entry.getValue());
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }

            String filePath = netRequestInfo.filePath;
            if (netRequestInfo.filePath != null && netRequestInfo.filePath.startsWith("file://")) {
                filePath = netRequestInfo.filePath.substring(7);
                LogUtilM.log("[uploadFile] filePath=" + filePath);
            }
            File file = new File(filePath);
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            if (netRequestInfo.formData != null && netRequestInfo.formData.size() > 0) {
                for (Map.Entry<String, String> entry : netRequestInfo.formData.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The file is read only when OkHttp writes the body, so a missing or unreadable file
            // shows up as an IOException in onFailure, not here.
            multipartBuilder.addFormDataPart(netRequestInfo.name, file.getName(),
                    RequestBody.create(null, file));
            // post() fixes the method, so netRequestInfo.method and body are ignored by this
            // method.
            builder.post(multipartBuilder.build());

            Request request = builder.build();
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    netResponseInfo.profile = e.getMessage();
                    if (netCallback != null) {
                        netCallback.onResponse(netResponseInfo);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        netResponseInfo.statusCode = response.code();
                        netResponseInfo.header = response.headers().toMultimap();
                        if (response.isSuccessful()) {
                            netResponseInfo.callbackStatus = true;
                            if (response.body() != null) {
                                netResponseInfo.body = response.body().string();
                            }
                        }
                        response.close();
                    }
                    if (netCallback != null) {
                        netCallback.onResponse(netResponseInfo);
                    }
                }
            });
        } catch (Exception e) {
            netResponseInfo.profile = e.getMessage();
            if (netCallback != null) {
                netCallback.onResponse(netResponseInfo);
            }
            e.printStackTrace();
        }
    }

    /**
     * GETs the URL and streams the body to netRequestInfo.filePath when that is non-empty,
     * otherwise to a cache file from IOUtil.getImageCacheFile. The path used is returned in
     * filePath or tempFilePath respectively.
     */
    public void downloadFile(final NetRequestInfo netRequestInfo, final NetCallback netCallback, final Context context) {
        final NetResponseInfo netResponseInfo = new NetResponseInfo();
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(netRequestInfo.url);
            builder.get();

            if (netRequestInfo.header != null) {
                for (Map.Entry<String, String> entry : netRequestInfo.header.entrySet()) {
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        LogUtilM.log("downloadFile entry.getKey()=" + entry.getKey());
                        LogUtilM.log("downloadFile entry.getValue()=" + entry.getValue());
                        builder.header(entry.getKey(), entry.getValue());
                    }
                }
            }

            Request request = builder.build();
            Random random = new Random();
            int n = random.nextInt(100);
            // Cache file name built from the current millisecond count and a random 0 to 99. For
            // example, a count of 123456 with n = 7 gives 123456f7.
            final String fileName = Long.toString(System.currentTimeMillis()) + "f" + n;
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    netResponseInfo.profile = e.getMessage();
                    if (netCallback != null) {
                        netCallback.onResponse(netResponseInfo);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        netResponseInfo.statusCode = response.code();
                        netResponseInfo.header = response.headers().toMultimap();
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                InputStream is = null;
                                FileOutputStream fos = null;
                                try {
                                    byte[] buf = new byte[BYTE_SIZE];

                                    File tmp;
                                    // The path field is set before any bytes are written, so it is
                                    // filled even when the copy later fails.
                                    if (!TextUtils.isEmpty(netRequestInfo.filePath)) {
                                        tmp = new File(netRequestInfo.filePath);
                                        netResponseInfo.filePath = netRequestInfo.filePath;
                                    } else {
                                        tmp = IOUtil.getImageCacheFile(context, fileName);
                                        netResponseInfo.tempFilePath = tmp.getAbsolutePath();
                                    }
                                    LogUtilM.log("downloadFile tmp=" + tmp.getAbsolutePath());
                                    is = response.body().byteStream();
                                    fos = new FileOutputStream(tmp);
                                    int len = 0;
                                    // Copies chunk by chunk until read returns -1 at the end of
                                    // the stream.
                                    while ((len = is.read(buf)) != -1) {
                                        fos.write(buf, 0, len);
                                    }
                                    fos.flush();
                                    // Set only after the full copy and flush. A copy error leaves
                                    // it false, so callers must check it, not the path fields.
                                    netResponseInfo.callbackStatus = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Closes both streams whether the copy succeeded or failed.
                                    IOUtil.close(is, fos);
                                }
                            }
                        }
                        response.close();
                    }
                    if (netCallback != null) {
                        netCallback.onResponse(netResponseInfo);
                    }
                }
            });
        } catch (Exception e) {
            netResponseInfo.profile = e.getMessage();
            if (netCallback != null) {
                netCallback.onResponse(netResponseInfo);
            }
            e.printStackTrace();
        }
    }

}
