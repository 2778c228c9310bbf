/*
 * Dialog fragment for entering or removing the cart's promo code. The hasPromoCode argument picks
 * the mode. When it is set, the input is disabled and hidden, the message names the current code,
 * and the button removes that code. Otherwise the user types a code and applies it with the button
 * or the keyboard's send action. applyPromoCode writes the result to the Cart singleton, asks
 * forceUpdateTarget to refresh prices, and dismisses the dialog.
 */
package com.alnoro.jallator.workflow.pages.payment;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;

import unnamed.DialogClickListener;

public class PromoCodeDialog extends DialogFragment {
    public EditText promoCodeEdit;
    public TextView messageText;
    /**
     * Read from the arguments in onCreate, which runs before onCreateView uses it to choose
     * between apply and remove mode.
     */
    public boolean hasPromoCode = false;
    /**
     * Optional; when it is non-null it must implement IForceUpdatePrice, because applyPromoCode
     * casts it before calling forcePriceUpdate.
     */
    public Object forceUpdateTarget = null;

    public static void showCodeAppliedDialog(CartSummary orderSummary, Activity context) {
        // Display alert dialog.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Uses the standard applied-code text when the summary has no alert message, whether
            // that message is null or empty.
            builder.setMessage(TextUtils.isEmpty(orderSummary.alertMessage) ? context.getString(R.string.TXT_CODE_HAS_APPLIED) : orderSummary.alertMessage);
            builder.setPositiveButton(R.string.TXT_OK,
                    new DialogClickListener(13))
                    .setTitle(orderSummary.alertTitle)
                    .create()
                    .show();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments bundle, the resulting exception is logged and hasPromoCode stays
        // false, so the dialog opens in apply mode.
        try {
            Bundle args = getArguments();
            CartSummary orderSummary = (CartSummary) args.getSerializable("OrderSummary");
            hasPromoCode = getArguments().getBoolean("hasPromoCode");
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_NoActionBar);
        // Sets the host activity's window to keep the soft keyboard hidden when it gains focus;
        // this affects the activity, not only the dialog.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_promo_code, container, false);
        messageText = (TextView) view.findViewById(R.id.editText1);
        promoCodeEdit = (EditText) view.findViewById(R.id.text_promo_code);
        promoCodeEdit.setEnabled(!hasPromoCode);
        promoCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the send action applies the code; other editor actions return false and get
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    applyPromoCode();
                    handled = true;
                }
                return handled;
            }
        });
        if (hasPromoCode) {
            String message = getString(R.string.TXT_REMOVECODE, Cart.getInstance().getPromoCode());
            messageText.setText(message);
            promoCodeEdit.setVisibility(View.GONE);
        } else {
            // Users with neither a referral invite code nor a previous order see the invite-code
            // prompt; all other users see the plain promo hint.
            messageText.setText(TextUtils.isEmpty(Account.getRefInviteCode()) && TextUtils.isEmpty(Account.getLastOrderNo()) ? getString(R.string.DLG_TXT_PROMO_INVITE_CODE) : getString(R.string.promo_code_hint));
            promoCodeEdit.setVisibility(View.VISIBLE);
        }
        AppCompatButton enterPromoCode = (AppCompatButton) view.findViewById(R.id.btnEnterPromoCode);
        if (enterPromoCode != null) {
            if (!hasPromoCode) {
                enterPromoCode.setText(R.string.apply);
            } else {
                enterPromoCode.setText(R.string.str_remove);
            }
            enterPromoCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyPromoCode();
                }
            });
        }
        AppCompatButton cancel = (AppCompatButton) view.findViewById(R.id.btnCancel);
        if (cancel != null) {
            cancel.setOnClickListener(new PaymentClickListener(this, 14));
        }
        return view;
    }

    public void applyPromoCode() {
        // Remove mode ignores the input field and replaces the cart's code with an empty one.
        if (hasPromoCode) {
            Cart.getInstance().setPromoCode("");
            if (forceUpdateTarget != null) {
                ((IForceUpdatePrice) forceUpdateTarget).forcePriceUpdate();
            }
        } else {
            String promoCode = promoCodeEdit.getEditableText().toString().trim();
            // The input is trimmed first, so "  SAVE10 " is stored as "SAVE10", and a blank entry
            // changes nothing and only closes the dialog.
            if (!promoCode.isEmpty()) {
                Cart.getInstance().setDirty(true);
                Cart.getInstance().setPromoCode(promoCode);
                // Hides the keyboard through the application's input service, using the field's
                // window token.
                InputMethodManager imm = (InputMethodManager) PurpleRainApp.getLastInstance().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(promoCodeEdit.getWindowToken(), 0);
                if (forceUpdateTarget != null) {
                    ((IForceUpdatePrice) forceUpdateTarget).forcePriceUpdate();
                }
            }
        }
        // The dialog is dismissed in every path, including an empty entry, and a failure to
        // dismiss is logged instead of thrown.
        try {
            dismiss();
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

    }
}
