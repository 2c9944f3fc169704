/*
 * Confines one V8 runtime to a single dedicated thread. Every operation, including creating and
 * releasing the runtime, is queued as a task, and tasks run one at a time in the order they were
 * submitted. Creation is queued first, in the constructor, so later tasks always find runtime set.
 * The registration and script methods only enqueue and return at once, so their effects are
 * visible only to tasks queued after them.
 */
package com.cydetec.bkm.v8_to_native;

import com.cydetec.bkm.util.AsyncTaskBackListener;
import com.cydetec.bkm.util.LogUtilM;
import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 持有 V8 运行时的 JS 线程: V8 只能在创建它的线程上使用, 所有对 runtime 的操作都经 execute 排队到这一个线程上, 先进先出
 */
public class MXJSExecutor {
    /**
     * volatile so a read made outside the JS thread sees the value assigned on it.
     */
    public volatile V8 runtime;

    private final ExecutorService mJSThread = Executors.newSingleThreadExecutor(r -> new Thread(r, "MXJSExecutor"));

    public MXJSExecutor() {
        execute(() -> runtime = V8.createV8Runtime());
    }

    public void execute(Runnable runnable) {
        mJSThread.execute(() -> {
            try {
                // Only Exception is caught; an Error still ends the task and is not printed here.
                runnable.run();
            } catch (Exception e) {
                // 一个任务出错不影响 JS 线程上后面的任务
                e.printStackTrace();
            }
        });
    }

    public void registerJavaMethod(JavaVoidCallback callback, String name) {
        execute(() -> runtime.registerJavaMethod(callback, name));
    }

    public void registerJavaMethod(JavaCallback callback, String name) {
        execute(() -> runtime.registerJavaMethod(callback, name));
    }

    /**
     * 在全局对象 objectName 上注册方法, 对象不存在时先创建, 已存在则在其上追加
     */
    public void addObject2v8RegisterJavaVoidMethod(JavaVoidCallback callback, String objectName, String methodName) {
        execute(() -> {
            // close releases only this Java handle; the object stays in the runtime under
            // objectName.
            V8Object object = runtime.getObject(objectName);
            if (object == null) {
                object = new V8Object(runtime);
                runtime.add(objectName, object);
            }
            object.registerJavaMethod(callback, methodName);
            object.close();
        });
    }

    /**
     * 执行 js 文件的内容 (传入的是文件读出的脚本文本), 执行完回调 callback
     */
    public void executeScript(String script, AsyncTaskBackListener callback) {
        execute(() -> {
            if (script == null) {
                LogUtilM.log("MXJSExecutor executeScriptPath script == null");
                return;
            }
            runtime.executeVoidScript(script);
            if (callback != null) {
                // The callback runs on the JS thread and receives the script text itself. It is
                // skipped when the script throws.
                callback.onAsyncTaskCallBack(script);
            }
        });
    }

    public void close() {
        // 有未释放的句柄时不报内存泄漏, 直接释放运行时
        execute(() -> runtime.release(false));
        // shutdown still lets already queued tasks run, including the release; an execute after
        // this throws RejectedExecutionException to its caller.
        mJSThread.shutdown();
    }
}
