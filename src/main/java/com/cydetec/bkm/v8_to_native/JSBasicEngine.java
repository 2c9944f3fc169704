/*
 * Builds a JS runtime through MXJSExecutor and installs a few globals in it: logging hooks, plus a
 * setTimeout and clearTimeout pair backed by java.util.Timer. setTimeout hands out increasing
 * integer handles and keeps each pending callback in scheduledTasks. When a timer fires, the work
 * is passed to jsExecutor, which looks the handle up again, so a clearTimeout that removed it in
 * the meantime wins. eLog splits long text into pieces of 3072 characters before logging.
 */
package com.cydetec.bkm.v8_to_native;

import com.eclipsesource.v8.JavaCallback;
import com.eclipsesource.v8.JavaVoidCallback;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.cydetec.bkm.util.LogUtilM;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class JSBasicEngine {
    public MXJSExecutor jsExecutor;
    private static String TAG = "JSEngine";

    public JSBasicEngine() {
        jsExecutor = new MXJSExecutor();
        // This runs in the constructor, so a caller that takes jsExecutor from a new JSBasicEngine
        // already finds these globals in place.
        setupBasicJSRuntime();
    }

    private Integer timerID = 0;

    /**
     * Pre-increment, so the first handle is 1, then 2, and so on: never 0, which a script reads as
     * no timer (if (t) clearTimeout(t)).
     */
    private Integer getHandleID() {
        return ++timerID;
    }

    /**
     * Pending timers by handle. An entry leaves the map when its callback runs or when
     * clearTimeout cancels it, so a missing handle means the timer is done or cancelled.
     */
    ConcurrentHashMap<Integer, ScheduledTask> scheduledTasks = new ConcurrentHashMap<>();

    private void setupBasicJSRuntime() {
        JSAPILog jsapiLog = new JSAPILog();
        jsExecutor.registerJavaMethod(jsapiLog, "JSAPI_log");

        ConsoleLog consoleLog = new ConsoleLog();
        jsExecutor.addObject2v8RegisterJavaVoidMethod(consoleLog, "console", "log");

        ConsoleError consoleError = new ConsoleError();
        jsExecutor.addObject2v8RegisterJavaVoidMethod(consoleError, "console", "error");

        SetTimeoutJavaCallback setTimeoutJavaCallback = new SetTimeoutJavaCallback();
        jsExecutor.registerJavaMethod(setTimeoutJavaCallback, "setTimeout");

        CancelTimeoutJavaCallback cancelTimeoutJavaCallback = new CancelTimeoutJavaCallback();
        jsExecutor.registerJavaMethod(cancelTimeoutJavaCallback, "clearTimeout");
    }

    class JSAPILog implements JavaVoidCallback{
        @Override
        public void invoke(V8Object receiver, V8Array parameters) {
            if (parameters.length() > 0) {
                // Only the first argument is logged. A V8Object returned by V8Array.get is a
                // separate handle and is released here so that it does not leak.
                Object value = parameters.get(0);
                LogUtilM.log(String.valueOf(value));
                if (value instanceof V8Object) {
                    ((V8Object) value).release();
                }
            }
        }
    }

    class ConsoleError implements JavaVoidCallback {

        /**
         * Ignores all its arguments, so console.error produces no output.
         */
        @Override
        public void invoke(V8Object receiver, V8Array parameters) {
        }
    }

    class ConsoleLog implements JavaVoidCallback {

        @Override
        public void invoke(V8Object receiver, V8Array parameters) {
            for (int i = 0; i < parameters.length(); i++) {
                Object value = parameters.get(i);
                // Each argument is logged separately with the prefix test1 through eLog, which
                // drops empty strings.
                eLog("test1", String.valueOf(value));
                // an object or array argument is a handle of its own
                if (value instanceof V8Object) {
                    ((V8Object) value).release();
                }
            }
        }
    }

    class CancelTimeoutJavaCallback implements JavaVoidCallback {
        @Override
        public void invoke(V8Object receiver, V8Array parameters) {

            // The first argument is the handle that setTimeout returned. Without one
            // (clearTimeout(undefined), clearTimeout(null)) there is nothing to cancel.
            if (parameters.length() == 0 || !(parameters.get(0) instanceof Number)) {
                return;
            }
            int handleId = parameters.getInteger(0);
            ScheduledTask scheduledTask = scheduledTasks.get(handleId);
            // 已执行或不存在的定时任务无需取消
            if (scheduledTask == null) {
                return;
            }
            // Removing the entry is what stops a callback already queued on jsExecutor, because
            // that work checks the map before running.
            scheduledTask.cancel();
            scheduledTasks.remove(handleId);
        }
    }

    class SetTimeoutJavaCallback implements JavaCallback {
        @Override
        public Object invoke(V8Object receiver, V8Array parameters) {
            // Each call creates its own java.util.Timer, which starts its own background thread.
            Timer timer = new Timer();
            V8Array argumentsArray;
            if (parameters.length() > 2) {
                // 第三个及之后的参数作为回调函数的参数
                List<? super Object> objects = V8ObjectUtils.toList(parameters);
                // Example: setTimeout(f, 100, 'a', 1) gives parameters [f, 100, 'a', 1] and
                // argumentsArray ['a', 1], which are later handed to f.
                argumentsArray = V8ObjectUtils.toV8Array(jsExecutor.runtime, objects.subList(2, objects.size()));
            } else {
                argumentsArray = new V8Array(jsExecutor.runtime);
            }
            LogUtilM.log("run:timer3 " + Thread.currentThread().getName());
            Task task = new Task((V8Function) parameters.getObject(0), null, argumentsArray);

            LogUtilM.log("run:timer4 " + Thread.currentThread().getName());
            // The entry is stored before scheduling, so a zero-delay timer cannot fire before its
            // entry exists.
            int handlerID = getHandleID();
            scheduledTasks.put(handlerID, new ScheduledTask(task, timer));

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer thread does not call into V8 itself; the callback runs as work on
                    // jsExecutor.
                    jsExecutor.execute(() -> {
                        ScheduledTask scheduledTask = scheduledTasks.get(handlerID);
                        // clearTimeout may have run after the timer fired and before this work
                        if (scheduledTask == null) {
                            return;
                        }
                        scheduledTask.task.execute();
                        scheduledTask.cancel();
                        scheduledTasks.remove(handlerID);
                    });
                }
            }, parameters.length() > 1 ? parameters.getInteger(1) : 0);
            // The handle goes back to the script as a number, which it later passes to
            // clearTimeout.
            return handlerID;
        }
    }

    public static void eLog(String tag, String k) {

        if (tag == null || tag.length() == 0
                || k == null || k.length() == 0) {
            return;
        }
        try {
            // Example: a 7000-character message is logged as 3072 characters, then another 3072,
            // then the last 856, each with tag prepended and no separator.
            if (k.length() <= 3 * 1024) {//长度小于等于3K，直接打印
                LogUtilM.log(tag + k);
            } else {//长度大于3K 分多段打印

                while (k.length() > 3 * 1024) {//循环分段打印日志
                    String logContent = k.substring(0, 3 * 1024);
                    k = k.substring(3 * 1024);//将已经打印过的字符串干掉，将剩下的字符串在进行打印
                    LogUtilM.log(tag + logContent);
                }
                LogUtilM.log(tag + k);//打印剩余日志
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
