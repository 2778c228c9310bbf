/*
 * Gathers device and screen queries and UI helpers for an Android app: pixel unit conversions,
 * window size and aspect ratio, diagonal size in inches, a device-type classification, memory and
 * tablet checks, soft keyboard control, system bar visibility and color, and a shake animation.
 * Window size is the base for most of the rest: getScreenWidth and getScreenHeight resolve a
 * context, prefer the activity's current window metrics and otherwise read the default display,
 * and getScreenSize, getScreenRatio, getTabletScreenSize, isFoldedDevice and the device-type
 * methods build on them. Three static fields hold shared state: the tablet-check cache, the cached
 * memory in GB and a flag that keeps shake animations from overlapping. Unit conversions read
 * display metrics from the application held by AppInfo, even the overloads that take a context.
 */
package com.alnoro.wrenda.commonlibrary.tools.device;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.SizeF;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.ContextUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils;

/**
 * Every member is static; the HardwareIds suppression covers the ANDROID_ID read in getAndroidID.
 */
@SuppressLint("HardwareIds")
public class DeviceUtil {
    // true while the shake animation is running
    public static boolean isShaking;
    // cached result of isPossibleTabletDevice(Context)
    public static volatile Boolean tabletCheckCache;
    // cached total memory in GB
    public static long totalMemoryGb;

    /**
     * Screen shape buckets: PAD_3x4 mainly for ratios near 4:3 and large tablets, PHONE_1x2 for
     * anything longer than 16:9, DEFAULT for exactly 16:10 and for the band above it up to 16:9,
     * and PHONE_3_5 for the rest. Each constant is a single shared instance, so an aspectRatio
     * written during classification stays on that constant and is seen by every later holder of it
     * until overwritten.
     */
    public enum DeviceType {
        PAD_3x4,
        PHONE_3_5,
        PHONE_1x2,
        DEFAULT;

        // aspect ratio label such as "16/9" or "16/10", set during classification
        public String aspectRatio;
    }

    /**
     * Classifies the device by its screen aspect ratio and diagonal size.
     *
     * @param ratio long side / short side of the screen
     * @param sizeNum screen diagonal in inches
     * @param compareHeight whether a narrow screen larger than 6 inches may be treated as PAD_3x4
     * @return the device type
     */
    public static DeviceType classifyDeviceType(float ratio, double sizeNum, boolean compareHeight) {
        // Bands on the long/short ratio: wide is above 1.6 up to 16:9 (1.7778), equal is exactly
        // 1.6 (16:10), and near-4:3 is within 0.1 of 1.3333, about 1.233 to 1.433. The near-4:3
        // test runs first, then anything above 16:9. Example: 2400x1080 gives 2.22, so PHONE_1x2;
        // 1920x1080 gives 1.7778, so DEFAULT with "16/9"; 2048x1536 gives 1.3333, so PAD_3x4.
        boolean wideScreen =
                Float.compare(ratio, 1.7777778f) <= 0
                        &&
                        Float.compare(ratio, 1.6f) > 0;
        boolean equalScreen = Float.compare(ratio, 1.6f) == 0;
        boolean appleWidder = Math.abs(1.3333334f - ratio) < 0.1f;
        if (appleWidder) {
            DeviceType r = DeviceType.PAD_3x4;
            if (wideScreen)
                r.aspectRatio = "16/9";
            return r;
        }
        if (Float.compare(ratio, 1.7777778f) > 0) {
            return DeviceType.PHONE_1x2;
        }
        if (wideScreen || equalScreen) {
            DeviceType r = DeviceType.DEFAULT;
            String aspectRatio = wideScreen ? "16/9" : "16/10";
            r.aspectRatio = aspectRatio;
            return r;
        } else {
            // With the near-4:3 band already excluded, the 1.4 bound in effect admits only ratios
            // below about 1.233. Example: ratio 1.2 on an 8 inch screen with compareHeight true
            // gives PAD_3x4; the same with compareHeight false, or ratio 1.5, gives PHONE_3_5.
            if (ratio < 1.4f && sizeNum > 6 && compareHeight) {
                return DeviceType.PAD_3x4;
            } else {
                return DeviceType.PHONE_3_5;
            }
        }

    }

    /**
     * Installs a touch listener on the view and, recursively, on every descendant except EditText
     * instances, so touching anywhere outside a text field hides the keyboard. Returning false
     * leaves the touch unconsumed, so the views' own click and scroll handling still runs. A touch
     * listener already set on any of these views is replaced.
     */
    public static void autoHideSoftKeyboardTouchOutSide(final Activity activity, View view) {
        // 设置触摸监听
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(activity);
                return false;
            });
        }
        // 如果是组合控件。递归设置每个子控件的监听
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                autoHideSoftKeyboardTouchOutSide(activity, innerView);
            }
        }
    }

    /**
     * Delegates with maybeTabletDevice true, so a screen over 6 inches with a ratio below 1.4 may
     * still be reported as PAD_3x4.
     */
    @NonNull
    public static DeviceType checkDeviceType(final @Nullable Application app) {
        return checkDeviceType(app, true);
    }

    /**
     * Converts dp to pixels with the application's display metrics and truncates toward zero; at
     * density 2.75, 10dp is 27.5 and becomes 27.
     */
    public static int dp2px(float dpVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                AppInfo.getApplication().getResources().getDisplayMetrics());
    }

    /**
     * Scales a design size by the screen width relative to a 360dp (portrait) or 640dp (landscape) baseline.
     *
     * @param dips
     *            size on the design
     *
     * @return 计算 adaptive size
     */
    public static int getAdaptiveSize(Context context, float dips) {
        // 当前现实模式
        boolean isScreenOrientationLandscape = isScreenLandscape(context);
        // 屏幕基准 size
        final float BASE_SIZE = isScreenOrientationLandscape ? 640f
                : 360f;
        // Window width in dp is widthPixels over density, and the design size is scaled by that
        // width over the baseline. Example: a 1080 px portrait screen at density 3 is 360dp, so
        // the factor is 1 and 16 dips stay 16dp; a 1200 px landscape window at density 2 is 600dp,
        // giving 600/640 times 16 = 15dp before dp2px.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float size = metrics.widthPixels;
        float ratio = size / (metrics.density);
        int pxSize = dp2px(ratio / BASE_SIZE * dips);

        return pxSize;
    }

    /**
     * Returns the platform ANDROID_ID setting, or an empty string when context is null.
     */
    public static String getAndroidID(Context context) {
        if (context != null) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "";
    }

    public static long getDeviceMemory(Context context) {
        // Only a positive cached value short-circuits; a zero result, from a null context, a null
        // service or memory that rounds to 0, is looked up again on the next call.
        if (totalMemoryGb > 0) {
            return totalMemoryGb;
        }
        if (context == null) {
            return 0;
        }
        // 获得系统内存信息
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            Log.e("DeviceUtil", "activityManager is null,  return ===>");
            return 0;
        }

        android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);

        // Bytes are divided by 2^30 in double and rounded to the nearest whole GB, so 3.7 GiB
        // reports 4 and 5.4 GiB reports 5.
        totalMemoryGb = Math.round(memoryInfo.totalMem / (1.0 * (1 << 30)));

        Log.i("DeviceUtil", "memoryInfo.totalMem = " + memoryInfo.totalMem);

        return totalMemoryGb;
    }


    /**
     * Unlike checkDeviceType, this goes straight to classifyDeviceType and so never consults the
     * telephony and screen layout tablet hint.
     */
    @NonNull
    public static DeviceType getDeviceType(final @Nullable Application app) {
        return getDeviceType(app, true);
    }

    /**
     * An Activity is not an Application, so this resolves to the Context overload, which measures
     * the activity's window rather than the display metrics.
     */
    @NonNull
    public static DeviceType getDeviceTypeByActivity(final @NonNull Activity activity) {
        return getDeviceType(activity, true);
    }

    public static int getDimensionPixelSize(final Application app, @DimenRes int id) {
        return app.getResources().getDimensionPixelSize(id);
    }

    // ratio of the screen's long side in dp to a 640dp baseline
    public static float getHeightDensityRatio() {
        // Uses the longer side so the value does not change with rotation. Example: 2400 px at
        // density 3 is 800dp, giving 1.25.
        DisplayMetrics metrics = AppInfo.getApplication().getResources().getDisplayMetrics();
        float size = Math.max(metrics.widthPixels, metrics.heightPixels);
        return (size / (metrics.density) / 640f);
    }

    /**
     * Builds "Android:<API level>,<manufacturer>:<model>:<device>" from Build fields.
     */
    public static String getOSInfo() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("Android");
        strBuf.append(":");
        strBuf.append(Build.VERSION.SDK_INT);
        strBuf.append(",");
        strBuf.append(Build.MANUFACTURER);
        strBuf.append(":");
        strBuf.append(Build.MODEL);
        strBuf.append(":");
        strBuf.append(Build.DEVICE);
        return strBuf.toString();
    }

    /**
     * Same layout as getOSInfo, with the release name string in place of the numeric API level.
     */
    public static String getReadableOsInfo() {
        StringBuilder strBuf = new StringBuilder();
        strBuf.append("Android");
        strBuf.append(":");
        strBuf.append(Build.VERSION.RELEASE);
        strBuf.append(",");
        strBuf.append(Build.MANUFACTURER);
        strBuf.append(":");
        strBuf.append(Build.MODEL);
        strBuf.append(":");
        strBuf.append(Build.DEVICE);
        return strBuf.toString();
    }

    public static Size getRootViewSize(Context context) {
        int w = getScreenWidth(context);
        int h = getScreenHeight(context);

        // Screens judged folded get their width capped at 600dp in pixels; height is left as
        // measured.
        if (isFoldedDevice(context)) {
            w = Math.min(w, dp2px(600f));
        }

        return new Size(w, h);
    }

    /**
     * 获取屏幕高度, 不含系统栏
     */
    public static int getScreenHeight(final @Nullable Context context) {
        return getScreenHeight(context, true);
    }

    /**
     * Returns the screen size without the system bar insets.
     * See {@link #getScreenSize(Context, boolean)}.
     */
    public static Size getScreenSize(final @Nullable Context context) {
        return getScreenSize(context, true);
    }

    public static SizeF getScreenSizeF(
            final @Nullable Context context
    ) {
        return getScreenSizeF(context, true);
    }

    /**
     * 获取屏幕宽度, 不含系统栏
     */
    public static int getScreenWidth(final @Nullable Context context) {
        return getScreenWidth(context, true);
    }

    // status bar height
    public static int getStatusHeight(final Context context) {

        // Reads the top of the visible display frame of the Activity, found directly or as the
        // base context of a ContextWrapper; that top is the space the status bar takes.
        int statusHeight = 0;
        Rect localRect = new Rect();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context wrapperContext = wrapper.getBaseContext();
            if (wrapperContext instanceof Activity)
                ((Activity) wrapperContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        }
        statusHeight = localRect.top;
        // A zero top, which is also what the empty Rect gives when no Activity was found, falls
        // back to the platform status_bar_height dimension; if that resource is not found the
        // result stays 0.
        if (statusHeight <= 0) {
            try {
                int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    statusHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception localException) {
                LoggerUtil.logException("exception:", localException);
            }
        }
        return statusHeight;
    }

    /**
     * Diagonal in inches from full display metrics: each side in pixels over its axis dpi,
     * combined by Pythagoras. Example: 1080x2400 at 400 dpi on both axes is 2.7 by 6 inches, about
     * 6.58. A null app throws on the first line and, like any other failure, is logged and yields
     * 0.
     */
    public static double getTabletScreenSize(@Nullable Application app) {
        try {
            Context context = app.getApplicationContext();
            double tabletSize = 0;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            float dpWidthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
            float dpHeightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
            tabletSize = Math.sqrt(
                    Math.pow(dpHeightInches, 2)
                            + Math.pow(dpWidthInches, 2)
            );

            return tabletSize;
        } catch (Throwable e) {
            LoggerUtil.logException("exception", e);
        }
        return 0;
    }

    /**
     * Hides the keyboard against whichever view holds focus; with no focused view the call throws,
     * the exception is swallowed and nothing happens.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            // ignored
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        // A view not attached to a window has no token to hide against, so the method returns
        // early.
        if (null == view || null == view.getWindowToken()) {
            return;
        }
        try {
            ((InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * @deprecated {@link #hideSystemBars(Activity)}
     * <p>
     * 隐藏状态栏
     */
    @Deprecated
    public static void hideStatusBar(@Nullable Activity activity) {
        hideSystemBars(activity);
    }

    public static void hideSystemBars(@Nullable Activity activity) {
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // With swipe behavior, a swipe shows the bars transiently and they hide again by
        // themselves; status and navigation bars are hidden together.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
    }

    public static boolean isFoldedDevice(Context context) {
        if (null == context) {
            return false;
        }
        Size size = getScreenSize(context);
        int w = size.getWidth();
        int h = size.getHeight();
        // Compares width to height of the inset-free window; 0.91 or more counts as folded.
        // Example: 1840x2000 gives 0.92, true; a 1080x2340 portrait phone gives 0.46, false. The
        // ratio is not taken short over long, so any landscape window, with a ratio above 1, also
        // returns true.
        if (w > 0 && h > 0) {
            float ratio = 1f * w / h;
            return ratio >= 0.91F;
        }
        return false;
    }

    /**
     * 是否是低清屏幕.
     * @param context the context
     * @return true if it's a low resolution device
     */
    public static boolean isLowResolutionDevice(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            //dpi is less than 320,it's a low resolution device
            return true;
        }
        return false;
    }

    public static boolean isPoorDevice(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Shifting right by 20 turns bytes into whole MB, truncating; 1024 MB or less counts as
        // poor. When the system reports no total memory, a density below 320 dpi decides instead.
        // The context and its ActivityManager must be non-null.
        long totalMemMB = mi.totalMem >> 20;
        if (mi.totalMem > 0) {
            if (totalMemMB <= 1024) {
                return true;
            }
        } else {
            if (isLowResolutionDevice(context)) {
                //the memory is too strange,deal it by dpi
                return true;
            }
        }
        return false;
    }

    public static boolean isPossibleTabletDevice(@Nullable Application app) {
        // app must be non-null, since getApplicationContext is called on it before the guarded
        // overload runs.
        return isPossibleTabletDevice(app.getApplicationContext());
    }

    public static boolean isScreenLandscape(final Context context) {
        if (null == context) {
            return false;
        }
        return (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE);
    }

    public static boolean isStatusBarShown(final Context context) {
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        return (localRect.top != 0);
    }

    public static Trace newTrace(final Context context, String moduleName, String eventName, boolean isWarmBoot) {
        String stateFlag = isWarmBoot ? "Warm" : "Cold";
        // The build label is a fixed string upper-cased to "AABRELEASE". Example: module "Home",
        // event "Load", a cold boot and 4 GB memory give
        // "Home_Load_Time_Cold_AABRELEASE_Memory_4G".
        String buildInfo = "aabRelease";
        buildInfo = buildInfo.toUpperCase();

        return FirebasePerformance.getInstance().newTrace(
                moduleName + "_"
                        + eventName + "_"
                        + "Time_" + stateFlag + "_"
                        + buildInfo + "_"
                        + "Memory_" + getDeviceMemory(context) + "G"
        );
    }

    public static int px2dp(float pxVal) {
        final float scale = AppInfo.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative input: 100 px at
        // density 3 is 33.33 and gives 33, 101 px is 33.67 and gives 34.
        return (int) (pxVal / scale + 0.5f);
    }

    public static int px2sp(float pxVal) {
        // scaledDensity includes the user's font scale; rounding is the same as in px2dp.
        final float fontScale = AppInfo.getApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxVal / fontScale + 0.5f);
    }

    public static void resetDeviceTypeCache() {
        // The next isPossibleTabletDevice call recomputes the answer from telephony and screen
        // layout.
        tabletCheckCache = null;
    }

    public static void setContentWidth(View v, FragmentActivity activity) {
        if (v == null) return;
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        Size size = DeviceUtil.getScreenSize(activity);
        // In landscape the height, normally the shorter side, is used so the view is sized by the
        // shorter side in either orientation; the width is then capped at 600dp. The view must
        // already have layout params.
        if (isScreenLandscape(activity)) {
            layoutParams.width = size.getHeight();
        } else {
            layoutParams.width = size.getWidth();
        }
        if (layoutParams.width > dp2px(600f)) {
            layoutParams.width = dp2px(600f);
        }
        v.setLayoutParams(layoutParams);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorId) {
        try {
            Window window = activity.getWindow();
            // The window draws a status bar color only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set,
            // so the flag is added first. colorId is a color resource id resolved through
            // ContextCompat; a failure such as an unknown id is logged.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorId));
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static void setWindowStatusBarColorByColorValue(Activity activity, int color) {
        try {
            Window window = activity.getWindow();
            // Same as setWindowStatusBarColor but takes a packed ARGB color instead of a resource
            // id.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    // shake the view horizontally and vibrate
    public static void shakeTheMessage(Context ctx, final View view, final int distance, final long duration) {
        // isShaking blocks a new shake while one runs; it is set in onAnimationStart and cleared
        // in onAnimationEnd, which the framework also calls after a cancel.
        if (!isShaking) {
            // distance is in dp; the conversion does not use the context argument. The vibration
            // lasts as long as the animation.
            int p = dipToPixels(ctx, distance);
            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(duration);
            AnimatorSet set = new AnimatorSet();
            float oldLocation = view.getX();
            // Keyframes move x right by p, left by p, then half of p each way and back to the
            // start, spread evenly over duration. p / 2 is integer division, so p = 15 gives 7.
            set.playTogether(
                    ObjectAnimator.ofFloat(view, "x",
                            oldLocation,
                            oldLocation + p,
                            oldLocation - p,
                            oldLocation + (p / 2),
                            oldLocation - (p / 2),
                            oldLocation
                    ));
            set.setDuration(duration);
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isShaking = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isShaking = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }

    public static void showSoftKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        // The keyboard is requested only if the view accepted focus, and the request runs 100 ms
        // later on the view's message queue.
        if (view.requestFocus()) {
            view.postDelayed(() -> {
                try {
                    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    Log.e("soft keyboard pop up", "wrong", e);
                }
            }, 100);
        }
    }

    public static void showSystemBars(@Nullable Activity activity) {
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // Shows status and navigation bars together; a null activity is ignored.
        controller.show(WindowInsetsCompat.Type.statusBars() | WindowInsetsCompat.Type.navigationBars());
    }

    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spVal,
                AppInfo.getApplication().getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        // The context argument is ignored; sp2px reads the application's metrics.
        return sp2px(spVal);
    }

    public static void toggleSoftKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Shows the keyboard if hidden and hides it if shown; failures are logged.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public static boolean usePad3x4Assets(final @Nullable Context context) {
        boolean pad = false;
        SizeF size = getScreenSizeF(context);
        if (size.getWidth() > 0 && size.getHeight() > 0) {
            // Height over width of the inset-free window; 1.4 or less picks the 3:4 assets.
            // Example: 1536x2048 gives 1.33, true; 1080x2340 gives 2.17, false. Any landscape
            // window gives a ratio below 1 and so true, and a zero side leaves the default false.
            float ratio = size.getHeight() / size.getWidth();
            pad = ratio <= 1.4F;
        }
        return pad;
    }

    @NonNull
    public static DeviceType checkDeviceType(final @Nullable Application app, boolean maybeTabletDevice) {
        // A null app yields PHONE_3_5 at once. Otherwise three inputs drive the choice: the
        // display-metrics diagonal in inches, the cached tablet hint and the long/short ratio from
        // display metrics.
        DeviceType type = DeviceType.PHONE_3_5;
        if (null == app) {
            return type;
        }
        double tabletSize = DeviceUtil.getTabletScreenSize(app);
        boolean isPossibleTablet = DeviceUtil.isPossibleTabletDevice(app);
        float screenRatio = DeviceUtil.getScreenRatio(app);
        DeviceType default_ = DeviceType.DEFAULT;
        DeviceType pad3x4 = DeviceType.PAD_3x4;
        // Pad3x4
        boolean isNarrow34Screen =
                Math.abs(1.3333334f - screenRatio) < 0.1f;
        // A near-4:3 ratio is PAD_3x4 only with the tablet hint or a diagonal of at least 6
        // inches; a near-4:3 screen lacking both ends up as PHONE_3_5 below.
        if (
                (isPossibleTablet || Double.compare(tabletSize, 6) >= 0)
                        &&
                        isNarrow34Screen
        ) {  // narrow screen ~ 3:4
            type = pad3x4;
        } else {
            boolean wideScreen =
                    Float.compare(screenRatio, 1.7777778f) <= 0
                            &&
                            Float.compare(screenRatio, 1.6f) > 0;
            boolean isPossibleTabletDevice = isPossibleTablet;
            // A hinted tablet of 9 inches or more is PAD_3x4 whatever its ratio, labelled "16/9"
            // when the ratio is in the wide band. Example: a 10 inch 1920x1200 tablet (ratio 1.6)
            // with the hint is PAD_3x4 here, where classifyDeviceType would give DEFAULT.
            if (isPossibleTabletDevice
                    && tabletSize >= 9
            ) {
                if (wideScreen)
                    pad3x4.aspectRatio = "16/9";
                type = pad3x4;
            } else {
                // Otherwise the bands match classifyDeviceType: above 16:9 is PHONE_1x2, the wide
                // band and exactly 1.6 are DEFAULT with "16/9" or "16/10", and a ratio below 1.4
                // on a screen over 6 inches is PAD_3x4 only when maybeTabletDevice is true.
                if (Float.compare(screenRatio, 1.7777778f) > 0) {
                    type = DeviceType.PHONE_1x2;
                } else {
                    if (wideScreen) {
                        type = default_;
                        String aspectRatio = "16/9";
                        type.aspectRatio = aspectRatio;
                    } else if (Float.compare(screenRatio, 1.6f) == 0) {
                        type = default_;
                        String aspectRatio = "16/10";
                        type.aspectRatio = aspectRatio;
                    } else {
                        if (screenRatio < 1.4f && tabletSize > 6 && maybeTabletDevice) {
                            type = pad3x4;
                        } else {
                            type = DeviceType.PHONE_3_5;
                        }
                    }
                }
            }
        }
        return type;
    }

    /**
     * Context-free alias of dp2px.
     */
    public static int dipToPixels(float dip) {
        return dp2px(dip);
    }

    @NonNull
    public static DeviceType getDeviceType(final @Nullable Application app, boolean maybeTabletDevice) {
        // Both inputs come from display metrics. A null app makes getTabletScreenSize log and
        // return 0, so the over-6-inch PAD_3x4 branch cannot be taken.
        return classifyDeviceType(getScreenRatio(app), getTabletScreenSize(app), maybeTabletDevice);
    }

    @NonNull
    public static DeviceType getDeviceType(final @NonNull Context context, boolean maybeTabletDevice) {
        // Both inputs come from the full window size, insets included, of the activity resolved
        // from the context when there is one.
        double tabletSize = getTabletScreenSize(context);
        float ratio = getScreenRatio(context);
        return classifyDeviceType(ratio, tabletSize, maybeTabletDevice);
    }

    public static int getScreenWidth(final @Nullable Context context, boolean withInset) {
        Context ctx;
        // Context resolution order: the argument, else the current activity from AppInfo, else the
        // application.
        if (null == context) {
            ctx = AppInfo.getThisActivity();
        } else {
            ctx = context;
        }
        if (null == ctx) {
            ctx = AppInfo.getApplication();
        }

        // With an Activity, the current window bounds from WindowMetricsCalculator are used, which
        // in split screen or freeform is the window rather than the whole display; withInset
        // subtracts the left and right insets.
        Activity activity = ContextUtils.getActivity(ctx);
        if (null != activity) {
            WindowMetrics wm = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
            if (withInset) {
                Insets insets = WindowInsetsUtils.getWindowInsets(activity);
                return wm.getBounds().width()
                        - insets.left - insets.right;
            } else {
                return wm.getBounds().width();
            }

        }

        WindowManager wm = ctx.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Without an Activity, getSize gives the display area available to apps and getRealSize
        // the full display including system decorations.
        if (withInset) {
            display.getSize(point);
            // on API level 35 and above, subtract the system bar insets
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                Insets insets = WindowInsetsUtils.getWindowInsets(ctx);
                int navigationBarWidth = insets.left + insets.right;
                point.x -= navigationBarWidth;
            }
        } else {
            display.getRealSize(point);
        }

        return point.x;
    }

    public static boolean isFoldedDevice(Application app) {
        if (null == app) {
            return false;
        }
        return isFoldedDevice(app.getApplicationContext());
    }

    public static float getScreenRatio(final @Nullable Application app) {
        DisplayMetrics metrics = (null == app ? AppInfo.getApplication() : app).getResources().getDisplayMetrics();
        float ratio;
        float width = metrics.widthPixels;
        float height = metrics.heightPixels;
        // The longer side is divided by the shorter so the result is at least 1 in either
        // orientation: 1080x2400 gives 2.22 whichever way it is held.
        if (width > height) {
            ratio = 1f * width / height;
        } else {
            ratio = 1f * height / width;
        }
        return ratio;
    }

    public static boolean isPossibleTabletDevice(final Context context) {
        try {
            // The first successful result is kept in the static cache and returned for every later
            // call, whatever context is passed, until resetDeviceTypeCache. No radio
            // (PHONE_TYPE_NONE) counts as a tablet; otherwise the screen layout size class must be
            // LARGE or XLARGE. If anything throws, such as a null TelephonyManager, false is
            // returned and nothing is cached.
            if (tabletCheckCache == null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    tabletCheckCache = Boolean.TRUE;
                } else {
                    tabletCheckCache = (((context.getResources().getConfiguration().screenLayout
                            & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_XLARGE) || (context.getResources()
                            .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
                            Configuration.SCREENLAYOUT_SIZE_LARGE);
                }
            }

            return tabletCheckCache;
        } catch (Throwable e) {
            LoggerUtil.logException("exception", e);
        }
        return false;
    }

    public static Size getScreenSize(
            final @Nullable Context context,
            boolean withInset
    ) {
        // Width and height come from separate calls, each resolving the context and the window
        // metrics again.
        return new Size(getScreenWidth(context, withInset),
                getScreenHeight(context, withInset));
    }

    public static SizeF getScreenSizeF(
            final @Nullable Context context,
            boolean withInset
    ) {
        return new SizeF(getScreenWidth(context, withInset),
                getScreenHeight((context), withInset));
    }

    public static float getScreenRatio(final @Nullable Context context) {
        if (null == context) {
            return getScreenRatio(AppInfo.getApplication());
        }

        // Uses full window sizes with no inset subtraction, so the bars do not change the ratio; a
        // non-positive side falls back to the display-metrics overload.
        final float w = getScreenWidth(context, false);
        final float h = getScreenHeight(context, false);
        if (w <= 0 || h <= 0) {
            return getScreenRatio(AppInfo.getApplication());
        }
        float ratio;
        if (w > h) {
            ratio = 1f * w / h;
        } else {
            ratio = 1f * h / w;
        }
        return ratio;
    }

    /**
     * dip单位转换为像素dip*density（像素密度）
     */
    public static int dipToPixels(Context context, float dip) {
        // The context argument is ignored; dp2px reads the application's metrics.
        return dp2px(dip);
    }

    /**
     * see {@link #getScreenHeight(Context)}
     */
    public static int getScreenHeight(final @Nullable Context context, boolean withInset) {
        Context ctx;
        if (null == context) {
            ctx = AppInfo.getThisActivity();
        } else {
            ctx = context;
        }
        if (null == ctx) {
            ctx = AppInfo.getApplication();
        }

        Activity activity = ContextUtils.getActivity(ctx);
        if (null != activity) {
            WindowMetrics wm = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
            // withInset subtracts the top and bottom insets from the window bounds height.
            if (withInset) {
                Insets insets = WindowInsetsUtils.getWindowInsets(activity);
                return wm.getBounds().height()
                        - insets.top - insets.bottom;
            } else {
                return wm.getBounds().height();
            }

        }
        WindowManager wm = ctx.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        if (withInset) {
            display.getSize(point);
            // on API level 35 and above, subtract the system bar insets
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                Insets insets = WindowInsetsUtils.getWindowInsets(ctx);
                int navigationBarWidth = insets.top + insets.bottom;
                point.y -= navigationBarWidth;
            }
        } else {
            display.getRealSize(point);
        }

        return point.y;
    }

    public static double getTabletScreenSize(final @Nullable Context context) {
        if (null == context) {
            return getTabletScreenSize(AppInfo.getApplication());
        }

        try {
            double tabletSize = 0;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Unlike the Application overload, sides are the full window size of the resolved
            // context in pixels, divided by the metrics' dpi. Example: a 1600x2560 window at 320
            // dpi is 5 by 8 inches, about 9.43; any failure is logged and yields 0.
            int w = getScreenWidth(context, false);
            int h = getScreenHeight(context, false);
            float dpWidthInches = w / displayMetrics.xdpi;
            float dpHeightInches = h / displayMetrics.ydpi;
            tabletSize = Math.sqrt(
                    Math.pow(dpHeightInches, 2)
                            + Math.pow(dpWidthInches, 2)
            );

            return tabletSize;
        } catch (Throwable e) {
            LoggerUtil.logException("exception", e);
        }
        return 0;
    }

}
