/*
 * WebChrome client that shows page JavaScript alerts as native dialogs with a single OK button.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

class MDCtaButtonOverlayDialog$1 extends WebChromeClient {
    public MDCtaButtonOverlayDialog$1() {}

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new AlertClickListener(result, 0));
        // Being not cancelable and returning true means the page stays blocked until OK confirms
        // the result through AlertClickListener.
        builder.setCancelable(false);
        builder.show();
        return true;
    }
}
