/*
 * Actions for the QR code editing view, chosen by case id: confirm, create a text watcher, or
 * clear. Case 1 returns a new QrTextWatcher bound to the view instead of Unit, so callers using
 * that id must take the returned object.
 */
package com.zalrolix.ucd.view;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class QRCodeEditAction implements Function0 {
    // Selects the call site this function was created for.
    public final int caseId;
    public final UCDEditQRCodeView qrCodeView;

    public QRCodeEditAction(UCDEditQRCodeView qrCodeView, int caseId) {
        this.caseId = caseId;
        this.qrCodeView = qrCodeView;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                int i = UCDEditQRCodeView.DEFAULT_STATE;
                UCDEditQRCodeView uCDEditQRCodeView = this.qrCodeView;
                // Confirm path: the keyboard for the URL field is hidden first, then the view
                // hides, then onDone is notified.
                DeviceUtil.hideSoftKeyboard(uCDEditQRCodeView.getContext(), uCDEditQRCodeView.binding.urlEditText);
                uCDEditQRCodeView.hide();
                uCDEditQRCodeView.onDone.invoke();
                return Unit.INSTANCE;
            case 1:
                int i2 = UCDEditQRCodeView.DEFAULT_STATE;
                return new QrTextWatcher(this.qrCodeView);
            default:
                UCDEditQRCodeView uCDEditQRCodeView3 = this.qrCodeView;
                // Clear path resets the text, color and enabled flag before onDelete runs, so the
                // callback sees the view already emptied; it receives the view's assets.
                uCDEditQRCodeView3.qrText = "";
                uCDEditQRCodeView3.selectedColor = "";
                uCDEditQRCodeView3.qrEnabled = false;
                uCDEditQRCodeView3.onDelete.invoke(uCDEditQRCodeView3.assets);
                uCDEditQRCodeView3.hide();
                return Unit.INSTANCE;
        }
    }
}
