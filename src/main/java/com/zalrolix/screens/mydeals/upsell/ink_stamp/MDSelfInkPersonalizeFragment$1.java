/*
 * Handles the server's reply to the design-data request that onCreateView sends when the cart item
 * has no ucdId. When the result flag is true and the reply's design_id equals the fragment's
 * current stampText, it stores the returned ucdid and design_data on the matching cart item and
 * redraws the preview. After any reply whose result flag is true, it then dismisses the fragment's
 * progress dialog.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import org.json.JSONObject;

class MDSelfInkPersonalizeFragment$1 extends MDJallaTorHolidayAPI.MDAPICallBack {
    public final MDSelfInkPersonalizeFragment this$0;

    public MDSelfInkPersonalizeFragment$1(MDSelfInkPersonalizeFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(JSONObject jsonData) {
        if (jsonData != null && jsonData.optBoolean("result")) {

            // A reply whose design_id differs from stampText leaves the cart item and the preview
            // unchanged, but the dialog below is still dismissed.
            if (TextUtils.equals(this.this$0.stampText, jsonData.optJSONObject("data").optString("design_id"))) {

                MDSelfInkStampCart.CardItem item = MDSelfInkStampCart.getInstance().findItemByTemplateId(this.this$0.stampText);
                if (item != null) {
                    item.ucdId = jsonData.optJSONObject("data").optString("ucdid");
                    item.designData = jsonData.optJSONObject("data").optJSONObject("design_data");
                }
                // refresh the image preview
                this.this$0.refreshPreview();
            }
            // Dismissing can throw if the dialog's window is already gone, so the exception is
            // logged instead of propagating.
            try {
                if (this.this$0.progressDialog != null) {
                    this.this$0.progressDialog.dismiss();
                }
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }
        }
    }

    @Override
    public void onError(JSONObject jsonData) {
    }
}
