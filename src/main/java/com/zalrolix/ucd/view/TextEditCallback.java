package com.zalrolix.ucd.view;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TextEditCallback implements Function0<Unit> {
    public final int kind;
    public final UCDEditTextView textEditView;

    public TextEditCallback(UCDEditTextView uCDEditTextView, int kind) {
        this.kind = kind;
        this.textEditView = uCDEditTextView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        int kind = this.kind;
        UCDEditTextView uCDEditTextView = this.textEditView;
        switch (kind) {
            case 0:
                UCDEditTextView.restoreOriginText(uCDEditTextView);
                return Unit.INSTANCE;
            // Kinds 1 and 2 do the same thing. The current text object is reported before the
            // editor hides, and the keyboard is closed after that.
            case 1:
                Function1<Object, Unit> function1 = uCDEditTextView.onLayoutChanged;
                if (function1 != null) {
                    function1.invoke(uCDEditTextView.currentTextObject);
                }
                uCDEditTextView.hideEditView();
                DeviceUtil.hideSoftKeyboard(uCDEditTextView.getContext(), uCDEditTextView.binding.edtText);
                return Unit.INSTANCE;
            case 2:
                Function1<Object, Unit> function12 = uCDEditTextView.onLayoutChanged;
                if (function12 != null) {
                    function12.invoke(uCDEditTextView.currentTextObject);
                }
                uCDEditTextView.hideEditView();
                DeviceUtil.hideSoftKeyboard(uCDEditTextView.getContext(), uCDEditTextView.binding.edtText);
                return Unit.INSTANCE;
            default:
                int defaultValue = UCDEditTextView.DEFAULT_VALUE;
                // Here the editor hides before onOpened runs, and the keyboard is closed last.
                uCDEditTextView.hideEditView();
                Function0<Unit> function0 = uCDEditTextView.onOpened;
                if (function0 != null) {
                    function0.invoke();
                }
                DeviceUtil.hideSoftKeyboard(uCDEditTextView.getContext(), uCDEditTextView.binding.edtText);
                return Unit.INSTANCE;
        }
    }
}
