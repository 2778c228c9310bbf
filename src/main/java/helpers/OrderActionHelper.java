package helpers;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.jallator.workflow.pages.shippingaddress.SelfServiceReviewAddressActivity;

/**
 * Order actions started from the order screens. reprintItems opens the address review for the
 * reprint of the picked items; that screen sends the reprint (SelfServiceUtil.reprintOrder) with
 * the address the user confirms.
 */
public final class OrderActionHelper {
    private static final OrderActionHelper instance = new OrderActionHelper();

    public static OrderActionHelper getInstance() {
        return instance;
    }

    public void reprintItems(Activity activity, String orderId, String orderType, String[] lineItemIds) {
        Intent intent = new Intent(activity, SelfServiceReviewAddressActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("optionIds", lineItemIds);
        activity.startActivity(intent);
    }
}
