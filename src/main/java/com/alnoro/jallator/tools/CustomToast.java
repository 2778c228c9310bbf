/*
 * Keeps one shared dialog in a static field. close dismisses it when set, then clears the field,
 * and logs any exception instead of throwing it.
 */
package com.alnoro.jallator.tools;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

public class CustomToast {
    public static AlertDialog dialog;

    public static void close() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }
}
