/*
 * Web overlay dialog whose page address depends on locale and variant. When Localize.isDE() is
 * true, variant 1 loads de_moreinfo_2 and every other variant loads de_moreinfo_1. Other locales
 * load overlay_info_new.php whatever the variant.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.OverlayDialog;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.UrlUtils;

public class OverlayStyleProductInfoDialog extends OverlayDialog {
    public final int variant;

    /**
     * The context is cast to Activity, so passing any other kind of context throws
     * ClassCastException.
     */
    public OverlayStyleProductInfoDialog(Context context, int variant) {
        super((Activity) context);
        this.variant = variant;
    }

    @Override
    public final String getServerUrl() {
        if (Localize.isDE()) {
            if (this.variant == 1) {
                return UrlUtils.getOverlayUrl("/in-app/de_moreinfo_2.html");
            }
            return UrlUtils.getOverlayUrl("/in-app/de_moreinfo_1.html");
        } else {
            return Preference.urlForStaticPage("overlay_info_new.php");
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both scroll bars of the overlay's web view are hidden once the base class has finished
        // its own onCreate.
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
    }
}
