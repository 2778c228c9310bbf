/*
 * Prepares a UCDEditTextView for typing. Listeners are bound on every run. Only when
 * showTextEditInTab accepts the view's configurations does edtText get focus, a caret at its end
 * and the soft keyboard.
 */
package com.zalrolix.ucd.view;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.mydeaslib.databinding.ViewUcdTextEditBinding;
import com.zalrolix.ucd.utils.UCDUtilsKt;

public final class ShowTextEditKeyboardTask implements Runnable {
    public final Context $context;
    public final UCDEditTextView textEditView;

    public ShowTextEditKeyboardTask(UCDEditTextView textEditView, Context context) {
        this.textEditView = textEditView;
        this.$context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int defaultValue = UCDEditTextView.DEFAULT_VALUE;
        UCDEditTextView editView = this.textEditView;
        editView.bindListeners();
        final ViewUcdTextEditBinding binding = editView.binding;
        if (UCDUtilsKt.showTextEditInTab(editView.configurations)) {
            final KeyboardListenTextEditView editText = binding.edtText;
            editText.requestFocus();
            CharSequence text = editText.getText();
            // The caret goes after the last character, so text of length 5 gives selection 5 and
            // null text gives 0.
            editText.setSelection(text != null ? text.length() : 0);
            DeviceUtil.showSoftKeyboard(this.$context, editText);
        }
    }
}
