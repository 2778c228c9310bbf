/*
 * Decides whether the installed app meets the minimum version in the app configuration, lets that
 * minimum version name be changed through the preference config, and shows a forced-update alert.
 * meetMinimumVersion uses the dotted version name first. It compares the integer version code only
 * when no name is set, and a code of -1 means there is no minimum. Failures count as passing: if
 * the package can't be read, the version name is null or unparsable, or any exception is thrown,
 * the result is true.
 */
package com.alnoro.jallator.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.config.AppConfigManager;
import com.zalrolix.config.AppConfiguration;
import com.zalrolix.config.PreferenceConfigHelper;
import com.zalrolix.fpie.R;

public class ClientVersionManager {

	public static boolean meetMinimumVersion(Context context) {
		AppConfiguration appConfig = AppConfigManager.getInstance().getConfiguration();
		String minVersionName = appConfig.getMinVersionName();
		if (minVersionName == null) {
			int minVersionCode = appConfig.getMinVersionCode();
			if (minVersionCode == -1) {
				return true;
			} else {
				try {
					PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
					if (pInfo.versionCode < minVersionCode) {
						return false;
					}
				} catch (Exception e) {
					LoggerUtil.logException("exception", e);
				}
			}
		} else {
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				String currentVersion = pInfo.versionName;
				String[] minArray = minVersionName.split("\\.");
				String[] versionArray = currentVersion.split("\\.");
				// Compares segments from left to right and stops at the first one that differs,
				// e.g. installed "2.10.0" against minimum "2.9" gives 10 > 9, so true. If every
				// compared segment is equal, extra segments on either side are ignored and the
				// method falls through to true, so "2.9" passes a minimum of "2.9.1".
				for (int i = 0; i < minArray.length && i < versionArray.length; i++) {
					if (Integer.parseInt(versionArray[i]) < Integer.parseInt(minArray[i])) {
						return false;
					} else if (Integer.parseInt(versionArray[i]) > Integer.parseInt(minArray[i])) {
						return true;
					}
				}
			} catch (Exception e) {
				Log.i("Min version", e.toString());
			}
		}
		return true;
	}

	public static void setSupportedMininumVersion(String version) {
		// The lambda gets the current configuration and returns it with only the minimum version
		// name changed. In meetMinimumVersion this name then takes precedence over the version
		// code.
		PreferenceConfigHelper.updateConfig((appConfig) -> {
			appConfig.setMinVersionName(version);
			return appConfig;
		});
	}

	public static void showUpdateDialog(Context context) {
		try {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
			dlgAlert.setTitle(R.string.DLG_FORCEUPDATE_TITLE);
			dlgAlert.setMessage(R.string.DLG_FORCEUPDATE_DETAIL);
			// The OK button only dismisses the dialog; it neither opens a store nor exits the app.
			dlgAlert.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						LoggerUtil.logException("exception", e);
					}
				}
			});

			// An exception while building or showing the dialog, e.g. from a context that can't
			// host one, is logged rather than thrown.
			dlgAlert.create().show();
		} catch (Exception e) {
			LoggerUtil.logException("exception", e);
		}
	}

}
