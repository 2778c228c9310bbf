/*
 * Runs one of three fixed steps on an upsell shopping cart screen, picked by the action code given
 * at construction. Each run reads both final fields and acts on the stored activity, so the same
 * instance can be posted to run later and repeats the same step.
 */
package com.alnoro.jallator.workflow.pages.upsell;

public final class ActivityRunnable implements Runnable {
    public final int                       action;
    public final UpsellShoppingCartActivity activity;

    public ActivityRunnable (UpsellShoppingCartActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        int  requestCode = this.action;
        UpsellShoppingCartActivity theActivity = this.activity;
        switch(requestCode)
        {
            // Action 1 clears the item views, then turns on the progress indicator and the loading
            // state so the cart shows as busy while it reloads.
            case 1:
                theActivity.pcuItemsContainer.removeAllViews();
                theActivity.setProgressVisible(true);
                theActivity.setCartLoading(true);
                return;

            case 0:
                UpsellShoppingCartActivity theInstance = UpsellShoppingCartActivity.instance;
                theActivity.forcePriceUpdate();
                return;

            // Any code other than 0 or 1 ends here and refreshes the submit buttons.
            default:
                UpsellShoppingCartActivity instance = UpsellShoppingCartActivity.instance;
                theActivity.updateSubmitButtons();
        }
    }
}
