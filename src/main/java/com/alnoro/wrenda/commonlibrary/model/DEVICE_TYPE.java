/*
 * Sorts the device into a screen-shape category from its aspect ratio, its diagonal in inches and
 * a tablet guess. getDeviceType gets these from the three static helpers and checks the pad cases
 * before the ratio bands. So a tablet of 9 inches or more is PAD_3x4 whatever its ratio.
 */
package com.alnoro.wrenda.commonlibrary.model;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public enum DEVICE_TYPE {
    // 3/4 pad
    PAD_3x4,
    // phone 3:5 default
    PHONE_3_5,
    // phone 1:2
    PHONE_1x2,
    // folded phone
    PHONE_FOLDED,
    // default
    DEFAULT;

    public static DEVICE_TYPE getDeviceType() {
        Application application = AppInfo.getApplication();
        double tabSize = getTabletScreenSize(application);
        boolean isPadDevice = isPossibleTabletDevice(application);
        float screenRatio = getScreenRatio(application);
        boolean isFoldedPhone = false;
        // Ratios above 1.6 and up to 16:9 fall in this band. For example, 1080 by 1920 gives
        // exactly 16f/9f and returns DEFAULT below.
        if (Float.compare(screenRatio, 16f / 9f) <= 0 && Float.compare(screenRatio, 1.6f) > 0) {
            isFoldedPhone = true;
        }
        // 4:3 screen that is not a small non-tablet device
        if (!(!isPadDevice && Double.compare(tabSize, 6) < 0) && Float.compare(screenRatio, 4f / 3f) == 0) {
            return PAD_3x4;
        }
        if (isPadDevice && tabSize >= 9) {
            return PAD_3x4;
        }
        // 1:2
        if (Float.compare(screenRatio, 16f / 9f) > 0) {
            return PHONE_1x2;
        }
        // unspecific as default
        else if (isFoldedPhone) {
            return DEFAULT;
        }
        // 3:5 phone
        else {
            // Only ratios of 1.6 or less get here. Exactly 1.6 (e.g. 1200 by 1920) gives DEFAULT,
            // so only ratios below 1.6 give PHONE_3_5.
            if (Float.compare(screenRatio, 1.6f) == 0) {
                return DEFAULT;
            }
            return PHONE_3_5;
        }
    }

    /**
     * Divides the long side by the short side, so the result is at least 1 and is the same in
     * portrait and landscape.
     */
    public static float getScreenRatio(Application application) {
        float width = DeviceUtil.getScreenWidth(application);
        float height = DeviceUtil.getScreenHeight(application);
        if (width > height) {
            return width / height;
        } else {
            return height / width;
        }
    }

    /**
     * Gets the diagonal from width/xdpi and height/ydpi. For example, 1600 by 2560 at 320 dpi
     * gives 5 and 8, about 9.43 inches. Any failure is logged and returns 0, which getDeviceType
     * treats as under 6 inches.
     */
    public static double getTabletScreenSize(Application application) {
        try {
            DisplayMetrics displayMetrics = application.getApplicationContext().getResources()
                    .getDisplayMetrics();
            float widthInches = DeviceUtil.getScreenWidth(application)
                    / displayMetrics.xdpi;
            float heightInches = DeviceUtil.getScreenHeight(application)
                    / displayMetrics.ydpi;
            double screeInches = Math.sqrt(Math.pow(widthInches, 2)
                    + Math.pow(heightInches, 2));
            return screeInches;
        } catch (Throwable ex) {
            LoggerUtil.logException("exception", ex);
            return 0;
        }
    }

    public static boolean isPossibleTabletDevice(Application application) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) (application.getApplicationContext()).getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager counts as PHONE_TYPE_NONE, so it also returns true.
            final int phoneType = telephonyManager != null ? telephonyManager.getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
            // no telephony radio: treat as a tablet
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                return true;
            }
            // A device with a phone radio counts as a tablet only if its screen layout size is
            // LARGE or XLARGE. Any exception gives false.
            return (application.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                    || (application.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Throwable ex) {
            return false;
        }
    }
}
