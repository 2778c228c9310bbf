/*
 * Link span that opens its URL, with the given title, in WebViewActivity instead of the default
 * handler. It draws the link without an underline, in linkColor unless linkColor is -1.
 */
package com.alnoro.jallator.tools;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.alnoro.jallator.workflow.pages.home.WebViewActivity;

public class UrlClickableSpan extends URLSpan {
    public final int linkColor;
    public final Activity activity;
    public final String title;
    public UrlClickableSpan(Activity activity, String url, String title, int linkColor) {
        super(url);
        this.activity = activity;
        this.linkColor = linkColor;
        this.title = title;
    }

    @Override
    public final void onClick(View widget) {
        WebViewActivity.actionStart(activity, getURL(), title, false);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // -1 keeps the color set by URLSpan's default drawing.
        if (linkColor != -1) {
            ds.setColor(linkColor);
        }
        ds.setUnderlineText(false);
    }
}
