/*
 * Runs a callback once after a delay, or repeatedly at a fixed rate, on a single daemon thread,
 * with at most one scheduled task at a time. Both start methods cancel any current task before
 * scheduling the new one. reset restarts only a one-shot countdown, cancel stops the task but
 * keeps the thread, and release also shuts the executor down, after which the executor rejects new
 * schedules.
 */
package com.alvelix.plugin.customize.iap;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutManager {

    private final ScheduledExecutorService scheduler;
    /**
     * Atomic because the scheduled task reads it on the scheduler thread without taking this
     * object's lock.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);

    private ScheduledFuture<?> future;
    private long timeoutMillis;
    private TimeoutCallback callback;
    private boolean loop;

    public TimeoutManager() {
        // A daemon thread, so a pending timeout does not keep the JVM alive.
        scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "TimeoutManager");
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * 启动一次性超时
     */
    public synchronized void startOnce(long timeoutMillis, TimeoutCallback callback) {
        startInternal(timeoutMillis, callback, false);
    }

    /**
     * 启动循环超时
     */
    public synchronized void startLoop(long timeoutMillis, TimeoutCallback callback) {
        startInternal(timeoutMillis, callback, true);
    }

    /**
     * 重置一次性超时（不影响周期任务）
     */
    public synchronized void reset() {
        // Does nothing when idle or in loop mode. For example, after startOnce(5000) and 3000 ms,
        // reset schedules a fresh 5000 ms, so the callback fires about 8000 ms after the start.
        if (!running.get() || loop) {
            return;
        }
        cancelFuture();
        scheduleOnce();
    }

    /**
     * 取消任务（不关闭线程池）
     */
    public synchronized void cancel() {
        running.set(false);
        cancelFuture();
    }

    /**
     * 释放资源（关闭线程池）
     */
    public synchronized void release() {
        cancel();
        scheduler.shutdownNow();
    }

    public boolean isRunning() {
        return running.get();
    }

    // ================= 内部实现 =================

    private void startInternal(long timeoutMillis, TimeoutCallback callback, boolean loop) {
        // The previous task is cancelled before validation, so an invalid call still stops it and
        // then throws.
        cancel();

        if (callback == null || timeoutMillis <= 0) {
            throw new IllegalArgumentException("Invalid timeout params");
        }

        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        this.loop = loop;
        running.set(true);

        if (loop) {
            scheduleLoop();
        } else {
            scheduleOnce();
        }
    }

    private void scheduleOnce() {
        future = scheduler.schedule(() -> {
            // Re-checks the flag because cancel can race with a task that has already begun. The
            // flag is cleared before the callback, so isRunning reads false inside it.
            if (!running.get()) return;
            running.set(false);
            safeCallback();
        }, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void scheduleLoop() {
        // The first run comes after timeoutMillis and later runs follow every timeoutMillis.
        // running stays true until cancel.
        future = scheduler.scheduleAtFixedRate(() -> {
            if (!running.get()) return;
            safeCallback();
        }, timeoutMillis, timeoutMillis, TimeUnit.MILLISECONDS);
    }

    private void cancelFuture() {
        if (future != null) {
            // Passing true interrupts a callback that is in progress.
            future.cancel(true);
            future = null;
        }
    }

    private void safeCallback() {
        try {
            // Throwables are caught because a fixed-rate task that throws would suppress all its
            // later runs.
            callback.onTimeout();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
