package com.alnoro.jallator.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellActivity;
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

/**
 * Intents the app's screens share: links that leave the app, and the upsell page that follows a
 * checkout.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * Opens the link in the browser (or the app that handles it). Does nothing for an empty link;
     * having no app for it is only logged.
     */
    public static void openOutBrowser(Context context, String link) {
        if (context == null || TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * The page that a deal's order goes on to: the gift box's upsell page for a gift box (the one
     * product that FPUpsellActivity builds), else the cart, which prices the deals' items while it
     * holds no prints.
     */
    public static Class<?> getTargetUpsellActivity() {
        return UpsellInlineHelper.i() == MD_UPSELL_TYPE.GIFTBOX ? FPUpsellActivity.class : ShoppingCartActivity.class;
    }
}
