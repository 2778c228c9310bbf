/*
 * Checks the web address editor: it loads the page named by the update_address_url extra in its
 * WebView, with JavaScript on, under the edit-shipping title.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.shippingaddress.FBYShippingAddressEditingOnWebActivity;
import com.zalrolix.fpie.R;

import org.junit.Test;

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
        // The URL is loaded exactly as given, query string included.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(activity.getString(R.string.TXT_EDIT_SHIPPING), ((TextView) activity.findViewById(R.id.home_subtitle)).getText().toString());
    }
}
