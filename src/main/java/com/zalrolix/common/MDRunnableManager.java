/*
 * Process-wide singleton that posts Runnables either to the main thread or to one lazily started
 * background HandlerThread. Exceptions raised while posting are logged rather than passed back to
 * callers.
 */
package com.zalrolix.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class MDRunnableManager {

	public Handler mainHandler = null;
	/**
	 * volatile so that the double-checked locking in getInstance publishes the manager only after
	 * mainHandler is set. Without it, another thread could see a non-null instance with a null
	 * handler.
	 */
	public static volatile MDRunnableManager _instance = null;

	public static MDRunnableManager getInstance() {
		if (_instance == null) {
			synchronized(MDRunnableManager.class) {
				if (_instance == null) {
					MDRunnableManager manager = new MDRunnableManager();
					manager.mainHandler = new Handler(Looper.getMainLooper());
					_instance = manager;
				}
			}
		}
		return _instance;
	}

	public final void postToMain(Runnable run) {
		try {
			if (mainHandler != null)
				mainHandler.post(run);
		}
		catch(Exception e) {
			LoggerUtil.logException("exception:", e);
		}
	}
	
	public Handler backgroundHandler = null;
	public HandlerThread backgroundThread = null;
	
	/**
	 * synchronized so that concurrent first calls create just one background thread. Every later
	 * task queues on that thread's Looper and runs in posting order.
	 */
	public final synchronized void postToBackground(Runnable run) {
		if (backgroundHandler == null) {
			try {
				backgroundThread = new HandlerThread("FP-background_Urgent", 9);
				backgroundThread.start();
				backgroundHandler = new Handler(backgroundThread.getLooper());
			}
			catch(Exception e) {
				LoggerUtil.logException("exception:", e);
			}
		}
		
		try {
			// If creating the thread failed, backgroundHandler is still null, so this post throws,
			// is logged, and the task does not run. The next call tries creation again.
			backgroundHandler.post(run);
		}
		catch(Exception e) {
			LoggerUtil.logException("exception:", e);
		}
	}
	
}
