package com.zalrolix.fplib.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.ColorRes;

import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Miscellaneous commonly-used utilities.
 *
 */
public class Utils {

	public static final Pattern EMOJI_PATTERN = Pattern.compile("[\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee]");
	public static final Pattern ILLEGAL_CHARACTERS_PATTERN = Pattern.compile("[^\\u0000-\\u00FF]");

	/**
	 * Gets the resources instance in fplib.
	 *
	 * @return android resources instance.
	 */
	public static Resources getResources() {
		return FPLib.getInstance().context.getResources();
	}

	public static int getColor(@ColorRes int id) {
		return getResources().getColor(id, null);
	}

	/**
	 * Remove Emoji characters from string.
	 *
	 * @param s a string which may contain Emoji characters.
	 * @return a same string with Emoji characters removed.
	 */
	public static String removeEmoji(String s) {
		if (s == null) {
			return null;
		}

		Matcher matcher = EMOJI_PATTERN.matcher(s);
		return matcher.replaceAll("");
	}

	/**
	 * Remove characters outside the Latin-1 range from string.
	 *
	 * @param s a string which may contain emoji-like characters.
	 * @return a same string with characters outside Latin-1 removed.
	 */
	public static String removeIllegalCharacters(String s) {
		if (s == null) {
			return null;
		}

		Matcher matcher = ILLEGAL_CHARACTERS_PATTERN.matcher(s);
		return matcher.replaceAll("");
	}

	public static boolean isLowResolution(Source source, int width, int height, float zoom, boolean isPhotoLandscape, PhotoEditHelperBase.ProperRectOption option, PointF canvasSize, float cardScale) {
		boolean lowRes = false;
		if (source != Source.Dropbox
				&& source != Source.DropboxListAll
				&& source != Source.Instagram) {
			float canvasWidth = canvasSize.x * cardScale * zoom;
			float canvasHeight = canvasSize.y * cardScale * zoom;

			if (option == PhotoEditHelperBase.ProperRectOption.Fit) {
				if (isPhotoLandscape) {
					lowRes = width < canvasHeight;
				} else {
					lowRes = height < canvasHeight;
				}
			} else if (option == PhotoEditHelperBase.ProperRectOption.Fill) {
				if (isPhotoLandscape) {
					lowRes = height < canvasWidth || width < canvasHeight;
				} else {
					lowRes = width < canvasWidth || height < canvasHeight;
				}
			}
		}
		return lowRes;
	}

	public static String convertUrlHttpToHttps(String url) {
		if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
			// Only the scheme is replaced.
			url = "https" + url.substring(4);
		}
		return url;
	}

	/**
	 * Treat devices with at most 3821 MB of total memory as poor. When the total
	 * memory is unknown, a density below xhdpi marks a poor device.
	 */
	public static boolean isPoorDevice(Context context) {
		if (context == null) {
			return false;
		}

		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return false;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		long totalMemory = memoryInfo.totalMem;
		if (totalMemory > 0) {
			if ((totalMemory >> 20) <= 3821) {
				return true;
			}
		} else {
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			if (displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
				return true;
			}
		}

		return false;
	}

	public static int getPhotoBaseSize() {
		if (isPoorDevice(FPLib.getInstance().context)) {
			return 1024;
		}
		return 2048;
	}

	/**
	 * Poor devices use RGB_565 to save memory, at the cost of photo quality.
	 */
	public static Bitmap.Config getBitmapConfig() {
		if (isPoorDevice(FPLib.getInstance().context)) {
			return Bitmap.Config.RGB_565;
		}
		return Bitmap.Config.ARGB_8888;
	}

	public static boolean isFastDoubleClick() {
		return GestureUtil.isFastDoubleClick();
	}
}
