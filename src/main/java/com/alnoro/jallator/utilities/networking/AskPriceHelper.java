/*
 * Requests a price for the current cart and sends the outcome to a listener. askPrice first
 * applies promo codes through the listener's strategy. It then exports the cart for the chosen
 * upsell type and, if the export is invalid, reports failure and sends the user to the main
 * launcher. Otherwise it calls getPrice with a callback. On error the callback reads the error
 * code and promo type, may reset upload state for missing files, and reports a failed result. On
 * success it stores payment-related account fields from the response before notifying the
 * listener.
 */
package com.alnoro.jallator.utilities.networking;

import android.content.Context;
import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.FPABTestByGetPrice;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AskPriceHelper {

    /**
     * Callbacks for one price request; getPromoCodeStrategy is asked for before the request and
     * again when the server reports an error.
     */
    public interface IAskPriceListener {
        void onResponse(JSONObject jsonObject);
        void onRequestDone();
        void hideLoading();
        void onPriceResult(boolean success, int errCode, String errTitle, String errMsg, boolean showMessage, boolean isMyDeals, boolean isMyDealsBackCover, JSONObject finalJson);
        void onErrorCode(int code);
        PromoCodeStrategy getPromoCodeStrategy();
        void resetState();
    }

    /**
     * Must be set before askPrice for any result to reach a caller; every use checks for null, so
     * without a listener the request is still sent but nothing is reported.
     */
    public IAskPriceListener listener = null;
    /**
     * When null, askPrice exports the cart as MD_UPSELL_TYPE.NORMAL_PRINT.
     */
    public MD_UPSELL_TYPE upsellType = null;

    public AskPriceHelper() {
    }

    /**
     * The argument is ignored, so this behaves exactly like the no-argument constructor.
     */
    public AskPriceHelper(int i) {
    }

    public final void askPrice() {
        // Read once into a local so the null check and the export below use the same value even if
        // the field changes.
        MD_UPSELL_TYPE upsellType = this.upsellType;

        // Promo codes are applied before the cart is exported.
        if (listener != null && listener.getPromoCodeStrategy() != null) {
            listener.getPromoCodeStrategy().applyPromoCodes();
        }

        String login = Account.getEmail();

        Cart.CartExportResult exportResult;
        if (upsellType != null) {
            exportResult = Cart.getInstance().exportCart(upsellType, null);
        }
        else {
            exportResult = Cart.getInstance().exportCart(MD_UPSELL_TYPE.NORMAL_PRINT, null);
        }

        // An invalid cart ends the request here. The listener gets error code -1, the generic
        // localized error body, showMessage false and a null response. The jump to the main
        // launcher happens whether or not a listener is set.
        if (!exportResult.isCartValid()) {
            if (listener != null) {
                listener.resetState();
                listener.onPriceResult(false, -1, null, PurpleRainApp.getLastInstance().getResources().getString(R.string.strGetPriceErrorBody), false, exportResult.isMydeals, exportResult.isMydealsBC, null);
                listener.onErrorCode(-1);
            }

            // send user to home
            Context context = AppUtil.getApplication();
            AppUtil.launchMainLauncherActivity(context);
            return;
        }

        // When the upsell flow started from BC, the product JSON is saved unless an upsell
        // workflow already exists.
        if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFrom())) {
            MDProductJsonManager mgr = MDProductJsonManager.INSTANCE;
            if (!mgr.hasUpsellWorkflow()) {
                mgr.saveToJson();
            }
        }

        // exportResult is captured by the callback, so both handlers report the isMydeals and
        // isMydealsBC flags of this export.
        JallaTorAPI.getsInstance().getPrice(MyDealsSDKManager.getInstance().allParamsValid(), login, exportResult.data, false, new JallaTorAPI.APICallBack() {
            @Override
            public void handleError(JSONObject json) {
                // The failure is recorded for the A/B test before the listener check, so it
                // happens even with no listener.
                FPABTestByGetPrice.onUpdateFailed();
                if (listener != null) {
                    // The opt getters never throw: a missing "error" gives 0 and missing strings
                    // give "". Because of this, promoType.equalsIgnoreCase below cannot hit a
                    // null.
                    int errorCode = json.optInt("error");
                    String promoType = json.optString("promoType");
                    String errorMsg = json.optString("message");
                    String errorTitle = json.optString("title");

                    // Code 26 is reported at once, but handling goes on, so the listener can still
                    // get a later onErrorCode and the final onPriceResult.
                    if (errorCode == 26) {
                        if (listener != null) {
                            listener.onErrorCode(errorCode);
                        }
                    }

                    // Passed as showMessage to the final onPriceResult. It is true only when the
                    // promo strategy returned 0 and the message is not empty, because an empty
                    // message returns early.
                    boolean deferCallbackToShowErrorMsg = false;

                    // A "user" promo error clears the cart promo code if a strategy exists and
                    // reports the result with showMessage true. It then returns, so the
                    // missing-files handling and the final callback are skipped.
                    if (promoType.equalsIgnoreCase("user")) {
                        if (listener != null) {
                            if (listener.getPromoCodeStrategy() != null) {
                                Cart.getInstance().setPromoCode("");
                            }
                            listener.hideLoading();
                            listener.onErrorCode(-1);
                            listener.onPriceResult(false, errorCode, errorTitle, errorMsg, true, exportResult.isMydeals, exportResult.isMydealsBC, json);
                            return;
                        }
                    }
                    else {
                        if (listener != null && listener.getPromoCodeStrategy() != null) {
                            // Result 0 hides loading and shows the message; with an empty message
                            // it returns with no onPriceResult at all. Result 1 resets listener
                            // state and continues. Any other value changes nothing.
                            final int result = listener.getPromoCodeStrategy().handlePromoError(errorCode, promoType);

                            if (result == 0) {
                                listener.hideLoading();
                                deferCallbackToShowErrorMsg = true;
                                if (TextUtils.isEmpty(errorMsg)) {
                                    return;
                                }
                            }
                            else if (result == 1) {
                                listener.resetState();
                            }
                        }
                    }

                    // Code 11 is the missing-files case; onErrorCode(11) is sent only when the
                    // server gave no message.
                    if (errorCode == 11) {
                        if (TextUtils.isEmpty(errorMsg)) {
                            if (listener != null) {
                                listener.onErrorCode(errorCode);
                            }
                        }

                        // find out which model has missing files.
                        if (json.has("missingFiles")) {
                            // Each listed id that is found in the cart has its upload state reset.
                            // Ids that are not found are collected for removal.
                            JSONArray arr = json.optJSONArray("missingFiles");
                            if (arr != null) {
                                ArrayList removedItemIds = new ArrayList();
                                int count = 0;
                                for (int i = 0; i < arr.length(); i++) {
                                    String itemId = null;
                                    try {
                                        // If reading the element throws JSONException, itemId
                                        // stays null and is still looked up in the cart.
                                        itemId = (String) arr.get(i);
                                    } catch (JSONException e) {
                                        LoggerUtil.logException("exception", e);
                                    }
                                    Cart.CartItem item = Cart.getInstance().getItemById(itemId);
                                    if (item != null) {
                                        // reset upload state so the photo gets uploaded again
                                        Cart.SelectedPhoto photo = item.selectedPhoto;
                                        photo.uploadCompleted = false;
                                        photo.uploadTime = null;
                                        photo.uploadCartId = "";
                                        photo.guid = "";
                                        count++;
                                    }
                                    else {
                                        removedItemIds.add(itemId);
                                    }
                                }
                                // Removal runs only if some ids were not in the cart. For example,
                                // with 3 listed ids and 2 found, count is 2, which is below 3, so
                                // the 1 missing id is removed.
                                if (count < arr.length()) {
                                    MDProductJsonManager.INSTANCE.removePhotoSelections(removedItemIds);
                                }
                            }
                        }
                    }

                    // An exception thrown by the listener is logged and not passed on to the
                    // networking layer.
                    try {
                        if (listener != null) {
                            listener.onPriceResult(false, errorCode, errorTitle, errorMsg, deferCallbackToShowErrorMsg, exportResult.isMydeals, exportResult.isMydealsBC, json);
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                }
            }

            @Override
            public void handleSuccess(JSONObject json) {
                // optString gives "" when the response has no message, and that value is what
                // onPriceResult receives.
                String msg = json.optString("message");

                // Each of the four account values is set from the response or reset when its key
                // is absent, so values from an earlier price call do not carry over. If one step
                // throws, for example when elv_chargeback is not a boolean, the later updates and
                // the A/B success call are skipped.
                try
                {
                    // update elv chargeback value
                    if (json.has("elv_chargeback"))
                    {
                        Account.setIsELVChargeback(json.getBoolean("elv_chargeback"));
                    }
                    else
                    {
                        Account.setIsELVChargeback(false);
                    }

                    // update 3ds_additional_info value
                    if (json.has("3ds_additional_info"))
                    {
                        JSONObject jsonInfo = json.optJSONObject("3ds_additional_info");
                        Account.set3dsAdditionalInfo(jsonInfo);
                    }
                    else
                    {
                        Account.set3dsAdditionalInfo(null);
                    }

                    // update billing_address value
                    if (json.has("billing_address"))
                    {
                        JSONObject jsonAddress = json.optJSONObject("billing_address");
                        Account.setBillingAddress(jsonAddress);
                    }
                    else
                    {
                        Account.setBillingAddress(null);
                    }

                    // update 3ds_verify_card value
                    if (json.has("3ds_verify_card"))
                    {
                        JSONObject json3dsVerifyCard = json.optJSONObject("3ds_verify_card");
                        Account.set_3dsVerifyCard(json3dsVerifyCard);
                    }
                    else
                    {
                        Account.set_3dsVerifyCard(null);
                    }

                    FPABTestByGetPrice.onUpdateSuccess(json);
                }
                catch (Exception e)
                {
                    LoggerUtil.logException("exception", e);
                }

                // The listener is called in this order: onResponse, onRequestDone, then
                // onPriceResult with success true and code -1.
                if (listener != null) {
                    listener.onResponse(json);
                    listener.onRequestDone();
                }

                try {
                    if (listener != null) {
                        listener.onPriceResult(true, -1, null, msg, false, exportResult.isMydeals, exportResult.isMydealsBC, json);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception", e);
                }
            }
        });
    }

}
