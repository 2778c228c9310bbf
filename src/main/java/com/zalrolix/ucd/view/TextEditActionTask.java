package com.zalrolix.ucd.view;

import com.zalrolix.mydeaslib.databinding.ViewUcdTextEditBinding;
import com.zalrolix.ucd.utils.UCDUtilsKt;

public final class TextEditActionTask implements Runnable {
    public final int kind;
    public final UCDEditTextView textEditView;

    public TextEditActionTask(UCDEditTextView uCDEditTextView, int kind) {
        this.kind = kind;
        this.textEditView = uCDEditTextView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UCDEditTextView uCDEditTextView = this.textEditView;
                ViewUcdTextEditBinding viewUcdTextEditBinding = uCDEditTextView.binding;
                // Restores the editing chrome: background, bottom bar and title row are shown, and
                // the keyboard Done button is hidden.
                viewUcdTextEditBinding.clBg.setVisibility(0);
                viewUcdTextEditBinding.relBottom.setVisibility(0);
                // The fixed group stays visible (0) unless the product is universal and not an MD
                // product, in which case it is GONE (8).
                viewUcdTextEditBinding.llFixedGroup.setVisibility((!UCDUtilsKt.isUniversalProduct(uCDEditTextView.configurations) || UCDUtilsKt.isUniversalMdProduct(uCDEditTextView.configurations)) ? 0 : 8);
                uCDEditTextView.setTitleRowVisible(true);
                viewUcdTextEditBinding.keyboardDone.setVisibility(8);
                return;
            case 1:
                UCDEditTextView uCDEditTextView2 = this.textEditView;
                // Reuses the Done label's click handling instead of repeating it.
                uCDEditTextView2.binding.tvDone.performClick();
                return;
            case 2:
                UCDEditTextView uCDEditTextView3 = this.textEditView;
                uCDEditTextView3.binding.edtText.selectAll();
                return;
            default:
                UCDEditTextView uCDEditTextView4 = this.textEditView;
                UCDEditTextView.applyInputText(uCDEditTextView4);
                return;
        }
    }
}
