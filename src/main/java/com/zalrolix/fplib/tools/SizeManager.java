package com.zalrolix.fplib.tools;

import android.util.SizeF;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FPLib;

/**
 * Convert the UI size from dp to px for different device with same dp size but different
 * resolution
 */
public class SizeManager {
    public static double referenceWidth = 1080;

    static {
        switch (DeviceUtil.checkDeviceType(FPLib.getInstance().application)) {
            case PAD_3x4:
                referenceWidth = 1536;
                break;
            case PHONE_1x2:
                referenceWidth = 1440;
                break;
            case PHONE_3_5:
            case DEFAULT:
                referenceWidth = 1080;
                break;
        }

        SizeF screenSize = DeviceUtil.getScreenSizeF(FPLib.getInstance().application);

        // On folded devices, cap the screen width at 600dp.
        boolean isFolded = DeviceUtil.isFoldedDevice(AppInfo.getApplication());
        if (isFolded && screenSize.getWidth() > DeviceUtil.dipToPixels(600.0F)) {
            screenSize = new SizeF(DeviceUtil.dipToPixels(600.0F), screenSize.getHeight());
        }
        double screenWidth = screenSize.getWidth();
    }

    /**
     *
     * @param sizeFromUIDesign the size taken from the UI design
     * @return the size scaled to the current screen width
     */
    public static double getSizeAfterScale(double sizeFromUIDesign) {
        switch (DeviceUtil.checkDeviceType(AppInfo.getApplication())) {
            case PAD_3x4:
                referenceWidth = 1536;
                break;
            case PHONE_1x2:
                referenceWidth = 1440;
                break;
            case PHONE_3_5:
            case DEFAULT:
                referenceWidth = 1080;
                break;
        }
        SizeF screenSize = DeviceUtil.getScreenSizeF(AppInfo.getApplication());
        // On folded devices, cap the screen width at 600dp.
        boolean isFolded = DeviceUtil.isFoldedDevice(AppInfo.getApplication());
        if (isFolded && screenSize.getWidth() > DeviceUtil.dipToPixels(600.0F)) {
            screenSize = new SizeF(DeviceUtil.dipToPixels(600.0F), screenSize.getHeight());
        }
        double screenWidth = screenSize.getWidth();

        return screenWidth / referenceWidth * sizeFromUIDesign;
    }
}
