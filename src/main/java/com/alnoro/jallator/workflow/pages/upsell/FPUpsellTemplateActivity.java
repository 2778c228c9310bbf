/*
 * Hosts the design-choosing step of an upsell for an already placed order, showing a journal or
 * mask template fragment and leading to payment, order confirmation or cancellation. onCreate
 * reads the upsell type, the earlier order response and an optional CartSummary from the intent
 * unless pendingUpdate is set, falls back to UpsellManager's current order id, and swaps the
 * template fragment into the layout. For express-shipping upsells it schedules the shared Timer to
 * track "no_thanks" and close the upsell once a deadline passes, keeping that deadline across
 * recreation through saved state. Back navigation either defers to the base class or asks through
 * showCancelDialog, which clears this type's upsell entries from the Cart before closing.
 * proceedToOrder and onDestroy both cancel the timer.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.McNotebookDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.journal.page.JournalViewPagerFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskViewPagerFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FPUpsellTemplateActivity extends BaseUpsellPaymentActivity {
    public static final int defaultCode = 0;
    public Button saveButton;
    public View layoutFragment;
    public MDBaseTemplateFragment templateFragment;
    /**
     * One Timer shared by the timeout task, closeUpsell and the cancel calls; a java.util.Timer
     * cannot schedule again after cancel, so it is created once per activity instance.
     */
    public final Timer timer = new Timer();
    /**
     * Absolute deadline in epoch milliseconds for the express-shipping timeout; 0 means not yet
     * set.
     */
    public long timeOutTimeStamp = 0;

    @Override
    public final void onUpsellRequired(JSONObject response) {
        // The shared cartSummary and the checkout type are set before openPaymentScreen runs; the
        // progress indicator is dismissed only afterwards.
        CartSummary.convertResponseToOrderInfo(response, cartSummary);
        checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL;
        openPaymentScreen();
        dismissProgressSafely();
    }

    @Override
    public final void proceedToOrder(String orderId, JSONObject response) {
        goToOrderConfirm(orderId, response);
        // With an order id in hand the timeout must not fire any more, so the timer is cancelled
        // after moving to confirmation.
        timer.cancel();
        Log.d("==================","timer.cancel");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onBackPressedV2() {
        DeviceUtil.hideSoftKeyboard(this, layoutFragment);
        // Confirmation applies only while the template fragment is on screen; otherwise back
        // follows the default handling.
        if (templateFragment != null && templateFragment.isVisible()) {
            // For a pending update, an express-shipping upsell ignores back entirely; other
            // upsells leave without asking only when the Cart holds no upsell items of this type.
            if(pendingUpdate) {
                if(!UpsellManager.getInstance().isExpShippingUpsell()) {
                    List<Cart.CartItem> itemList = new ArrayList<>();
                    // With a null upsellType the list stays empty, so back leaves without a
                    // dialog.
                    if(upsellType != null){
                        itemList = Cart.getInstance().getUpsellItems(upsellType);
                    }
                    if(itemList.isEmpty()) {
                        super.onBackPressedV2();
                    } else {
                        showCancelDialog();
                    }
                }
            } else {
                // A fresh upsell always asks before leaving.
                showCancelDialog();
            }

        } else {
            super.onBackPressedV2();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the layout shrink when the soft keyboard opens instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL;

        if(!pendingUpdate) {
            // An exception at any step is logged and skips the rest of this block, e.g. a missing
            // "orderID" leaves originalOrderId empty and cartSummary unread.
            try {
                Serializable json =  getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
                if (json != null) {
                    upsellType = (MD_UPSELL_TYPE)json;
                }
                String orderInfo = getIntent().getStringExtra("orderInfo");
                lastResponse = new JSONObject(orderInfo);
                // The order id is read from the nested path orderInfo.orderID of the passed
                // response.
                originalOrderId = lastResponse.getJSONObject("orderInfo").getString("orderID");
                if (getIntent().hasExtra("OrderSummary")) {
                    cartSummary = (CartSummary) getIntent().getSerializableExtra("OrderSummary");
                }
            }catch (Exception ex){
                LoggerUtil.logException("exception", ex);
            }
        }

        // Used when the intent gave no order id or the block above was skipped.
        if(TextUtils.isEmpty(originalOrderId)) {
            originalOrderId = UpsellManager.getInstance().currentOrderId;
        }
        // Tracks a "design_page" event on every creation, including recreation; errors are
        // ignored.
        JallaTorAPI.getsInstance().trackMugs("design_page", new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject response) {
                Log.d("urlTrackMugs", response!=null?response.toString():"");
            }

            @Override
            public void handleError(JSONObject response) {

            }
        });

        setContentView(R.layout.fp_activity_upsell_template);
        layoutFragment = findViewById(R.id.layout_fragment);
        saveButton = findViewById(R.id.editor_save_button);
        saveButton.setText(R.string.TXT_BUTTON_CONTINUE);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Loads SKU information for the chosen product type only; other types load nothing here.
        if(upsellType == MD_UPSELL_TYPE.MASK){
            McMaskDataHelper.getInstance().loadSkuInfos();
        } else if(upsellType == MD_UPSELL_TYPE.JOURNAL){
            McNotebookDataHelper.getInstance().loadSkuInfos();
        }

        Toolbar toolbar = getmToolbar();
        toolbar.setContentInsetsRelative(DeviceUtil.dp2px(16),0);
        if (getSupportActionBar() != null) {
            // Only the mask flow shows an up arrow; its home press is routed through
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(upsellType == MD_UPSELL_TYPE.MASK);
        }
        saveButton.setVisibility(View.INVISIBLE);
        // upsellType must be non-null here, since switching on a null enum throws
        // NullPointerException.
        switch (upsellType){
            case JOURNAL:
                // An existing fragment is reused; types other than JOURNAL and MASK leave it null,
                // so no transaction runs.
                if (templateFragment == null) {
                    templateFragment = new JournalViewPagerFragment();
                }
                setTitle(R.id.editor_bar_title, R.string.TXT_MAKE_MY_JOURNAL);
                break;
            case MASK:
                if (templateFragment == null) {
                    templateFragment = new MaskViewPagerFragment();
                }
                setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_MY_DESIGN);
                break;
            default:
                setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_DESIGN);
                break;
        }
        if (templateFragment != null) {

            FragmentManager fm = getSupportFragmentManager();
            // Flushes queued transactions so getFragments lists every fragment added so far before
            // they are hidden.
            fm.executePendingTransactions();
            FragmentTransaction ft = fm.beginTransaction();
            // The four animations are for enter, exit, pop-enter and pop-exit.
            ft.setCustomAnimations(R.anim.fade_in,
                    R.anim.fade_out,
                    R.anim.fade_in,
                    R.anim.fade_out );
            // Remove other visible
            try {
                if (fm.getFragments() != null) {
                    for (Fragment fragment : fm.getFragments()) {
                        if (fragment != null) {
                            // This also hides templateFragment when it is already added; the show
                            // below in the same transaction makes it visible again.
                            ft.hide(fragment);
                        }
                    }
                }
                if (templateFragment.isAdded()) {
                    ft.show(templateFragment);
                } else {
                    ft.add(R.id.layout_fragment, templateFragment, null);
                }
            } catch (Exception ex) {
                LoggerUtil.logException("exception", ex);
                // Falls back to replacing the container contents if hiding or adding failed.
                ft.replace(R.id.layout_fragment, templateFragment, null);
            }

            try {
                // Allows committing after state was saved; the transaction is then lost if the
                // activity is restored.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ex) {
                LoggerUtil.logException("exception", ex);
            }
        }


        // Marks checkout as clicked unless the upsell was opened from a deeplink.
        if(!MDUpsellFrom.isFromDeeplink(UpsellManager.getInstance().getUpsellFrom())){
            ResotreOrderManager.setCheckoutClicked(true);
        }

        if (savedInstanceState != null) {
            Log.d("UpsellActivity", "onCreate--->savedInstanceState != null");

            // Restoring the saved deadline keeps the original time limit instead of starting a new
            // one.
            if (savedInstanceState.containsKey("TimeOutTimeStamp")) {
                timeOutTimeStamp = savedInstanceState.getLong("TimeOutTimeStamp");
            }
        }
        UpsellManager.getInstance().setOrderPendingUpsell(true);

        if(!pendingUpdate) {

            // Only upsells other than journal and mask show the confirmation dialog.
            if(upsellType != MD_UPSELL_TYPE.JOURNAL && upsellType != MD_UPSELL_TYPE.MASK) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpsellManager.showConfirmationDlg(FPUpsellTemplateActivity.this);
                    }
                });
            }

            Log.d("==================", "product:" + upsellType.toString());

            if(UpsellManager.getInstance().isExpShippingUpsell()) {
                // A restored deadline is kept, e.g. recreation 5 minutes after the start leaves 13
                // minutes before the task runs.
                if (timeOutTimeStamp == 0) {
                    timeOutTimeStamp = System.currentTimeMillis() + 1080000;//18分钟
                }
                // Runs on the Timer's background thread, tracking "no_thanks" and then closing the
                // upsell with the shared timer.
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Log.d("==================", "refuseUpsell:");
                        JallaTorAPI.getsInstance().trackMugs("no_thanks", new JallaTorAPI.APICallBack() {
                            @Override
                            public void handleSuccess(JSONObject response) {
                                Log.d("urlTrackMugs", response!=null?response.toString():"");
                            }

                            @Override
                            public void handleError(JSONObject response) {

                            }
                        });
                        closeUpsell(timer);
                    }
                };
                Date timeStamp;
                // A deadline already in the past makes the first run happen immediately.
                if (timeOutTimeStamp < System.currentTimeMillis()) {
                    timeStamp = new Date();
                } else {
                    timeStamp = new Date(timeOutTimeStamp);
                }
                // Repeats every 30000 ms (30 s) after the first run until the timer is cancelled.
                timer.schedule(timerTask, timeStamp, 30000);
            }
        }
        stopOnCreateTrace();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling here stops any pending or repeating task from running after destruction.
        timer.cancel();

        Log.d("==================","timer.cancel");
    }

    @Override
    public final void onNavBarStateChanged(boolean hasBackButton) {
        super.onNavBarStateChanged(hasBackButton);
        if (templateFragment != null) {
            // Passes the nav bar back-button state on to the template fragment.
            templateFragment.onPageSelected(hasBackButton);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new extras, but onCreate does not run again, so fields
        // read from the intent keep their old values.
        setIntent(intent);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home button follows the same back logic, and the super result is still
            // returned.
            onBackPressedV2();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same key.
        outState.putLong("TimeOutTimeStamp", timeOutTimeStamp);
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    /**
     * Shows a yes/no dialog; yes clears this type's upsell entries from the Cart, tracks
     * "no_thanks" and closes the upsell, while no only dismisses.
     */
    public final void showCancelDialog() {
        try {
            // Warning in case user select back to cancel upsell
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.TXT_ARE_YOU_SURE);
            builder.setMessage(R.string.DLG_TEXT_CANCEL_UPSELL);
            builder.setPositiveButton(R.string.TXT_YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(upsellType != null){
                        // Clears upsell sizes for every non-null type before the mask-specific
                        // cleanup.
                        Cart.getInstance().removeUpsellSizes(upsellType);
                    }
                    if (upsellType == MD_UPSELL_TYPE.MASK){
                        Cart cart = Cart.getInstance();
                        // For masks, each Cart item of the mask upsell type is removed and the
                        // mask item manager is cleared.
                        for (Cart.CartItem item : (List<Cart.CartItem>) cart.getUpsellItems(MD_UPSELL_TYPE.MASK)) {
                            cart.removeItem(item);
                        }
                        MaskItemManager.getInstance().clearMaskItems();
                    }
                    //Add analytics for "No Thanks" btn
                    JallaTorAPI.getsInstance().trackMugs("no_thanks", new JallaTorAPI.APICallBack() {
                        @Override
                        public void handleSuccess(JSONObject response) {
                            Log.d("urlTrackMugs", response!=null?response.toString():"");
                        }

                        @Override
                        public void handleError(JSONObject response) {

                        }
                    });

                    // Closes after tracking so the event is sent for this cancellation.
                    closeUpsell(timer);
                    if (MD_UPSELL_TYPE.MASK == upsellType) {
                        // Mask items are cleared once more after closeUpsell has run.
                        MaskItemManager.getInstance().items.clear();
                    }
                }
            }).setNegativeButton(R.string.TXT_NO, (dialog, which) -> dialog.dismiss()).show();
        } catch (Exception ex) {
            // Failures while building or showing the dialog are logged, and the screen stays open.
            LoggerUtil.logException("exception", ex);
        }
    }

}
