/*
 * Checks connectivity and returns true only when the network is available; otherwise it shows at
 * most one network-error dialog and returns false. Availability is tested against the application
 * instance, while the passed Context is used only to build the dialog. AlertDialogHelper's shared
 * builder field serves as the "dialog showing" flag.
 */
package com.alnoro.jallator.helper;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil;
import com.zalrolix.fpie.R;

public class NetworkHelper {

	public static boolean checkNetworkAvailableAndAlert(Context context) {
		
		boolean hasError = false;
		
		if (!NetworkUtil.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
			hasError = true;
			final AlertDialogHelper alertDialogHelper = AlertDialogHelper.sharedController();
			// only one network alert is shown at a time
			if(alertDialogHelper.builder == null) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR);
					builder.setMessage(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
					builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The record is cleared here and when the dialog is dismissed.
							alertDialogHelper.builder = null;
						}
					});
					builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							alertDialogHelper.builder = null;
						}
					});
					builder.create().show();
					// Assigned only after show() returns, so if creating or showing throws, the
					// field stays null and a later call may try again; the method still returns
					// false.
					alertDialogHelper.builder = builder;
				} catch (Exception e) {
					LoggerUtil.logException("exception", e);
				}
			}
		}
		
		return !hasError;
	}
}
