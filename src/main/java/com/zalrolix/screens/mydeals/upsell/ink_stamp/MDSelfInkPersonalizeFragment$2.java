/*
 * Receives the rendered preview that refreshPreview requests by posting the edited design_data,
 * and loads the image at the URL in the reply's "data" field into the fragment's demoImage at full
 * size. Error replies are ignored.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.MultiActionHandler;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;

import org.json.JSONObject;

class MDSelfInkPersonalizeFragment$2 extends MDJallaTorHolidayAPI.MDAPICallBack {
    public final MDSelfInkPersonalizeFragment this$0;

    public MDSelfInkPersonalizeFragment$2(MDSelfInkPersonalizeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(JSONObject jsonData) {

        // optString returns an empty string when "data" is missing, so that value is what gets
        // passed to the image loader.
        String previewUrl = jsonData.optString("data");
        MDResourceHelper.getInstance().loadImageFullSize(previewUrl, this.this$0.demoImage
                , new MultiActionHandler(19));
    }

    @Override
    public void onError(JSONObject jsonData) {

    }
}
