/*
 * Checks the box upsell screen built from a cart answer. Each test parses JSON into a CartSummary
 * with convertPayResponseToOrderInfo, takes its storage_box upsell cell and passes it to
 * SelectBoxUpsellActivity under "upsellItem". The first test adds the storage box and reads the
 * activity's result. The second renders the gift box thumbnail through
 * StorageBoxUpsellUtil.showGiftBox into a FrameLayout made for the test and counts what it adds.
 */
package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.selectbox.BoxItemView;
import com.alnoro.jallator.workflow.pages.selectbox.SelectBoxUpsellActivity;
import com.alnoro.jallator.workflow.pages.selectbox.StorageBoxUpsellUtil;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.fpie.R;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectBoxJobTest extends JobTest {

    @Test
    public void storageBoxChoiceAnswersTheCartWithItsSku() throws Exception {
        // The cart's answer holds the upsell row with its banner; StorageBoxUpsellUtil opens the screen with that row.
        CartSummary summary = new CartSummary();
        CartSummary.Companion.convertPayResponseToOrderInfo(new JSONObject("{\"orderInfo\":{},\"upsellings\":{\"storage_box\":{"
                + "\"title\":\"Add a box\",\"banner\":{"
                + "\"giftbox\":{\"title\":\"Gift box\",\"content\":\"Wrapped\",\"amount_txt\":\"$4.99\",\"upselling_key\":\"gift_box\",\"link_list\":[]},"
                + "\"storagebox\":{\"title\":\"Storage box\",\"content\":\"Keeps 100 prints\",\"amount_txt\":\"$9.99\",\"upselling_key\":\"storage_box_wood\",\"link_list\":[],\"button_text\":\"Customize\"}}}}}"), summary);
        SelectBoxUpsellActivity activity = open(SelectBoxUpsellActivity.class,
                new Intent().putExtra("upsellItem", summary.getUpsellItem("storage_box")));
        ViewGroup boxes = activity.binding.boxLayout;
        // The box layout holds three children, the storage box row being the last, at index 2.
        assertEquals(3, boxes.getChildCount());
        BoxItemView<?, ?> storage = (BoxItemView<?, ?>) boxes.getChildAt(2);
        assertEquals("Storage box", ((TextView) storage.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("$9.99", ((TextView) storage.findViewById(R.id.tv_price)).getText().toString());
        // Tapping the row's add button sets the result and finishes the screen, handing back the
        // row's upselling_key as "sku".
        storage.findViewById(R.id.bt_add_order).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("storage_box_wood", shadowOf(activity).getResultIntent().getStringExtra("sku"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void giftBoxShowsItsOwnPictureWhileTheCartHoldsNoPrints() throws Exception {
        // With no print in the cart to lay in the box, the row shows the box's picture (photo_img_url) alone.
        CartSummary summary = new CartSummary();
        CartSummary.Companion.convertPayResponseToOrderInfo(new JSONObject("{\"orderInfo\":{},\"upsellings\":{\"storage_box\":{"
                + "\"title\":\"Add a box\",\"banner\":{\"giftbox\":{\"title\":\"Gift box\",\"link_list\":[]},\"storagebox\":{\"title\":\"Storage box\",\"link_list\":[]}},"
                + "\"thumbnail\":{\"url\":\"\",\"photo_img_url\":\"drawable://" + R.drawable.gift_box_bg_img + "\","
                + "\"points\":{\"width\":300,\"height\":400,\"top\":50,\"right\":250,\"bottom\":350,\"left\":50,\"margins\":[]}}}}}"), summary);
        CartSummary.UpSellingCell cell = summary.getUpsellItem("storage_box");
        SelectBoxUpsellActivity activity = open(SelectBoxUpsellActivity.class, new Intent().putExtra("upsellItem", cell));
        FrameLayout box = new FrameLayout(activity);
        box.setLayoutParams(new ViewGroup.LayoutParams(300, 400));
        // Called directly on a detached FrameLayout, so the only children it can gain are those
        // showGiftBox adds.
        StorageBoxUpsellUtil.INSTANCE.showGiftBox(activity, cell, box);
        waitForTheImageLoads();
        // One child: the box picture alone, with no print laid in it.
        assertEquals(1, box.getChildCount());
    }
}
