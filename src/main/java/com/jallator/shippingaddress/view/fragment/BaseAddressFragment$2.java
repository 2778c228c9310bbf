/*
 * Handles the reply to the bad-words name check sent by checkBadWords2. A reply is read further
 * only if it is non-null and has "result" true. Then a "badwords" object with a non-empty
 * first_name or last_name array fires the matching fragment hook and opens the invalid-name
 * dialog, while no hits clear the loading state. Failures, null replies and replies without a true
 * result all end in resetLoading.
 */
package com.jallator.shippingaddress.view.fragment;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.fpie.R;

import org.json.JSONArray;
import org.json.JSONObject;

class BaseAddressFragment$2 extends ApiCallback<JSONObject> {
    public final BaseAddressFragment fragment;

    public BaseAddressFragment$2(BaseAddressFragment fragment, ShippingAddress address) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(String e) {
        fragment.resetLoading();
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onSuccess(JSONObject object) {
        BaseAddressFragment fragment = this.fragment;
        if (object != null) {
            // isSuccess marks a reply already handled by the result branch, so the fallback
            // resetLoading at the end runs only for a null reply or a false result.
            boolean isSuccess = false;
            if (object.optBoolean("result", false)) {
                JSONObject badWordsObj = object.optJSONObject("badwords");
                if (badWordsObj != null) {
                    JSONArray firstNameErrors = badWordsObj.optJSONArray("first_name");
                    JSONArray lastNameErrors = badWordsObj.optJSONArray("last_name");
                    // The two arrays are checked separately, so both hooks can fire. With
                    // first_name ["x"] and last_name [], only onFirstNameBadWord runs, then the
                    // dialog opens and resetLoading is skipped.
                    boolean isSuccess2 = true;
                    if (firstNameErrors != null && firstNameErrors.length() > 0) {
                        fragment.onFirstNameBadWord();
                        isSuccess2 = false;
                    }
                    if (lastNameErrors != null && lastNameErrors.length() > 0) {
                        fragment.onLastNameBadWord();
                        isSuccess2 = false;
                    }
                    if (isSuccess2) {
                        fragment.resetLoading();
                    } else {
                        fragment.viewModel.showMessageDialog(fragment.getLocalizedString(R.string.TXT_INVALID_NAME), fragment.getLocalizedString(R.string.TXT_ADDRESS_INVALID));
                    }
                } else {
                    fragment.resetLoading();
                }
                isSuccess = true;
            }
            if (isSuccess) {
                return;
            }
        }
        fragment.resetLoading();
    }
}
