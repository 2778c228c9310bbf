/*
 * Shows the self-ink stamp order confirmation as one page in a run of normal-cart order
 * confirmations, which are held in the shared static Cart.lastNormalCartOrders and indexed by
 * stepCount. setupViews reads the page index from the intent. With at most one order, it builds
 * the summary from the "orderInfo" JSON extra; with more, it titles the page as step N of M.
 * inflateMenu and onNextPressed use the same test, whether a later order exists, to choose between
 * Next and Done and to decide where the forward action leads. Each lifecycle override wraps its
 * superclass call in a start/stop trace pair.
 */
package com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.CommonOperationManager;
import com.alnoro.jallator.tools.MarketCollectTracker;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize.MDSelfInkStampConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummary;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampSummaryItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to show order confirm for self ink
 */
public class FPSelfInkOrderConfirmActivity extends MDSelfInkStampConfirmActivity {

    /**
     * When a later order exists, its page opens with stepCount + 1. On the last page, more than
     * one order leads to rewards, and otherwise the cart is reset. For example, with 3 orders and
     * stepCount 2, 3 < 3 is false and the size is above 1, so rewards open.
     */
    @Override
    public final void onNextPressed() {
        // Navigate to the next normal order confirmation screen if it exists.
        if (stepCount + 1 < Cart.lastNormalCartOrders.size()) {
            // Go to next normal order confirmation activity
            OrderConfirmActivity.actionStart(this, stepCount + 1);
        } else {
            // If there are multiple normal orders, navigate to the rewards screen for those orders.
            if (Cart.lastNormalCartOrders.size() > 1) {
                RewardsManager.getInstance().openRewards(this, RewardsManager.WhereFrom.ORDER_SUMMARY, "");
            } else {
                // Otherwise, reset the order and return to the home screen with a new cart.
                MarketCollectTracker.getInstance().saveCartChangeReason(Cart.getInstance().cartGuid,
                        MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_SELFSERVICE_FORCE_TO_HOME);
                // The change reason is recorded against the current cart's guid before the reset
                // runs.
                SelfServiceUtil.getInstance().resetCartAndGoHome(this);
            }
        }
    }
    /**
     * Uses the same condition as onNextPressed, so the label matches what the button does: Next
     * while a later order page exists, Done on the last one.
     */
    @Override
    public final void inflateMenu(final Menu menu) {
        final int TXT_NEXT = com.zalrolix.fpie.R.string.TXT_NEXT;
        // -1 is passed where the second label's string resource id would go.
        final int TXT_BACK = -1;
        final int TXT_DONE = com.zalrolix.fpie.R.string.TXT_DONE;
        if (stepCount + 1 < Cart.lastNormalCartOrders.size()) {
            CommonOperationManager.CommonMenuCreation(menu, TXT_NEXT, TXT_BACK);
        } else {
            CommonOperationManager.CommonMenuCreation(menu, TXT_DONE, TXT_BACK);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The trace starts before super.onCreate, so the superclass's setup time falls inside the
        // measured span.
        startOnCreateTrace(bundle);
        super.onCreate(bundle);
        stopOnCreateTrace();
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void setupViews() {
        // Defaults to 0 when the extra is absent, so the page counts as the first.
        stepCount = getIntent().getIntExtra("INTENT_PAGE_INDEX", 0);

        // A null or single-order list takes the single-confirmation path: a plain title and a
        // summary built from the intent.
        if (Cart.lastNormalCartOrders == null
                || Cart.lastNormalCartOrders.size() <= 1) {

            setTitle(Localize.getString(com.zalrolix.fpie.R.string.title_activity_orderconfirm));

            String orderInfoString = getIntent().getStringExtra("orderInfo");
            if (!TextUtils.isEmpty(orderInfoString)) {
                summary = new MDSelfInkStampSummary();
                MDSelfInkStampSummaryItem summaryItem = new MDSelfInkStampSummaryItem();
                // The quantity starts at 0 and the JSON conversion fills it in. If parsing fails,
                // the summary keeps this default item.
                summaryItem.qty = 0;
                summary.item = summaryItem;

                try {
                    JSONObject jsonObject = new JSONObject(orderInfoString);
                    MDSelfInkStampSummary.convertPayResponseToOrderInfo(jsonObject, summary);
                } catch (JSONException e) {
                    // Parse errors are only logged; the page still shows the partially filled
                    // summary.
                    LoggerUtil.logException("exception", e);
                }
            }
            // Returning here skips the step title and the Up button.
            return;
        }
        // The step is shown one-based: stepCount 1 with 3 orders gives the arguments 2 and 3.
        setTitle(String.format(Localize.getString(com.zalrolix.fpie.R.string.TXT_HC_CONFIRM_TITLE),
                (stepCount + 1), Cart.lastNormalCartOrders.size()));
        // Looks up the entry for this page; an index outside the list fails here
        Cart.lastNormalCartOrders.get(stepCount);
        summary = null;
        if (stepCount > 0) {
            // Up is enabled from the second page on, because the first page has no earlier page to
            // return to.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

}
