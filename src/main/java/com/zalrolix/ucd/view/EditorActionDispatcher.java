/*
 * Answers IME actions for two frame layouts chosen by kind. Kind 0 treats the target as a
 * UCDEditQRCodeView and any other kind as a UucdQuantityLayout, so a target of the wrong class
 * fails with ClassCastException on the first action. Only IME_ACTION_DONE is handled: the listener
 * returns true for it and false for every other action.
 */
package com.zalrolix.ucd.view;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
    public final int kind;
    public final FrameLayout target;

    public EditorActionDispatcher(int kind, FrameLayout target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int defaultValue;
        boolean handled;
        int kind = this.kind;
        FrameLayout frameLayout = this.target;
        switch (kind) {
            case 0:
                UCDEditQRCodeView qrCodeView = (UCDEditQRCodeView) frameLayout;
                // Done triggers the delete icon's click; other actions return false so the field
                // handles them as usual.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    qrCodeView.binding.ivDel.performClick();
                } else {
                    defaultValue = UCDEditQRCodeView.DEFAULT_STATE;
                    handled = false;
                    return handled;
                }
                handled = true;
                return handled;
            default:
                UucdQuantityLayout quantityLayout = (UucdQuantityLayout) frameLayout;
                // On Done, the keyboard is hidden through the config callback's activity. Focus is
                // then cleared from quantityView and requested by binding.lineBottom, so the
                // quantity field no longer holds focus.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ViewConfig viewConfig = quantityLayout.config;
                    if (viewConfig != null) {
                        FragmentActivity fragmentActivity = viewConfig.callback.activity();
                        if (fragmentActivity != null) {
                            DeviceUtil.hideSoftKeyboard(fragmentActivity);
                            View view = quantityLayout.quantityView;
                            if (view != null) {
                                view.clearFocus();
                            }
                            quantityLayout.binding.lineBottom.requestFocus();
                        }
                    }
                    // Done counts as handled even when config or its activity is null and none of
                    // the steps above ran.
                    handled = true;
                } else {
                    defaultValue = UucdQuantityLayout.DEFAULT_VALUE;
                    handled = false;
                }
                return handled;
        }
    }
}
