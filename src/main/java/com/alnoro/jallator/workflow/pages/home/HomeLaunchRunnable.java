/*
 * Runs one home-screen action chosen by an integer code, either from a Runnable post or as a click
 * listener. Most drawer codes only close the drawers. They then post the real work 300 ms later,
 * as an ActivityActionRunnable or as a new HomeLaunchRunnable with code 16, 17, 19 or 20, and
 * those codes run directly. Code 7 finishes the launch view. It shows the welcome flow on first
 * run, or it may request an in-app review and detach the splash screen. Any code without its own
 * case, including 20, falls to default, which opens the same link as code 17.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.kopfgeldjaeger.ratememaybe.RateMeMaybe;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.helper.AmplitudeValueHelper;
import com.alnoro.jallator.helper.NetworkHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.account.MyOrdersFragment;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.googleplay.AppReviewHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;

import java.util.HashMap;

public final class HomeLaunchRunnable implements Runnable, View.OnClickListener {

    public final int action;
    public final StartActivity activity;

    public HomeLaunchRunnable(StartActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * As a click listener on a drawer or home view, a click runs the same action.
     */
    @Override
    public void onClick(View v) {
        run();
    }

    @Override
    public void run() {

        // The activity is captured in a final local so the anonymous runnable in case 8 can use
        // it.
        final StartActivity context = activity;
        switch (action) {
            case 0:
                // Drawer cases close the drawers first and then run the follow-up 300 ms later on the
                // drawer's queue, not inline.
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 0), 300);
                break;
            case 1:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 10), 300);
                break;
            case 2:
                context.drawerLayout.closeDrawers();
                // Unlike the other drawer cases, case 2 runs its work inline, right after
                // closeDrawers, with no delayed post.
                if (MyDealsHelper.getInstance().isPcuPending()) {
                    MyDealsSDKManager.getInstance().resetMyDeals(true);
                }
                // The orders fragment is created once and kept on the activity, so later visits
                // reuse the same instance and its state.
                if (context.myOrdersFragment == null) {
                    context.myOrdersFragment = MyOrdersFragment.newInstance(null, "from_my_orders", null);
                }
                context.showFragment(context.myOrdersFragment);
                context.setTitle(context.getLocalizedString(R.string.TITLE_MY_ORDERS));
                // getSupportActionBar can return null when the activity has no action bar, so the
                // show call is guarded.
                if (context.getSupportActionBar() != null) {
                    context.getSupportActionBar().show();
                }
                break;
            case 3:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new HomeLaunchRunnable(context, 16), 300);
                break;
            case 4:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new HomeLaunchRunnable(context, 19), 300);
                break;
            case 5:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 8), 300);
                break;
            case 6:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new HomeLaunchRunnable(context, 20), 300);
                break;
            case 7:
                // The flag is cleared first and in both branches, so the rest of the activity sees
                // the home screen as not ready from this point.
                StartActivity.isHomeReady = false;
                Log.i("StartActivity", "initLaunchView end");
                // If "welcome_done" has never been written, the default false sends the user to
                // the welcome screen, and the review and splash logic below is skipped.
                if (!PersistData.instance().prefs.getBoolean("welcome_done", false)) {
                    StartActivity.needWelcome = true;
                    WelcomeActivity.start(context, false, Integer.valueOf(101));
                } else {
                    // Only on API 33 or higher does this post follow-up action 18 through the
                    // app's main queue, 300 ms later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PurpleRainApp.getLastInstance().postInMainQueryDelay(new ActivityActionRunnable(context, 18), 300);
                    }
                    // PurpleRainApp.isStarted is cleared at the end of this block whatever happens
                    // inside it, so the review check runs at most once until something sets the
                    // flag again.
                    if (PurpleRainApp.isStarted) {

                        new RateMeMaybe(context, false);
                        // sessionPrompted is set before any work, so later passes skip this block until it is
                        // false again.
                        if (!RateMeMaybe.sessionPrompted) {
                            RateMeMaybe.sessionPrompted = true;
                            // In-app review is only requested when the Play Store is installed
                            PackageManager packageManager = context.getPackageManager();
                            boolean hasPlayStore;
                            try {
                                packageManager.getApplicationInfo("com.android.vending", 0);
                                hasPlayStore = true;
                            } catch (PackageManager.NameNotFoundException e) {
                                hasPlayStore = false;
                            }
                            // The "has_new_order_last_launch" flag is consumed as soon as it is
                            // seen. One new order allows at most one prompt attempt.
                            if (hasPlayStore && PersistData.instance().prefs.getBoolean("has_new_order_last_launch", false)) {
                                PersistData.instance().putBoolean("has_new_order_last_launch", false);
                                int shownTimes = PersistData.instance().prefs.getInt("total_rate_show_times", 0);
                                // The prompt is capped at three in total. For example, if the
                                // stored count is 0, the event is "in_app_review_1.displayed" and
                                // 1 is stored. Once the count reaches 3 this branch no longer
                                // runs.
                                if (shownTimes < 3) {
                                    int nextShowTime = shownTimes + 1;
                                    PurpleRainApp.isStarted = false;
                                    String eventName = "in_app_review_" + nextShowTime + ".displayed";
                                    AmplitudeValueHelper.inAppReviewRequested(eventName);
                                    HashMap<String, Object> params = new HashMap<>();
                                    // The last-order id falls back to Account.getLastOrderNo()
                                    // when the preference holds no value.
                                    params.put("last_order_id", PersistData.instance().prefs.getString("user_latest_order_id", Account.getLastOrderNo()));
                                    JallaTorAPI.trackCustomEvent(eventName, params, null);
                                    AppReviewHelper.checkoutAppReview(context);
                                    PersistData.instance().putInt(nextShowTime, "total_rate_show_times");
                                }
                            }
                        }
                        PurpleRainApp.isStarted = false;
                    }
                    // The splash content view is detached only on the non-welcome path.
                    if (context.splashScreen != null) {
                        context.splashScreen.detachContentView();
                    }
                }
                // This 500 ms post runs on both the welcome and non-welcome paths.
                context.mainHandler.postDelayed(new com.appsflyer.internal.PostedTaskRunnable(17), 500);
                break;
            case 8:
                context.drawerLayout.closeDrawers();
                View drawer = context.drawerLayout;
                // Case 8 posts an inline runnable instead of an action code, so its delayed work
                // is showChangePassword(false).
                drawer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.showChangePassword(false);
                    }
                }, 300);
                break;
            case 9:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 7), 300);
                break;
            case 10:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 2), 300);
                break;
            case 11:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 4), 300);
                break;
            case 12:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new HomeLaunchRunnable(context, 17), 300);
                break;
            case 13:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 9), 300);
                break;
            case 14:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 12), 300);
                break;
            case 15:
                context.drawerLayout.closeDrawers();
                context.drawerLayout.postDelayed(new ActivityActionRunnable(context, 5), 300);
                break;
            // Cases 16, 17 and default each open a localized URL with a VIEW intent. Any exception
            // from startActivity, such as no app handling the URL, is logged and not rethrown, so
            // the user sees nothing.
            case 16: {
                String url = Localize.getString(R.string.LINK_STI);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    MyLog.error(e.toString());
                }
                break;
            }
            case 17: {
                String url = Localize.getString(R.string.LINK_JALLATOR_COM);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    MyLog.error(e.toString());
                }
                break;
            }
            case 18:
                context.showHomeScreen();
                break;
            case 19:
                // The cart opens only once prices are ready. Otherwise the network check runs,
                // which may show its own alert.
                if (Price.isReady()) {
                    context.openShoppingCart();
                } else {
                    NetworkHelper.checkNetworkAvailableAndAlert(context);
                }
                break;
            default: {
                String url = Localize.getString(R.string.LINK_JALLATOR_COM);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    MyLog.error(e.toString());
                }
                break;
            }
        }
    }

}
