package com.alnoro.jallator.workflow.pages.payment;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;

/**
 * Mode 0 snapshots the cart to internal storage. Any other mode runs the activity's deferred
 * action: the Sofort (Klarna) payment that the Sofort button posts one second after its click.
 */
public final class PaymentTaskRunnable implements Runnable {

    public final int mode;
    public final PaymentActivity activity;

    public PaymentTaskRunnable(PaymentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                try {
                    Cart.CartExportResult cartExportResult = Cart.getInstance().exportCart(activity.upsellType, null);
                    // Only a valid export is written, so an invalid cart leaves any earlier saved
                    // file in place.
                    if (cartExportResult.isCartValid()) {
                        FileUtil.saveToInternalStorage(activity, "payment_saved_cart_file.json", GSONUtil.getGsonInstance().toJson(cartExportResult));
                    }
                } catch (Exception e) {
                    // saving the cart is best effort; failures are ignored
                }
                break;
            default:
                activity.startKlarnaPayment();
                break;
        }
    }

}
