/*
 * Groups static helpers that read the installed package's version, compare it with a minimum
 * version, detect the main thread, find the Application object by reflection and restart the app
 * from its launcher activity. The version helpers query PackageManager for the current package,
 * and isSupportVersion builds on getVersionName. The lookup helpers log failures through
 * LoggerUtil and return fallback values.
 */
package com.alnoro.wrenda.commonlibrary.tools.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * App related helper methods
 */
public class AppUtil {
    public static String getAppFullVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Formats as name and code, e.g. "1.2.3 (45)"; a missing package yields "unknown".
            return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtil.logException("exception:", e);
            return "unknown";
        }
    }

    public static Application getApplication() {
        try {
            // Looks up a static getLastInstance() on the named application class and invokes it
            // with a null receiver; any reflection failure yields null, so callers must handle a
            // null Application.
            Class<?> appClass  = Class.forName("com.alnoro.jallator.PurpleRainApp");
            Method staticMethod = appClass.getMethod("getLastInstance");
            return (Application) staticMethod.invoke(null);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Returns null when the package is not found, which isSupportVersion ends up treating
            // as unsupported.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtil.logException("exception:", e);
            return null;
        }
    }

    public static boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; a thread without a looper
        // gets null and compares false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Check if current version is supported.
     *
     * @param supportedVersion - minimal supported version
     * @return true if supported, otherwise false
     */
    public static boolean isSupportVersion(Context context, String supportedVersion) {
        try {
            // Compares major, minor and patch numerically, parsing later parts only on a tie.
            // "2.0" against "1.9.9" is true from the first part alone, while "1.4.2" against
            // "1.4.2" reaches the third part and passes by >=. Missing parts on a tie, non-numeric
            // parts or a null version name throw and end as false.
            String[] currentVersion = getVersionName(context).split("\\.");
            String[] minimalVersion = supportedVersion.split("\\.");
            int currentFirst = Integer.parseInt(currentVersion[0]);
            int minimalFirst = Integer.parseInt(minimalVersion[0]);
            if (currentFirst > minimalFirst) {
                return true;
            } else if (currentFirst < minimalFirst) {
                return false;
            } else {
                int currentSecond = Integer.parseInt(currentVersion[1]);
                int minimalSecond = Integer.parseInt(minimalVersion[1]);
                if (currentSecond > minimalSecond) {
                    return true;
                } else {
                    if (currentSecond < minimalSecond) {
                        return false;
                    } else {
                        int currentThird = Integer.parseInt(currentVersion[2]);
                        int minimalThird = Integer.parseInt(minimalVersion[2]);
                        return (currentThird >= minimalThird);
                    }
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            return false;
        }
    }

    public static void launchMainLauncherActivity(Context context) {
        // Records a tracked error before restarting; makeRestartActivityTask builds an intent for
        // the launcher component that clears the existing task.
        TrackRepository.getInstance().trackError("AndroidForceToHome", new RuntimeException("ForceToHome"));
        Intent mStartActivity  = Intent.makeRestartActivityTask(context.getPackageManager()
                                                                       .getLaunchIntentForPackage(context.getPackageName())
                                                                       .getComponent());
        context.startActivity(mStartActivity);
    }
}
