package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.cancelorder.CancelOrderActivity;
import com.zalrolix.cancelorder.CancelOrderHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.order.Order;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopOrdersJobTest extends JobTest {

    /** Order detail's cancel (CancelOrderHelper.requestCancel) opens the item choice for a partly cancellable order, all chosen. */
    @Test
    public void cancelOrderOpensWithAllItemsChosen() throws Exception {
        Activity orderDetail = Robolectric.buildActivity(Activity.class).setup().get();
        Order order = Order.convertObject(new JSONObject("{\"id\":\"o1\",\"allow_cancel_partial\":true,\"items\":[{\"id\":\"1\"},{\"id\":\"2\"}]}"));
        CancelOrderHelper.INSTANCE.requestCancel(orderDetail, order);
        Intent next = shadowOf(orderDetail).getNextStartedActivity();
        assertEquals(CancelOrderActivity.class.getName(), next.getComponent().getClassName());

        CancelOrderActivity activity = open(CancelOrderActivity.class, next);
        assertEquals(activity.getString(R.string.cancel_order), ((TextView) activity.findViewById(R.id.tv_cancel_order)).getText().toString());
        assertTrue(activity.findViewById(R.id.cancel_all_status).isSelected());
        activity.findViewById(R.id.cancel_all_status).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerview_mask).getVisibility());
    }
}
