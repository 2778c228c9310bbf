package com.zalrolix.fplib.tools;

import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.zalrolix.fplib.FPLib;

/**
 * The urgent task is similar to {@link android.os.AsyncTask} but use "urgent" thread pool. MUST NOT use it
 * to execute a request with the nature of long running.
 */
public abstract class UrgentTask {

	/**
	 * User perform processing in this method.
	 */
	public abstract void doInBackground();

	public final UrgentTask execute() {
		onPreExecute();
		Runnable task = () -> {
			doInBackground();

			// Use MainThread
			FPLib.getInstance().postToMainThread(() -> onPostExecute());
		};

		// Make a copy to avoid "check-then-act".
		BaseApplication app = FPLib.getInstance().application;

		if (app != null) {
			app.postInUrgentQuery(task);
		}
		return this;
	}

	public void onPreExecute() {

	}

	public abstract void onPostExecute();

	public void onProgressUpdate(Object progress) {

	}

	public final void publishProgress(Object progress) {
		FPLib.getInstance().postToMainThread(() -> onProgressUpdate(progress));
	}
}
