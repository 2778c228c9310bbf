package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.shippingaddress.FBYShippingAddressEditingOnWebActivity;
import com.alnoro.jallator.workflow.pages.shippingaddress.SelfServiceReviewAddressActivity;
import com.alnoro.jallator.workflow.pages.shippingaddress.SelfServiceReviewAddressFragment;
import com.zalrolix.fpie.R;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppPages2ShippingAddressJobTest extends JobTest {

    @Test
    public void addressEditingOnWebLoadsThePushsAddressPage() {
        String url = "https://vendor.example/address/update?order=4711";
        // GCMIntentService opens it from a push that carries update_address_url
        FBYShippingAddressEditingOnWebActivity activity = open(FBYShippingAddressEditingOnWebActivity.class,
                new Intent().putExtra("update_address_url", url));
        WebView webView = activity.findViewById(R.id.wv_content);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.TXT_EDIT_SHIPPING), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void reviewAddressKeepsTheReprintsOrderAndShowsTheAddress() {
        String[] lineItems = {"line-1", "line-2"};
        // the extras OrderActionHelper.reprintItems puts, here without the order's address id
        Intent intent = new Intent().putExtra("orderId", "4711").putExtra("optionIds", lineItems);
        SelfServiceReviewAddressActivity activity = open(SelfServiceReviewAddressActivity.class, intent);
        assertEquals("4711", activity.orderId);
        assertArrayEquals(lineItems, activity.optionIds);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frag) instanceof SelfServiceReviewAddressFragment);
    }
}
