/*
 * Shows a web page for editing a shipping address inside a WebView. onCreate reads the page URL
 * from the "update_address_url" intent extra and closes the screen at once when it is missing or
 * empty. Otherwise it enables the up button, sets the title and loads the URL with JavaScript on.
 * Each lifecycle override is wrapped in start and stop trace calls.
 */
package com.alnoro.jallator.workflow.pages.shippingaddress;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.tools.TLSCompatibleWebViewClient;
import com.zalrolix.fpie.R;

public class FBYShippingAddressEditingOnWebActivity extends FBYActivity {
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow goes through onBackPressedV2, yet the item is still passed to the
        // superclass, whose result is returned.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressedV2();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace(bundle);
        super.onCreate(bundle);
        setContentView(R.layout.activity_shipping_address_editing_on_web);
        final String stringExtra = getIntent().getStringExtra("update_address_url");
        if (TextUtils.isEmpty(stringExtra)) {
            finish();
        } else {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
            setTitle(R.string.TXT_EDIT_SHIPPING);
            WebView webView = (WebView) findViewById(R.id.wv_content);
            webView.getSettings().setJavaScriptEnabled(true);
            // An empty anonymous subclass, so page loads use TLSCompatibleWebViewClient's behavior
            // unchanged.
            webView.setWebViewClient(new TLSCompatibleWebViewClient() {
            });
            webView.setWebChromeClient(new WebChromeClient());
            // Insecure subresources are not loaded into a secure page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            // The page renders without hardware acceleration.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.loadUrl(stringExtra);
            webView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
        // Reached on both branches, so the create trace is closed even when the activity finishes
        // early.
        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }
}
