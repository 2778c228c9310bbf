/*
 * An abstract application base class that stamps each process start with a launch time and a
 * random session id, runs root and debugger checks, and listens to the process lifecycle. While
 * the app is stopped, startOrPendIntent holds back an activity launch and onStart replays it. Work
 * can be posted to the main thread or to one of two lazily created background threads. A 3-second
 * timer, started and stopped by callers, flips the shared volatile wasInBackground flag. The
 * interval getters depend on onCreate having set appLaunchTime first.
 */
package com.alnoro.wrenda.commonlibrary.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.alnoro.wrenda.commonlibrary.database.SecurePreferences;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.RootCheckUtil;
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper;
import com.alnoro.wrenda.commonlibrary.tools.security.AntiDebugger;
import com.zalrolix.utils.WebViewWarmHelper;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseApplication extends MultiDexApplication implements androidx.lifecycle.DefaultLifecycleObserver {

    private static BaseApplication sBaseApplication;
    public static long appLaunchTime;
    public static volatile boolean wasInBackground = true;
    public boolean isFirstLaunch = false;

    private static boolean wasAppStarted = false;
    private static Intent pendingIntent = null;
    private static Activity pendingIntentSourceActivity = null;

    public static boolean isBackgroundForNotification = true;

    private static String sessionId;

    public abstract void activityPaused();

    public abstract void activityResumed();


    /**
     * Registering in the constructor makes AppInfo.getApplication() usable before onCreate runs,
     * while getBaseInstance() stays null until onCreate assigns sBaseApplication.
     */
    public BaseApplication() {
        // Save application instance
        AppInfo.setApplication(this);
    }

    public void InitTracker() {
    }

    public void autoLoginDone() {}

    public String getItemFilePath() {
        return null;
    }

    public String getItemCachePath() {
        return null;
    }

    public boolean isPossibleTabletDevice() {
        return false;
    }

    /**
     * Starts one HandlerThread on the first call and reuses its looper afterwards, so runnables
     * posted here run one at a time in post order. If creating the thread throws, the handler
     * stays null, the post below throws, and the exception is caught and logged, so the runnable
     * never runs.
     */
    public void postInBackground(Runnable runnable) {
        if (mBackgourndLowPriorityHandler == null) {
            try {
                sBGThread = new HandlerThread("FP-background", 9);
                sBGThread.start();
                mBackgourndLowPriorityHandler = new Handler(sBGThread.getLooper());
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        try {
            mBackgourndLowPriorityHandler.post(runnable);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Follows the same lazy pattern on its own thread and handler, so work posted here never
     * queues behind the low-priority runnables.
     */
    public void postInUrgentQuery(Runnable runnable) {
        if (mBackgourndHighPriorityHandler == null) {
            try {
                sBGUrgentThread = new HandlerThread("FP-background_Urgent", 1);
                sBGUrgentThread.start();
                mBackgourndHighPriorityHandler = new Handler(sBGUrgentThread.getLooper());
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        try {
            mBackgourndHighPriorityHandler.post(runnable);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * A null runnable is silently skipped. The handler is bound to the main looper, so the
     * runnable runs on the UI thread.
     */
    public void postInMainQuery(Runnable runnable) {
        try {
            if (handler != null && runnable != null) {
                handler.post(runnable);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * j is the delay in milliseconds, passed straight to postDelayed.
     */
    public void postInMainQueryDelay(Runnable runnable, long j) {
        try {
            if (handler != null && runnable != null) {
                handler.postDelayed(runnable, j);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }


    /**
     * Return how many milli secs has passed since applicaiton creation
     */
    public long getTimeIntervalSinceAppLaunching() {
        // appLaunchTime is only set in onCreate. Before that it is 0, and this returns the whole
        // epoch time.
        return System.currentTimeMillis() - appLaunchTime;
    }

    /**
     * Returns how many milli secs lie between the application launch and the reference time
     *
     * @param reference_time a timestamp in milli secs
     */
    public long getTimeIntervalSinceTime(long reference_time) {
        // For example, a launch at 1000 and a reference of 4500 give 3500. A reference earlier
        // than the launch gives a negative value.
        return reference_time - appLaunchTime;
    }


    public static BaseApplication getBaseInstance() {
        return sBaseApplication;
    }

    public static String getSessionId() {
        return sessionId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appLaunchTime = System.currentTimeMillis();
        // A new UUID is made each time the process is created, so every cold start gets a new
        // session id.
        sessionId = UUID.randomUUID().toString();
        sBaseApplication = this;
        securityCheck();
        // Registering as an observer is what makes onStart and onStop below receive process-wide
        // foreground and background events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        //initial webview
        WebViewWarmHelper.warmUpIfNeeded(this);

        // Pending data is cleared on every process start, so nothing stored by an earlier run
        // survives into this one.
        PendingRequestStoreHelper.clearAllPendingData();
    }

    private void securityCheck() {
        // The result arrives through a callback. A rooted result ends the process with exit status
        // 1.
        RootCheckUtil.isRoot(BaseApplication::onRootCheckResult);

        ExecutorService executorService = Executors.newCachedThreadPool();
        executorService.submit(() -> {
        });
        AntiDebugger.checkDebugger();
    }

    private static void onRootCheckResult(boolean isRoot) {
        if (isRoot) {
            System.exit(1);
        }
    }

    /**
     * This field initializer runs while the object is being constructed, so the main-thread
     * handler exists before onCreate.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    private Handler mBackgourndLowPriorityHandler;
    private Handler mBackgourndHighPriorityHandler;

    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private static final long MAX_ACTIVITY_TRANSITION_TIME_MS = 3000;

    private HandlerThread sBGThread, sBGUrgentThread;

    /**
     * Cancels any running countdown first, so only one is ever pending. If
     * stopActivityTransitionTimer is not called within 3000 ms, the task marks the app as
     * backgrounded and posts a BackgroundCheckRunnable to the main thread.
     */
    public void startActivityTransitionTimer() {
        try {
            cancelActivityTransitionTimer();
            this.mActivityTransitionTimer = new Timer();
            this.mActivityTransitionTimerTask = new TimerTask() {

                public void run() {
                    // The task runs on the Timer's own thread. wasInBackground is volatile, so the
                    // main thread sees the change.
                    BaseApplication.wasInBackground = true;
                    Log.e("wasInBackground", wasInBackground + "");
                    BaseApplication.this.postInMainQuery(new BackgroundCheckRunnable(BaseApplication.this));
                }
            };

            this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask, MAX_ACTIVITY_TRANSITION_TIME_MS);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Cancels the pending countdown and marks the app as foreground straight away.
     */
    public void stopActivityTransitionTimer() {
        cancelActivityTransitionTimer();
        wasInBackground = false;
        Log.e("wasInBackground", wasInBackground + "");
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so both references are nulled and
     * startActivityTransitionTimer builds a fresh Timer each time.
     */
    private void cancelActivityTransitionTimer() {
        try {
            if (this.mActivityTransitionTimerTask != null) {
                this.mActivityTransitionTimerTask.cancel();
                this.mActivityTransitionTimerTask = null;
            }
            if (this.mActivityTransitionTimer != null) {
                this.mActivityTransitionTimer.cancel();
                this.mActivityTransitionTimer = null;
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static void trackingTimeStampFromLaunch(int timeOffset) {
    }

    public double getTabletScreenSize() {
        double screenDiagonal = 0;
        try {
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            // Pixels divided by dots per inch gives inches. For example, 1080 px at 420 dpi is
            // about 2.57 in and 2340 px is about 5.57 in, so the diagonal is about 6.14 in. Any
            // failure leaves the result at 0.
            float x = ((float) DeviceUtil.getScreenWidth(this)) / dm.xdpi;
            float y = ((float) DeviceUtil.getScreenHeight(this)) / dm.ydpi;
            screenDiagonal = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        } catch (Throwable e) {
            LoggerUtil.logException("exception", e);
        }
        return screenDiagonal;
    }
    /**
     * Uses the same inch-and-Pythagoras calculation, but with DeviceUtil's overloads called with
     * false. There is no try block, so exceptions reach the caller.
     */
    public double getRealScreenSize(){
        double screenDiagonal = 0;
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        float screenWidth = DeviceUtil.getScreenWidth(this,false);
        float screenHeight = DeviceUtil.getScreenHeight(this,false);
        double x = Math.pow(screenWidth/dm.xdpi,2);
        double y = Math.pow(screenHeight/dm.ydpi,2);
        screenDiagonal = Math.sqrt(x + y);
        return screenDiagonal;
    }

    public synchronized SecurePreferences getSecureSharedPreferences(String key) {
        return null;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        wasAppStarted = true;
        // Replays the deferred launch once, from the activity that asked for it, and then clears
        // it so a later onStart does not start it again.
        if (pendingIntent != null && pendingIntentSourceActivity != null) {
            pendingIntentSourceActivity.startActivity(pendingIntent);
            pendingIntent = null;
            pendingIntentSourceActivity = null;
        }
        Log.d("wasInBackground", "   onStart " + wasInBackground + " pending intent = " + pendingIntent + " pendingIntentSourceActivity = " + pendingIntentSourceActivity);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        wasAppStarted = false;
        Log.d("wasInBackground", "   onStop " + wasInBackground);
    }

    /**
     * Only the latest deferred intent is kept. A second call while stopped replaces the first
     * intent and its source activity.
     */
    public static void startOrPendIntent(Activity activity, Intent intent) {
        if (wasAppStarted) {
            activity.startActivity(intent);
        } else {
            pendingIntent = intent;
            pendingIntentSourceActivity = activity;
        }

    }

    public void onAppBackground() {
    }

}
