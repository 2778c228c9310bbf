/*
 * Callback for the tracking request sent on the instant-book click. It reports the result without
 * changing any fragment state. On failure it passes a message, the error text and the class tag to
 * a helper. On success it logs the returned JSON at debug level, and onFinish does nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import org.json.JSONObject;

class CALPhotoBookFragment$2 extends ApiCallback<JSONObject> {
    
    @Override
    public final void onFailure(final String s) {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.D("track click_instant_book failed", s,
                "CALPhotoBookFragment");
    }
    
    @Override
    public final void onFinish() {
    }
    
    @Override
    public final void onSuccess(final JSONObject object) {
        final float pageScale = CALPhotoBookFragment.PAGE_SCALE;
        Log.d("CALPhotoBookFragment", "track click_instant_book success = " + object);
    }

    public CALPhotoBookFragment$2() {
    }
}
