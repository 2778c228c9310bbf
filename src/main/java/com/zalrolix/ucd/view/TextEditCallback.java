/*
 * Ends or resets text editing in a UCDEditTextView by kind. Kind 0 restores the original text,
 * kinds 1 and 2 report the current text object, and any other kind closes the editor and runs
 * onOpened.
 */
package com.zalrolix.ucd.view;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TextEditCallback implements Function0<Unit> {
    public final int kind;
    public final UCDEditTextView textEditView;

    public TextEditCallback(UCDEditTextView textEditView, int kind) {
        this.kind = kind;
        this.textEditView = textEditView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        int kind = this.kind;
        UCDEditTextView editView = this.textEditView;
        switch (kind) {
            case 0:
                UCDEditTextView.restoreOriginText(editView);
                return Unit.INSTANCE;
            // Kinds 1 and 2 are identical. onLayoutChanged, when set, receives currentTextObject
            // before hideEditView runs, then the keyboard tied to edtText is hidden.
            case 1:
                Function1<Object, Unit> function1 = editView.onLayoutChanged;
                if (function1 != null) {
                    function1.invoke(editView.currentTextObject);
                }
                editView.hideEditView();
                DeviceUtil.hideSoftKeyboard(editView.getContext(), editView.binding.edtText);
                return Unit.INSTANCE;
            case 2:
                Function1<Object, Unit> function12 = editView.onLayoutChanged;
                if (function12 != null) {
                    function12.invoke(editView.currentTextObject);
                }
                editView.hideEditView();
                DeviceUtil.hideSoftKeyboard(editView.getContext(), editView.binding.edtText);
                return Unit.INSTANCE;
            // Here hideEditView runs first and onOpened afterwards, the reverse order of kinds 1
            // and 2. onLayoutChanged is not called, so the text object is not reported.
            default:
                int defaultValue = UCDEditTextView.DEFAULT_VALUE;
                editView.hideEditView();
                Function0<Unit> onOpened = editView.onOpened;
                if (onOpened != null) {
                    onOpened.invoke();
                }
                DeviceUtil.hideSoftKeyboard(editView.getContext(), editView.binding.edtText);
                return Unit.INSTANCE;
        }
    }
}
