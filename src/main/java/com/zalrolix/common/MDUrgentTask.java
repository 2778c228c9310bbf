/*
 * Base for background work. Subclasses implement execute, which runs on MDRunnableManager's shared
 * background thread; after it, a follow-up runnable for the task is posted to the main thread.
 * executeOnce adds per-key deduplication: while a key is registered in the static runningTasks
 * map, further calls with that key start nothing. The key is released in a finally block once
 * execute finishes or throws.
 */
package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.concurrent.ConcurrentHashMap;

public abstract class MDUrgentTask {
    /**
     * Maps each key to the task that currently holds it; created lazily and checked under the
     * MDUrgentTask class lock.
     */
    public static ConcurrentHashMap runningTasks;
    public abstract void execute();

    /**
     * Runs without a key, so repeated calls each queue another run. An exception from execute is
     * not caught here and skips the main-thread follow-up.
     */
    public final void executeInBackground() {
        MDRunnableManager.getInstance().postToBackground(new Runnable() {
            public final void run() {
                MDUrgentTask.this.execute();
                MDRunnableManager.getInstance().postToMain(new com.appsflyer.internal.PostedTaskRunnable(MDUrgentTask.this, 28));
            }
        });
    }

    public final void executeOnce(final String key) {
        synchronized(MDUrgentTask.class) {
            if (runningTasks == null) {
                runningTasks = new ConcurrentHashMap();
            }

            // The class lock makes the check and the put one step, so two threads with the same
            // key cannot both start a run. A null key makes ConcurrentHashMap throw
            // NullPointerException.
            if (runningTasks.get(key) == null) {
                // Registered before the post, so a task that ends first still frees its key.
                runningTasks.put(key, this);
                MDRunnableManager.getInstance().postToBackground(new Runnable() {
                    public final void run() {
                        try {
                            MDUrgentTask.this.execute();
                            MDRunnableManager.getInstance().postToMain(new com.appsflyer.internal.PostedTaskRunnable(MDUrgentTask.this, 28));
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                            MDRunnableManager.getInstance().postToMain(new Runnable() {
                                public final void run() {
                                }
                            });
                        } finally {
                            runningTasks.remove(key);
                        }

                    }
                });
            } else {
                MDUrgentTask currentTask = (MDUrgentTask) runningTasks.get(key);
            }

        }
    }
}
