/*
 * Callback for the price request of the holiday-card cart; it writes its results into the cart
 * fragment it holds and refreshes that fragment's summary. On success it parses the response into
 * orderInfo and calls updateSummary with an empty message. On error it acts on the response's
 * "error" code and then passes the message to updateSummary. Each stage has its own try, so a
 * parse or action failure is logged and the summary update still runs.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.finallize;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardOrderInfo;

import org.json.JSONObject;

// loading price
class MDHolidayCardWalletFragment$1 extends MDJallaTorHolidayAPI.MDAPICallBack {
    /**
     * Fragment whose orderInfo and isLoading fields this callback writes and whose updateSummary
     * it calls.
     */
    public final MDHolidayCardShoppingCartFragment fragment;

    public MDHolidayCardWalletFragment$1(MDHolidayCardShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(JSONObject result) {

        try {
            // If parsing throws, orderInfo keeps its previous value and updateSummary below still
            // runs.
            fragment.orderInfo = MDHolidayCardOrderInfo.convertResponseToOrderInfo(result);

            MDHolidayCardOrderInfo.convertResponseToOrderInfo(result);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        try {
            fragment.updateSummary("", true);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onError(JSONObject error) {
        String errorMessage = "";

        try {
            // With no error body, the fragment is marked loading and shown the generic price
            // error. The early return skips the second updateSummary at the end.
            if (error == null) {
                // no response, show the price error
                fragment.isLoading = true;
                errorMessage = FPLocalize.getString(R.string.strGetPriceErrorBody);
                fragment.updateSummary(errorMessage, false);
                return;
            } else {
                // optString yields an empty message if "message" is missing. The code branches
                // still run.
                int errorCode = error.optInt("error");

                errorMessage = error.optString("message");
                // Code 11 clears the cart items' upload status while holding the pendingItems
                // lock, the same lock the wallet fragment holds when it clears that list in
                // onCreate.
                if (11 == errorCode) {

                    synchronized (MDHolidayCardWalletFragment.pendingItems) {
                        MDHolidayCardCart.clearCartiItemUploadStatus();
                    }
                } else if (10 == errorCode) {
                    // Code 10 refreshes the price table and closes the hosting activity.
                    // getActivity is null once the fragment is detached, hence the check.
                    MDHolidayCardPriceTable.update();
                    if (fragment.getActivity() != null )
                        fragment.getActivity().finish();

                } else if (15 == errorCode) {
                    // Code 15 resets and recreates the cart GUID and then closes the activity. Any
                    // other code only has its message shown.
                    MDHolidayCardCart.resetAndRecreateCartGUID(null);

                    if (fragment.getActivity() != null )
                        fragment.getActivity().finish();
                }

            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        try {
            // Runs after every non-null error, including after the activity has been asked to
            // finish.
            fragment.updateSummary(errorMessage, false);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }
}
