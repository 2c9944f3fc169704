/*
 * Pairs a Task with its Timer so that cancel stops the timer's thread and pending runs first, then
 * closes the task's V8 handles.
 */
package com.cydetec.bkm.v8_to_native;

import java.util.Timer;

/**
 * 排上定时的 Task 与它的 Timer; cancel 停掉 Timer 的线程并释放 Task 持有的 V8 句柄
 */
public class ScheduledTask {
    final Task task;
    private final Timer timer;

    public ScheduledTask(Task task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    public void cancel() {
        timer.cancel();
        task.release();
    }
}
