/*
 * Shows and dismisses one alert dialog kept in a static field, with its title and message picked
 * by the ordinal of the current app name. showWindow dismisses any dialog already held, then
 * builds a new one only when both title and getMessage are non-empty. By the switches shown, that
 * can only happen for ordinal 2, the one case that yields text for both. close dismisses and
 * forgets the held dialog, and both methods log failures instead of throwing.
 */
package com.zalrolix.docking;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.workflow.pages.tellafriend.DialogDismissListener;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;

public class PCAWindow {
    /**
     * The dialog currently shown, or null; showWindow and close dismiss it before clearing the
     * field, so at most one dialog is tracked at a time.
     */
    public static AlertDialog dialog;

    // Cases are ordinals of the current app name.
    public static String getMessage() {
        String message;
        // Ordinal 2 yields the localized message; ordinals 3 to 6, 8 and 13 yield null, and every
        // other ordinal an empty string, and showWindow shows nothing in those cases.
        switch (AppInfo.getAppName().ordinal()) {
            case 2:
                message = FPLocalize.getString(R.string.TXT_PCA_WINDOW_MSG);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 13:
                MyDealsSDKManager.getInstance().getClass();
                return null;
            default:
                return "";
        }
        return message;
    }

    public static void showWindow(Activity activity) {
        if (activity != null) {
            try {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Cleared before the activity check, so the early return below leaves no dismissed
                // dialog in the field.
                dialog = null;
                // A finishing or destroyed activity would fail to host a new window, so nothing is
                // shown.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                String title;
                switch (AppInfo.getAppName().ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                    case 7:
                        title = FPLocalize.getString(R.string.TXT_PCA_WINDOW_TITLE);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                        MyDealsSDKManager.getInstance().getClass();
                        title = null;
                        break;
                    case 13:
                        MyDealsSDKManager.getInstance().getClass();
                        title = null;
                        break;
                    default:
                        title = "";
                        break;
                }
                // TextUtils.isEmpty treats null and empty alike, so the null and empty results
                // from both switches skip the dialog.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(getMessage())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String dialogTitle;
                    switch (AppInfo.getAppName().ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 7:
                            dialogTitle = FPLocalize.getString(R.string.TXT_PCA_WINDOW_TITLE);
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 8:
                            MyDealsSDKManager.getInstance().getClass();
                            dialogTitle = null;
                            break;
                        case 13:
                            MyDealsSDKManager.getInstance().getClass();
                            dialogTitle = null;
                            break;
                        default:
                            dialogTitle = "";
                            break;
                    }
                    // dialogTitle follows the same ordinal mapping as title above; the dialog is
                    // cancelable and its positive button uses the ok string resource.
                    dialog = builder.setTitle(dialogTitle).setMessage(getMessage()).setCancelable(true).setPositiveButton(R.string.ok, new com.zalrolix.account.DialogDismissListener(20)).setOnDismissListener(new DialogDismissListener(1)).create();
                    dialog.show();
                    // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns it only after show,
                    // which is why the color is set after show.
                    dialog.getButton(-1).setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Dismisses the held dialog if there is one, and clears the field in every case.
     */
    public static void close() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
