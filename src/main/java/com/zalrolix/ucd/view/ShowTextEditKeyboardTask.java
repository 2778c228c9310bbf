package com.zalrolix.ucd.view;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.mydeaslib.databinding.ViewUcdTextEditBinding;
import com.zalrolix.ucd.utils.UCDUtilsKt;

public final class ShowTextEditKeyboardTask implements Runnable {
    public final Context $context;
    public final UCDEditTextView textEditView;

    public ShowTextEditKeyboardTask(UCDEditTextView uCDEditTextView, Context context) {
        this.textEditView = uCDEditTextView;
        this.$context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int defaultValue = UCDEditTextView.DEFAULT_VALUE;
        UCDEditTextView uCDEditTextView = this.textEditView;
        // Listeners are bound on every run, even when the field is not shown in a tab.
        uCDEditTextView.bindListeners();
        final ViewUcdTextEditBinding viewUcdTextEditBinding = uCDEditTextView.binding;
        // The keyboard is shown only when showTextEditInTab holds for the configurations.
        if (UCDUtilsKt.showTextEditInTab(uCDEditTextView.configurations)) {
            final KeyboardListenTextEditView keyboardListenTextEditView = viewUcdTextEditBinding.edtText;
            keyboardListenTextEditView.requestFocus();
            CharSequence text = keyboardListenTextEditView.getText();
            // The cursor goes to the end of the text; a null text gives position 0.
            keyboardListenTextEditView.setSelection(text != null ? text.length() : 0);
            DeviceUtil.showSoftKeyboard(this.$context, keyboardListenTextEditView);
        }
    }
}
