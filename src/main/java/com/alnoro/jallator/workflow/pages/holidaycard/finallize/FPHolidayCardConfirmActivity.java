/*
 * Shows the confirmation page for holiday card orders, one page per order when the cart produced
 * several. The page index comes from the "INTENT_PAGE_INDEX" extra and selects an entry of
 * Cart.lastNormalCartOrders. A single order is instead read as JSON from the "orderInfo" extra.
 * The menu label and goToNextStep both compare stepCount + 1 with the order count, so they agree
 * on whether another page follows.
 */
package com.alnoro.jallator.workflow.pages.holidaycard.finallize;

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
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.finallize.MDHolidayCardConfirmActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardSummary;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class FPHolidayCardConfirmActivity extends MDHolidayCardConfirmActivity {

    @Override
    public final void setupOptionsMenu(Menu menu) {
        // The label reads Next while another order follows, else Done; with 3 orders, index 1
        // gives 2 < 3 (Next) and index 2 gives 3 < 3 false (Done).
        if (this.stepCount + 1 < Cart.lastNormalCartOrders.size()) {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1);
        } else {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        new AppZoneDataHelper(this.warningInfo);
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
    public final void initViews() {
        // Zero-based index into Cart.lastNormalCartOrders, defaulting to the first order when the
        // extra is absent.
        this.stepCount = getIntent().getIntExtra("INTENT_PAGE_INDEX", 0);
        String orderDate = null;
        LinkedList arr = Cart.lastNormalCartOrders;
        // Multi-order path: the title shows the 1-based position and the total, e.g. "2" of "3"
        // for index 1.
        if (arr != null && arr.size() > 1) {
            setTitle(String.format(Localize.getString(R.string.TXT_HC_CONFIRM_TITLE), new Object[]{Integer.valueOf(this.stepCount + 1), Integer.valueOf(arr.size())}));
            orderDate = ((Cart.LastNormalCartOrderInfo) arr.get(this.stepCount)).orderDate;
            // Per-order pages carry no summary; only the single-order path builds one.
            this.summary = null;
            // Only pages after the first show an Up arrow.
            if (this.stepCount > 0) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        } else {
            setTitle(Localize.getString(R.string.title_activity_orderconfirm));
            // The single-order JSON comes from the intent, so it may be null or empty; then no
            // summary is built.
            orderDate = getIntent().getStringExtra("orderInfo");
            if (!TextUtils.isEmpty(orderDate)) {
                this.summary = new MDHolidayCardSummary();
                try {
                    MDHolidayCardSummary.convertPayResponseToOrderInfo(new JSONObject(orderDate), this.summary);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception", e);
                }
            }
        }
        // A null or unparsable string throws here and is caught, which leaves warningInfo as it
        // was.
        try {
            this.warningInfo = new JSONObject(orderDate);
        } catch (Exception e2) {
        }
    }

    @Override
    public final void goToNextStep() {
        // Moves to the next order's page while one remains.
        if (this.stepCount + 1 < Cart.lastNormalCartOrders.size()) {
            OrderConfirmActivity.actionStart(this, this.stepCount + 1);
        } else if (Cart.lastNormalCartOrders.size() > 1) {
            RewardsManager.getInstance().openRewards(this, RewardsManager.WhereFrom.ORDER_SUMMARY, "");
        } else {
            // With a single order, the cart-change reason is recorded before the cart is reset,
            // and the app returns home.
            MarketCollectTracker.getInstance().saveCartChangeReason(Cart.getInstance().cartGuid, MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_SELFSERVICE_FORCE_TO_HOME);
            SelfServiceUtil.getInstance().resetCartAndGoHome(this);
        }
    }
}
