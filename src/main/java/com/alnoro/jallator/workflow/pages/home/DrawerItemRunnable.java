/*
 * Runs one of three drawer actions chosen by id, with object and packed holding that action's
 * inputs. Id 0 closes the drawer and posts a new instance with id 1 for the same listener and
 * item, so navigation starts only after the 300 ms wait. Id 1 passes a non-empty item target URL
 * to the deep-link controller after marking the upsell entrance as the drawer. Any other id closes
 * the drawer, looks up the item keyed by the product info row's tag, and opens its URL with common
 * query parameters added in the product info web page.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.text.TextUtils;
import android.widget.TextView;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem;
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItemHelper;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fp.commonbusiness.livechat.ProductInfoWebViewActivity;
import com.zalrolix.fp.commonbusiness.web.WebPageHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;

public final class DrawerItemRunnable implements Runnable {
    /**
     * Selects the branch in run. Ids 0 and 1 expect a FreePCUDrawerItemClickListener and a
     * DrawerItem, and any other value expects a StartActivity and a TextView that may be null.
     */
    public final int id;
    public final Object object;
    public final Object packed;

    public DrawerItemRunnable(int id, Object object, Object packed) {
        this.id = id;
        this.object = object;
        this.packed = packed;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0: {
                FreePCUDrawerItemClickListener callback = (FreePCUDrawerItemClickListener) this.object;
                DrawerItem item = (DrawerItem) this.packed;
                StartActivity activity = callback.activity;
                activity.drawerLayout.closeDrawers();
                // Handle the item after a short delay
                activity.drawerLayout.postDelayed(new DrawerItemRunnable(1, callback, item), 300L);
                return;
            }
            case 1: {
                FreePCUDrawerItemClickListener callback = (FreePCUDrawerItemClickListener) this.object;
                String link = ((DrawerItem) this.packed).targetUrl;
                // An item with a null or empty targetUrl does nothing, although the drawer has
                // already closed in the id 0 step.
                if (!TextUtils.isEmpty(link)) {
                    MyDealsSDKManager.getInstance();
                    MDUpsellSourceKt.setDeeplinkEntrance("deeplink_drawer");
                    StartActivity activity = callback.activity;
                    DEEPLINK_FROM from = DEEPLINK_FROM.OTHERS;
                    DeepLinkController.sharedController().handleDeepLink(activity, link, from, false);
                }
                return;
            }
            default: {
                StartActivity activity = (StartActivity) this.object;
                TextView view = (TextView) this.packed;
                activity.drawerLayout.closeDrawers();
                // The product info row's tag (its drawer item id) is the lookup key. With no
                // matching item, nothing runs after the drawer call.
                DrawerItem item = DrawerItemHelper.INSTANCE.findDrawerItem((String) activity.productInfoLayout.getTag());
                if (item != null) {
                    String title = item.text;
                    // When a view is given, the clicked row's visible text replaces the item's
                    // stored text as the page title.
                    if (view != null) {
                        title = view.getText().toString();
                    }
                    String link = item.targetUrl;
                    if (!TextUtils.isEmpty(link)) {
                        String url = WebPageHelper.INSTANCE.addCommonQueryParams(link);
                        ProductInfoWebViewActivity.launch(activity, url, title);
                    }
                }
                return;
            }
        }
    }
}
