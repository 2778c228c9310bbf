/*
 * Shows a bottom-anchored popup for a stored card with three actions: open the add-payment screen
 * with this card's info, remove the card after a yes/no confirmation, or cancel. Showing the popup
 * dims the activity window to half alpha, and the dismiss listener restores full alpha, so every
 * close has to go through the PopupWindow superclass dismissal. The dismiss override does nothing,
 * so the popup closes only through hidePopup, the hide branch of showOrDismiss, or a successful
 * openAddPaymentDialog, each of which calls the superclass dismiss. The context passed in must be
 * an Activity because the constructor casts it.
 */
package com.zalrolix.pay.addpayment.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.pay.addpayment.AddPaymentInfo;
import com.zalrolix.pay.addpayment.AddPaymentViewModel;

public class CCAccountBottomListPopup extends PopupWindow {
    public static final int REMOVE_CARD = 0;

    public final Activity activity;
    public final Context context;
    public final LifecycleOwner lifecycleOwner;
    public final AddPaymentViewModel viewModel;
    public final AddPaymentInfo paymentInfo;
    /**
     * Raw launcher handed on to AddPaymentDialogActivity.showAddPayment; when it is null, the
     * update action does nothing.
     */
    public final ActivityResultLauncher launcher;

    public CCAccountBottomListPopup(Context context, LifecycleOwner lifecycleOwner, AddPaymentViewModel viewModel, AddPaymentInfo paymentInfo, ActivityResultLauncher launcher) {
        super(context);
        this.context = context;
        // Throws ClassCastException if the context is not an Activity; the activity is needed
        // later to change window alpha and to start the add-payment screen.
        this.activity = (Activity) context;
        this.lifecycleOwner = lifecycleOwner;
        this.viewModel = viewModel;
        this.paymentInfo = paymentInfo;
        this.launcher = launcher;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent because the PopupWindow provides its own container once
        // setContentView is called.
        View view = layoutInflater.inflate(R.layout.pay_popup_bottom_list_layout, null);
        setContentView(view);
        // Update waits until the lifecycle owner is at least STARTED before opening the
        // add-payment screen.
        view.findViewById(R.id.popup_bottom_layout_update).setOnClickListener(v -> showWhenLifecycleStarted());
        view.findViewById(R.id.popup_bottom_layout_remove).setOnClickListener(v -> removeCreditCard());
        view.findViewById(R.id.popup_bottom_layout_cancel).setOnClickListener(v -> hidePopup());

        // set initial attributes
        setFocusable(true);
        // Outside touches make PopupWindow call dismiss(), which is overridden below to do
        // nothing, so a tap outside does not close the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.WRAP_CONTENT);
        // This later call replaces the WRAP_CONTENT width set just above, so the popup spans the
        // full width.
        setWidth(LayoutParams.FILL_PARENT);

        // Every real dismissal runs this listener, which undoes the dimming that showOrDismiss
        // applied.
        setOnDismissListener(new CCAccountPopupDismissListener());
    }

    private class CCAccountPopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // Undo the dimming applied when the popup was shown
            setWindowAlpha(activity, 1.0f);
        }
    }

    /**
     * Closes the given popup through hidePopup; a null argument throws NullPointerException.
     */
    public static void closePopup(CCAccountBottomListPopup popupWindow) {
        popupWindow.hidePopup();
    }

    /**
     * An alpha of exactly 1.0f clears FLAG_DIM_BEHIND and any other value adds it. For example,
     * 0.5f from showOrDismiss adds the flag and halves the alpha, and the 1.0f from the dismiss
     * listener undoes both.
     */
    public static void setWindowAlpha(Activity activity, float alpha){
        final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // The changed alpha and flags take effect on the window only once the attributes are
        // passed back here.
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Calls the superclass dismiss and skips the no-op override, so the dismiss listener still
     * runs and restores the window alpha.
     */
    public final void hidePopup() {
        super.dismiss();
    }

    // Dismiss requests from outside are ignored; the popup closes itself through hidePopup()
    @Override
    public final void dismiss() {
    }

    /**
     * Toggles the popup: when hidden it dims the window first and then shows the popup at the
     * bottom of the anchor's window; when showing it closes it through the superclass.
     */
    public final void showOrDismiss(View anchor) {
        if (!isShowing()) {
            setWindowAlpha(activity, 0.5f);
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            super.dismiss();
        }
    }

    public final void showWhenLifecycleStarted() {
        // Without a launcher the add-payment screen cannot be started, so the tap is ignored and
        // the popup stays open.
        if (launcher == null) return;
        // A null owner skips the lifecycle check and opens the screen at once.
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            openAddPaymentDialog();
        } else {
            // Otherwise a one-shot observer waits for onStart; it removes itself before opening,
            // so later starts do not open the screen again.
            lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onStart(@NonNull LifecycleOwner owner) {
                    owner.getLifecycle().removeObserver(this);
                    openAddPaymentDialog();
                }
            });
        }
    }

    /**
     * Starts the add-payment screen and then closes the popup. If showAddPayment throws
     * IllegalStateException, the exception is logged and the dismiss is skipped, so the popup
     * stays open.
     */
    public final void openAddPaymentDialog() {
        try {
            AddPaymentDialogActivity.showAddPayment(activity, launcher, paymentInfo);
            super.dismiss();
        } catch (IllegalStateException e) {
            LoggerUtil.logException(e);
        }

    }

    /**
     * Only the Yes button sends the removal request with this card's recharge agreement id, and
     * the callback handles the result; No just closes the confirmation dialog.
     */
    private void removeCreditCard() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.TXT_REMOVE)
                .setMessage(R.string.TXT_REMOVE_CONFIRM)
                .setPositiveButton(R.string.TXT_YES, (dialog, which) ->
                        viewModel.removeCreditCard(paymentInfo.getRechargeAgreementId(), new CCAccountRequestCallback(CCAccountBottomListPopup.this)))
                .setNegativeButton(R.string.TXT_NO, null)
                .show();

    }
}
