/*
 * Shows a dialog with one text field and OK and Cancel buttons. Pressing OK, pressing Cancel or
 * sending from the keyboard each close it. Only Cancel hides the soft keyboard first.
 */
package com.jallator.shippingaddress.view.addressview;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

/**
 * Simple dialog for collecting suggested country to ship to.
 */
public class SuggestCountryDialog extends DialogFragment {
    public EditText referralInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, to remove the title bar
        // and apply the theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_suggest_country, container, false);
        // Kept in a field because the Cancel handler needs it to hide the keyboard.
        referralInput = view.findViewById(R.id.text_referral_other);
        referralInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        AppCompatButton btnOK = view.findViewById(R.id.btn_OK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AppCompatButton btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the keyboard for the text field before dismissing keeps it from staying
                // on screen after the dialog goes.
                DeviceUtil.hideSoftKeyboard(getContext(), referralInput);
                dismiss();
            }
        });
        return view;
    }
}
