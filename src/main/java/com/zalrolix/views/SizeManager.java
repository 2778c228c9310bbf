/*
 * Scales pixel sizes from a design width to the device's screen width. The design width is 1536 or
 * 1440 for device types with ordinal 0 or 2 and 1080 otherwise, and it is kept in the static
 * baseWidth, which each call recomputes.
 */
package com.zalrolix.views;

import android.util.SizeF;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class SizeManager
{
	public static double baseWidth = 1080d;

	static {
		baseWidth = 1080d;
		// base width chosen by the ordinal of the detected device type
		switch (DeviceUtil.checkDeviceType(AppInfo.getApplication()).ordinal())
		{
			case 0:{
				baseWidth = 1536d;
				break;
			}
			case 2:{
				baseWidth = 1440d;
				break;
			}
			default:{
				baseWidth = 1080d;
				break;
			}
		}
		SizeF screenSize = DeviceUtil.getScreenSizeF(AppInfo.getApplication());
		if (DeviceUtil.isFoldedDevice(AppInfo.getApplication()) && screenSize.getWidth() > DeviceUtil.dipToPixels(600))
		{
			screenSize = new SizeF(DeviceUtil.dipToPixels(600.0F), screenSize.getHeight());
		}
		screenSize.getWidth();
	}

	/**
	 * Multiplies by screen width over baseWidth, with folded devices capped at 600dp of width;
	 * e.g. a 720 px wide device of a default type turns 30 into 30 * 720 / 1080 = 20.
	 */
	public static double getSizeAfterScale(double oldSize)
	{
		switch (DeviceUtil.checkDeviceType(AppInfo.getApplication()).ordinal()) {
			case 0: {
				baseWidth = 1536d;
				break;
			}
			case 2: {
				baseWidth = 1440d;
				break;
			}
			default: {
				baseWidth = 1080d;
				break;
			}
		}
		SizeF screenSize = DeviceUtil.getScreenSizeF(AppInfo.getApplication());
		if (DeviceUtil.isFoldedDevice(AppInfo.getApplication()) && screenSize.getWidth() > DeviceUtil.dipToPixels(600))
		{
			screenSize = new SizeF(DeviceUtil.dipToPixels(600.0F), screenSize.getHeight());
		}
		double DeviceRatio = screenSize.getWidth() / baseWidth;

		return oldSize * DeviceRatio;
	}
}
