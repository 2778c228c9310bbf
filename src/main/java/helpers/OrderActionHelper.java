package helpers;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.jallator.workflow.pages.shippingaddress.SelfServiceReviewAddressActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order actions started from the order screens. reprintItems opens the address review for the
 * reprint of the picked items, starting from the order's own address: the "address_id" of the
 * order JSON ("selected_order") that the calling screen was opened with. That screen sends the
 * reprint (SelfServiceUtil.reprintOrder) with the address the user confirms.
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
        try {
            intent.putExtra("selfservice_addressid_original", new JSONObject(activity.getIntent().getStringExtra("selected_order")).optString("address_id"));
        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }
        activity.startActivity(intent);
    }
}
