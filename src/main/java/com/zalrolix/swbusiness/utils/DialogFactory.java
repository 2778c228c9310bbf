/*
 * Static helpers that build and show Android alert dialogs: plain title-and-message dialogs, a
 * network-error dialog, and two custom-layout dialogs wired to caller click listeners.
 * showErrorDialog sends host-resolution failures to makeDialogForNetWorkError and routes other
 * errors through ErrorUtils.parseErrorTitle into showDialog. showDialog keeps each dialog it shows
 * in the shared static dialogs list until that dialog is dismissed, and dismissDialogs closes
 * whatever is left. Every builder except showDialogWithOneButtonOneListener first skips a null
 * context or a finishing Activity.
 */
package com.zalrolix.swbusiness.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dialog3.DialogDismissClickListener;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.ucd.fragment.DialogDismissListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DialogFactory {
    /**
     * In this class only showDialog adds to this list; dismissDialogs reads and clears it.
     */
    public static final ArrayList dialogs = new ArrayList();

    static {
        new ArrayList();
    }

    /**
     * Each entry is removed through the iterator whether or not it was dismissed, so the list ends
     * empty. Entries that are null or already hidden are dropped without a dismiss call.
     */
    public static void dismissDialogs() {
        Iterator it = dialogs.iterator();
        while (it.hasNext()) {
            Dialog dialog = (Dialog) it.next();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            it.remove();
        }
    }

    public static void makeDialogForNetWorkError(Context context) {
        WeakReference weakReference = new WeakReference(context);
        Context strongContext = (Context) weakReference.get();
        // A null context produces no dialog.
        if (strongContext != null) {
            try {
                // Non-Activity contexts pass this check, while a finishing Activity gets no
                // dialog. Any exception while building or showing is swallowed, so the caller gets
                // no sign of failure.
                if (!(strongContext instanceof Activity) || !((Activity) strongContext).isFinishing()) {
                    String title = strongContext.getString(R.string.shrug_emoji);
                    String message = strongContext.getString(R.string.connection_difficulty);
                    AlertDialog.Builder builder = new AlertDialog.Builder(strongContext);
                    // The positive button takes a platform resource id and no listener, so
                    // pressing it only closes the dialog.
                    builder.setTitle(title).setMessage(message).setPositiveButton(17039370, (DialogInterface.OnClickListener) null).show();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns null when activity is null or finishing, and otherwise returns the shown dialog.
     * Each of the three controls gets a DialogDismissClickListener that wraps the caller's
     * listener, the dialog and a distinct code of 0, 1 or 2. Empty content or button text leaves
     * the layout's own text in place.
     */
    @Nullable
    public static AlertDialog makePCProductPageDialogWebType(Activity activity, CharSequence content, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener, View.OnClickListener closeListener, boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_pc_product_page_web_style, (ViewGroup) null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        TextView contentView = (TextView) view.findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        TextView positiveButton = (TextView) view.findViewById(R.id.button_positive);
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
        positiveButton.setOnClickListener(new DialogDismissClickListener(positiveListener, dialog, 0));
        TextView negativeButton = (TextView) view.findViewById(R.id.button_negative);
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }
        negativeButton.setOnClickListener(new DialogDismissClickListener(negativeListener, dialog, 1));
        ((ImageView) view.findViewById(R.id.close_bt)).setOnClickListener(new DialogDismissClickListener(closeListener, dialog, 2));
        // cancelable governs back-press dismissal only; the three controls keep their listeners
        // either way.
        dialog.setCancelable(cancelable);
        dialog.show();
        // Tablet-sized screens get larger text, buttons at 60% of their constraint width, and a
        // window at 60% of screen width. For example, a 1600-pixel-wide screen gives a 960-pixel
        // window.
        if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication()) || DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResHelper.getDimenPixelSize(R.dimen.sp_18));
            ((ConstraintLayout.LayoutParams) positiveButton.getLayoutParams()).matchConstraintPercentWidth = 0.6f;
            ((ConstraintLayout.LayoutParams) negativeButton.getLayoutParams()).matchConstraintPercentWidth = 0.6f;
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps every other window setting, so only the
            // width changes.
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            // The int cast truncates the product, so a width of 1201 pixels gives 720.6, which
            // becomes 720.
            layoutParams.width = (int) (DeviceUtil.getScreenWidth(dialog.getContext()) * 0.6d);
            dialog.getWindow().setAttributes(layoutParams);
        }
        return dialog;
    }

    /**
     * An empty title or message is left off the builder. The shown dialog is added to dialogs so
     * dismissDialogs can close it, and is removed again once dismissed; on an exception nothing is added.
     */
    public static void showDialog(Context context, String title, String message) {
        WeakReference weakReference = new WeakReference(context);
        Context strongContext = (Context) weakReference.get();
        if (strongContext != null) {
            try {
                if (!(strongContext instanceof Activity) || !((Activity) strongContext).isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(strongContext, R.style.AlertDialogTheme);
                    if (!TextUtils.isEmpty(title)) {
                        builder.setTitle(title);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        builder.setMessage(message);
                    }
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Runs on every dismissal, whether from the button or from
                            // dismissDialogs, so the list does not keep closed dialogs.
                            dialogs.remove(dialogInterface);
                        }
                    });
                    // show() returns the dialog, and that returned dialog is what gets recorded.
                    // The button listener is a DialogDismissListener built with code 14.
                    dialogs.add(builder.setPositiveButton(17039370, new DialogDismissListener(14)).show());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Delegates with cancelable set to true.
     */
    public static AlertDialog showDialogWithOneButtonOneListener(Activity activity, String title, CharSequence message, String buttonText, DialogInterface.OnClickListener listener) {
        return showDialogWithOneButtonOneListener(activity, title, message, buttonText, listener, true);
    }

    /**
     * An error containing "Unable to resolve host" gets the fixed network-error dialog instead of
     * its raw text. A null error is handed to the parser as empty text, and showDialog then leaves
     * out any empty title or message.
     */
    public static void showErrorDialog(Context context, String error) {
        if (error != null && error.contains("Unable to resolve host")) {
            makeDialogForNetWorkError(context);
            return;
        }
        // Text that is not a JSON object, or JSON without a string title, yields an empty title,
        // so the dialog shows only the error as its message.
        String title = ErrorUtils.parseErrorTitle(TextUtils.isEmpty(error) ? "" : error);
        showDialog(context, title, error);
    }


    /**
     * Returns null when the activity is null or finishing. The close button and the negative
     * button both wrap negativeListener, with codes 3 and 5, so the caller gets the same callback
     * from either. The dialog cannot be cancelled by back press, so only its own controls or code
     * can close it.
     */
    public static Dialog showMultiPersDialog(Activity activity, String title, String message, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_apply_multi_pers, (ViewGroup) null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(17170445);
        ((ImageView) view.findViewById(R.id.close_button)).setOnClickListener(new DialogDismissClickListener(negativeListener, dialog, 3));
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.multi_pers_title)).setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.multi_pers_message)).setText(message);
        }
        ((TextView) view.findViewById(R.id.button_positive)).setOnClickListener(new DialogDismissClickListener(positiveListener, dialog, 4));
        ((TextView) view.findViewById(R.id.button_negative)).setOnClickListener(new DialogDismissClickListener(negativeListener, dialog, 5));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * The activity is used as given, with no null or finishing check. A null title is skipped but
     * an empty one is still set, and the message and button text are applied as passed.
     */
    public static AlertDialog showDialogWithOneButtonOneListener(Activity activity, String title, CharSequence message, String buttonText, DialogInterface.OnClickListener listener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, listener);
        builder.setCancelable(cancelable);
        return builder.show();
    }
}
