/*
 * Runs one of four actions on a UCDEditTextView by kind. Kind 0 shows the editing layout again, 1
 * clicks tvDone, 2 selects all of edtText, and any other kind calls applyInputText.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.mydeaslib.databinding.ViewUcdTextEditBinding;
import com.zalrolix.ucd.utils.UCDUtilsKt;

public final class TextEditActionTask implements Runnable {
    public final int kind;
    public final UCDEditTextView textEditView;

    public TextEditActionTask(UCDEditTextView textEditView, int kind) {
        this.kind = kind;
        this.textEditView = textEditView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                UCDEditTextView editView = this.textEditView;
                ViewUcdTextEditBinding binding = editView.binding;
                // Kind 0 shows the background, the bottom bar and the title row, and hides the
                // keyboardDone button.
                binding.clBg.setVisibility(View.VISIBLE);
                binding.relBottom.setVisibility(View.VISIBLE);
                // The fixed group stays visible unless the product is universal and not an MD
                // product, in which case it is GONE.
                binding.llFixedGroup.setVisibility((!UCDUtilsKt.isUniversalProduct(editView.configurations) || UCDUtilsKt.isUniversalMdProduct(editView.configurations)) ? View.VISIBLE : View.GONE);
                editView.setTitleRowVisible(true);
                binding.keyboardDone.setVisibility(View.GONE);
                return;
            case 1:
                // performClick runs tvDone's own click listener, so this behaves like a tap on
                // Done.
                this.textEditView.binding.tvDone.performClick();
                return;
            case 2:
                this.textEditView.binding.edtText.selectAll();
                return;
            default:
                UCDEditTextView.applyInputText(this.textEditView);
                return;
        }
    }
}
