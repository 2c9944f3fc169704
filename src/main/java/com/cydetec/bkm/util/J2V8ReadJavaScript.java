/*
 * Reads a text asset on a background thread and hands its content to a listener on the UI thread.
 * The constructor fixes the asset name and the Activity whose assets are read, and the arguments
 * given to execute are ignored. On a read failure the listener still receives a string, which may
 * be empty or partial, but never null.
 */
package com.cydetec.bkm.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class J2V8ReadJavaScript extends AsyncTask<String, String, String> {
    private AsyncTaskBackListener listener;
    private String fileName;
    private Activity activity;

    public J2V8ReadJavaScript(Activity activity, AsyncTaskBackListener asyncTaskBackListener, String fileName) {
        this.listener = asyncTaskBackListener;
        this.fileName = fileName;
        this.activity = activity;
    }

    @Override
    public String doInBackground(String... params) {
        // Runs off the main thread, and the params passed to execute are not used.
        return getFileContent(fileName, activity);
    }

    @Override
    public void onPostExecute(String result) {
        // Called on the main thread with the value doInBackground returned.
        if (listener != null) {
            listener.onAsyncTaskCallBack(result);
        }
    }

    public String getFileContent(String fileName, Context activity) {
        StringBuilder content = new StringBuilder();
        try {

            AssetManager manager = activity.getAssets();

            //通过manager的open()方法获取我们定义的文件的InputStream流
            InputStream inputStream = manager.open(fileName);

            //将读取的东西按照指定规律转化为字符串

            //是一个读取缓存的东西
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            //读取单独行的东西
            String line;

            //只要readline不为空的话就一直读
            while ((line = reader.readLine()) != null) {
                content.append(line);
                // Every line, including the last, is followed by "\r\n", so an asset holding
                // "a\nb" comes back as "a\r\nb\r\n".
                content.append("\r\n");
            }
            reader.close();
        } catch (IOException e) {
            // Lines already appended are kept and returned.
            e.printStackTrace();
        }
        return content.toString();
    }
}
