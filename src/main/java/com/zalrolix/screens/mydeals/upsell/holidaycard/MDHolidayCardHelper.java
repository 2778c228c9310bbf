package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;

/** Holiday card helpers of the personalize page. */
public final class MDHolidayCardHelper {

    private MDHolidayCardHelper() {
    }

    /**
     * Keeps the card's drawn view as the cart's preview (written to preview.jpg when the cart next
     * needs the file). It is taken only for the card being edited and while its screen is alive.
     */
    public static void savePreviewBitmap(Bitmap bitmap, String templateId, Activity activity) {
        if (bitmap == null || activity == null || activity.isFinishing()) {
            return;
        }
        MDHolidayCardCart cart = MDHolidayCardCart.getInstance();
        if (TextUtils.isEmpty(templateId) || TextUtils.equals(templateId, cart.getLastEditTemplateId())) {
            cart.setPreviewBitmap(bitmap);
        }
    }
}
