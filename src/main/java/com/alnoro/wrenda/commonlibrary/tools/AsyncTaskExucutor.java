/*
 * Starts an AsyncTask through executeOnExecutor, using AsyncTask's shared thread pool unless the
 * caller supplies an executor, so tasks can run in parallel rather than serially.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import java.util.concurrent.Executor;

@SuppressLint("NewApi")
public class AsyncTaskExucutor {

    public static <P> void execute(AsyncTask<P, ?, ?> task, P...params) {
        execute(AsyncTask.THREAD_POOL_EXECUTOR, task, params);
    }

    public static <P> void execute(Executor executor, AsyncTask<P, ?, ?> task, P...params) {
        task.executeOnExecutor(executor, params);
    }
}
