/*
 * Shows a titleless dialog fragment with one text field for a free-form referral answer. The field
 * is pre-filled from KnowFromData. The send key and the confirm button both save the trimmed text
 * and close the dialog, while cancel only closes it. Every dismissal, whichever path caused it, is
 * passed on to an optional listener.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.jallator.shippingaddress.data.KnowFromData;
import com.zalrolix.fpie.R;

public class ReferralOtherDialog extends DialogFragment {

    /**
     * Assigned by the caller; while it is null, dismissals are not reported anywhere.
     */
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Assigned only in onCreateView, and read by the three listener classes, so they rely on the
     * view having been created first.
     */
    public EditText input;

    public ReferralOtherDialog() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog_NoActionBar);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_referral_other, container, false);

        input = (EditText) view.findViewById(R.id.text_referral_other);
        input.setOnEditorActionListener(new ReferralOtherDialog$1(this));
        String other_reference = KnowFromData.getReferralOther();
        // A null or empty stored value leaves the field blank instead of filling it.
        if (!TextUtils.isEmpty(other_reference)) {
            input.setText(other_reference);
        }

        AppCompatButton enter_promo_code_btn = ((AppCompatButton) view.findViewById(R.id.btnEnterPromoCode));
        enter_promo_code_btn.setOnClickListener(new ReferralOtherDialog$2(this));

        AppCompatButton cancel_btn = ((AppCompatButton) view.findViewById(R.id.btnCancel));
        cancel_btn.setOnClickListener(new ReferralOtherDialog$3(this));

        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after the fragment's own dismiss handling, for the button paths, the send key and
        // any other way the dialog closes.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }


}
