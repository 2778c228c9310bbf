/*
 * Shows centered toasts from any thread: on the main looper the toast appears at once, elsewhere
 * it is posted to a main-thread handler. Null messages are dropped.
 */
package com.zalrolix.fplib.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * Passes context on unchecked; only the showShort overloads skip a null context.
	 */
	public static void showLong(final Context context, final String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}
	public static void showShort(final Context context,final String msg) {
		if(context != null)
			showToast(context, msg, Toast.LENGTH_SHORT);
	}
	public static void showShort(final Context context, final int stringId) {
		if(context != null)
			showShort(context, context.getString(stringId));
	}

	// Shows a centered toast, posting to the main thread when called from another thread.
	public static void showToast(final Context context,final String msg, final int length) {
		if (msg == null) {
			return;
		}
		// A toast needs a looper thread, so a worker-thread caller would fail if the toast were
		// built here.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast toast = Toast.makeText(context, msg, length);
			toast.setGravity(Gravity.CENTER,0,0);
			toast.show();
		} else {
			Handler mainThread = new Handler(Looper.getMainLooper());
			mainThread.post(
					() -> {
						Toast toast = Toast.makeText(context, msg, length);
						toast.setGravity(Gravity.CENTER,0,0);
						toast.show();
					});
		}
	}
}
