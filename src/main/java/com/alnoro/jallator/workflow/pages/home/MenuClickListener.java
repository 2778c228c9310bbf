/*
 * Handles taps in StartActivity's menu, with the constructor's actionId picking one of 25 numbered
 * branches or the live-chat default. Most branches do not navigate directly: they post a
 * HomeLaunchRunnable or ActivityActionRunnable with a fixed action number on drawerLayout 200 ms
 * later, and drop the tap when drawerLayout is null. Several first require
 * checkNetworkAvailableAndAlert to pass. Some write PersistData flags, and
 * MyDealsVisibilityFunction reads is_drawer_mydeals_clicked back to pick the My Deals icon. Three
 * branches share StartActivity.hasResumed, so they post at most one navigation until it is set
 * true again. Action 24 toggles the navigation drawer and refreshes its header before opening it.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.helper.NetworkHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.MyLog;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.MultiAPIRepository;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;
import com.alnoro.jallator.workflow.pages.tellafriend.FPInviteAndEarnFragment;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.sweepstakes.MDShareActivity;

import java.util.ArrayList;
import java.util.HashMap;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Fixed at construction: values 0 to 24 select a branch, and any other value opens the
     * live-chat help sheet.
     */
    public final int actionId;
    public final StartActivity activity;

    public MenuClickListener(StartActivity startActivity, int actionId) {
        this.actionId = actionId;
        this.activity = startActivity;
    }

    @Override
    public final void onClick(View view) {
        StartActivity startActivity = this.activity;
        switch (this.actionId) {
            // Opens the share screen at once, with no delay or network check, and tracks
            // click_sweepstakes_invite on the drawer_sweepstakes_invite screen.
            case 0:
                boolean logEnabled = StartActivity.logEnabled;
                MDShareActivity.startShareActivity(startActivity);
                TrackRepository.getInstance().getClass();
                TrackRepository.trackEventWithScreen("click_sweepstakes_invite", "drawer_sweepstakes_invite");
                return;
            case 1:
                // The home layout is disabled and re-enabled within this same call, so it is
                // enabled again before the posted action 28 runs 200 ms later. drawerLayout is
                // used here without a null check, so it must already be set.
                startActivity.getHomeLayout().setEnabled(false);
                startActivity.drawerLayout.postDelayed(new ActivityActionRunnable(startActivity, 28), 200);
                startActivity.getHomeLayout().setEnabled(true);
                return;
            case 2:
                View view2 = startActivity.drawerLayout;
                if (view2 != null) {
                    // Posts HomeLaunchRunnable action 8. Cases 4, 5, 12 and 22 repeat this 200 ms
                    // pattern with other action numbers.
                    view2.postDelayed(new HomeLaunchRunnable(startActivity, 8), 200);
                    return;
                }
                return;
            case 3:
                boolean logEnabled2 = StartActivity.logEnabled;
                // When GestureUtil.isFastDoubleClick returns true, the whole tap is ignored.
                if (!GestureUtil.isFastDoubleClick()) {
                    // A logged-in user is logged out here; a logged-out user instead gets
                    // HomeLaunchRunnable action 1 posted after 200 ms.
                    if (Account.hasLogin()) {
                        Account.logoutByUser();
                        // After logout, ab, activity, register and preferences are fetched again
                        // in one fetchMultiData call. The cart is then cleared and the drawer is
                        // redrawn for the logged-out state.
                        ArrayList apiNames = new ArrayList();
                        apiNames.add("ab");
                        apiNames.add("activity");
                        apiNames.add("register");
                        apiNames.add("preferences");
                        MultiAPIRepository.getInstance().fetchMultiData(true, false, apiNames, null);
                        PurpleRainApp.getLastInstance().clearCart(PurpleRainApp.CLEARCARTTYPE.Default);
                        startActivity.updateDrawerForLogin(false);
                        Fragment fragment = startActivity.myOrdersFragment;
                        // A visible my-orders or change-password fragment is replaced by the home
                        // screen, but only when homeFragment exists. The two checks are
                        // independent of each other.
                        if (fragment != null && fragment.isVisible() && startActivity.homeFragment != null) {
                            startActivity.showHomeScreen();
                        }
                        Fragment fragment2 = startActivity.changePasswordFragment;
                        if (fragment2 != null && fragment2.isVisible() && startActivity.homeFragment != null) {
                            startActivity.showHomeScreen();
                            return;
                        }
                        return;
                    }
                    View view3 = startActivity.drawerLayout;
                    if (view3 != null) {
                        view3.postDelayed(new HomeLaunchRunnable(startActivity, 1), 200);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                View view4 = startActivity.drawerLayout;
                if (view4 != null) {
                    view4.postDelayed(new HomeLaunchRunnable(startActivity, 13), 200);
                    return;
                }
                return;
            case 5:
                View view5 = startActivity.drawerLayout;
                if (view5 != null) {
                    view5.postDelayed(new HomeLaunchRunnable(startActivity, 9), 200);
                    return;
                }
                return;
            case 6:
                boolean logEnabled3 = StartActivity.logEnabled;
                // checkNetworkAvailableAndAlert gates the launch: when it returns false, nothing
                // is posted. Cases 7 to 11, 14, 15, 18 and 20 use the same gate.
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view6 = startActivity.drawerLayout;
                    if (view6 != null) {
                        view6.postDelayed(new HomeLaunchRunnable(startActivity, 15), 200);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                boolean logEnabled4 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view7 = startActivity.drawerLayout;
                    if (view7 != null) {
                        view7.postDelayed(new HomeLaunchRunnable(startActivity, 5), 200);
                        return;
                    }
                    return;
                }
                return;
            case 8:
                boolean logEnabled5 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    // Only this branch wraps the post in a try; an exception is logged with
                    // MyLog.error and the tap ends.
                    try {
                        View view8 = startActivity.drawerLayout;
                        if (view8 != null) {
                            view8.postDelayed(new HomeLaunchRunnable(startActivity, 10), 200);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        MyLog.error(e.toString());
                        return;
                    }
                } else {
                    return;
                }
            case 9:
                boolean logEnabled6 = StartActivity.logEnabled;
                // The Amplitude tap event is sent before the network check, so it is recorded even
                // when the launch is then skipped.
                AmplitudeEventHelper.PADrawerrTapped();
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view9 = startActivity.drawerLayout;
                    if (view9 != null) {
                        view9.postDelayed(new HomeLaunchRunnable(startActivity, 6), 200);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                boolean logEnabled7 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view10 = startActivity.drawerLayout;
                    if (view10 != null) {
                        view10.postDelayed(new HomeLaunchRunnable(startActivity, 12), 200);
                        return;
                    }
                    return;
                }
                return;
            case 11:
                boolean logEnabled8 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view11 = startActivity.drawerLayout;
                    if (view11 != null) {
                        view11.postDelayed(new HomeLaunchRunnable(startActivity, 3), 200);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                View view12 = startActivity.drawerLayout;
                if (view12 != null) {
                    view12.postDelayed(new HomeLaunchRunnable(startActivity, 4), 200);
                    return;
                }
                return;
            case 13:
                View view13 = startActivity.drawerLayout;
                if (view13 != null) {
                    // There is no network check here, as in cases 2, 4, 5, 12, 16, 17, 19, 21 and
                    // 22; only a non-null drawerLayout matters.
                    view13.postDelayed(new ActivityActionRunnable(startActivity, 29), 200);
                    return;
                }
                return;
            case 14:
                boolean logEnabled9 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view14 = startActivity.drawerLayout;
                    if (view14 != null) {
                        // ActivityActionRunnable 25 is posted only when the network check passes;
                        // case 20 does the same with action 23.
                        view14.postDelayed(new ActivityActionRunnable(startActivity, 25), 200);
                        return;
                    }
                    return;
                }
                return;
            case 15:
                boolean logEnabled10 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view15 = startActivity.drawerLayout;
                    if (view15 != null) {
                        view15.postDelayed(new HomeLaunchRunnable(startActivity, 14), 200);
                        return;
                    }
                    return;
                }
                return;
            case 16:
                if (startActivity.drawerLayout != null) {
                    // The product-info text view is looked up inside productInfoLayout now and
                    // handed to DrawerItemRunnable action 2. productInfoLayout must be non-null
                    // whenever drawerLayout is.
                    TextView textView = (TextView) startActivity.productInfoLayout.findViewById(R.id.sliding_menu_productinfo_txt);
                    startActivity.drawerLayout.postDelayed(new DrawerItemRunnable(2, startActivity, textView), 200);
                    return;
                }
                return;
            case 17:
                if (startActivity.drawerLayout != null) {
                    MyDealsHelper.getInstance().getClass();
                    // Marks My Deals as clicked; MyDealsVisibilityFunction reads this flag to
                    // switch the drawer icon to ic_mydeals_testgroup.
                    PersistData.instance().putBoolean("is_drawer_mydeals_clicked", true);
                    JallaTorAPI.getsInstance().getClass();
                    // trackMarketEvent sends click_mydeals_springboard_drawer_d apart from the
                    // click_drawer_mydeals event built below, so one tap sends two market records.
                    JallaTorAPI.trackMarketEvent("click_mydeals_springboard_drawer_d", null, null);
                    HashMap hashMap = new HashMap();
                    hashMap.put("event", "click_drawer_mydeals");
                    McUtils.getInstance().getClass();
                    McActivityModel loadSavedModel = McUtils.loadSavedModel();
                    // The event gets an activity_name only when the saved MC model exists and is a
                    // drawer-deals model. The session key is added before the event is posted to
                    // urlMarketCollect.
                    if (loadSavedModel != null && loadSavedModel.isDrawerDeals()) {
                        hashMap.put("activity_name", loadSavedModel.getActivityName());
                    }
                    JallaTorAPI.getsInstance().getClass();
                    HashMap methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect());
                    JallaTorAPI.addSessionKeyIfHave(hashMap);
                    JallaTorAPI.postRequest2(methodNameQueryMap, hashMap, null);
                    // The tracking above runs on every tap, but navigation is posted only if
                    // hasResumed is true. Because the flag is cleared afterwards, a second tap
                    // before hasResumed is set true again posts nothing. Cases 18 and 21 follow
                    // the same rule.
                    if (startActivity.hasResumed) {
                        startActivity.drawerLayout.postDelayed(new ActivityActionRunnable(startActivity, 1), 200);
                    }
                    startActivity.hasResumed = false;
                    return;
                }
                return;
            case 18:
                boolean logEnabled11 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view16 = startActivity.drawerLayout;
                    if (view16 != null) {
                        // hasResumed is checked after the network gate, so a tap that fails the
                        // gate leaves it unchanged.
                        if (startActivity.hasResumed) {
                            view16.postDelayed(new HomeLaunchRunnable(startActivity, 0), 200);
                        }
                        startActivity.hasResumed = false;
                        return;
                    }
                    return;
                }
                return;
            case 19:
                if (startActivity.drawerLayout != null) {
                    RewardsManager.getInstance().getClass();
                    // Marks the rewards entry as clicked before HomeLaunchRunnable action 11 is
                    // posted.
                    PersistData.instance().putBoolean("is_drawer_reward_clicked", true);
                    startActivity.drawerLayout.postDelayed(new HomeLaunchRunnable(startActivity, 11), 200);
                    return;
                }
                return;
            case 20:
                boolean logEnabled12 = StartActivity.logEnabled;
                if (NetworkHelper.checkNetworkAvailableAndAlert(startActivity)) {
                    View view17 = startActivity.drawerLayout;
                    if (view17 != null) {
                        view17.postDelayed(new ActivityActionRunnable(startActivity, 23), 200);
                        return;
                    }
                    return;
                }
                return;
            case 21:
                if (startActivity.drawerLayout != null) {
                    MyDealsHelper.getInstance().getClass();
                    // is_drawer_frame_clicked is set on every tap, even when hasResumed blocks the
                    // posted action 27.
                    PersistData.instance().putBoolean("is_drawer_frame_clicked", true);
                    if (startActivity.hasResumed) {
                        startActivity.drawerLayout.postDelayed(new ActivityActionRunnable(startActivity, 27), 200);
                    }
                    startActivity.hasResumed = false;
                    return;
                }
                return;
            case 22:
                View view18 = startActivity.drawerLayout;
                if (view18 != null) {
                    view18.postDelayed(new ActivityActionRunnable(startActivity, 26), 200);
                    return;
                }
                return;
            case 23:
                // mcPoDialog must be non-null here; the dismiss is followed by two close-tracking
                // calls.
                startActivity.mcPoDialog.dismiss();
                McTrackingUtils.trackMCPoClose();
                McTrackingUtils.ampTrackMcMenuPODismissed();
                return;
            case 24:
                // drawerLayout and navigationView are read without null checks, so both must be
                // set before action 24 fires.
                DrawerLayout drawerLayout = startActivity.drawerLayout;
                NavigationView navigationView = startActivity.navigationView;
                drawerLayout.getClass();
                // If the navigation view's drawer is open, the tap only runs the
                // drawer call.
                if (drawerLayout.isDrawerOpen(navigationView)) {
                    startActivity.drawerLayout.closeDrawers();
                } else if (startActivity.currentFragment instanceof FPInviteAndEarnFragment) {
                    startActivity.setToolbarBackIcon(true);
                    startActivity.refreshHomeAndMenu();
                } else {
                    // With a login and no update running, the retry count restarts at 0 and the
                    // account is fetched again. The count is hidden, the progress view
                    // is shown and the logo is centred.
                    if (Account.hasLogin() && !Account.updatingAccountInfo) {
                        StartActivity.accountRetryCount = 0;
                        startActivity.updateAccountInfoAsync();
                        startActivity.remainingCountText.setVisibility(View.GONE);
                        startActivity.remainingProgress.setVisibility(View.VISIBLE);
                        startActivity.logoLayout.setGravity(Gravity.CENTER);
                    } else {
                        // Otherwise the count stays visible, and the logo sits left and vertically
                        // centred.
                        Log.d("remaincount", "Account.updatingAccountInfo = " + Account.updatingAccountInfo);
                        startActivity.remainingCountText.setVisibility(View.VISIBLE);
                        startActivity.remainingProgress.setVisibility(View.GONE);
                        startActivity.logoLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                    // The email label is refreshed only for a logged-in user; otherwise it keeps
                    // whatever text it had.
                    if (Account.hasLogin()) {
                        TextView emailView = startActivity.accountEmail;
                        if (emailView != null) {
                            emailView.setText(Account.getEmail());
                        }
                    }
                    // A failure in refreshHolidayCardStyle is logged and does not stop the drawer
                    // from opening.
                    try {
                        startActivity.refreshHolidayCardStyle();
                    } catch (Exception e) {
                        LoggerUtil.logException("exception", e);
                    }
                    startActivity.drawerLayout.openDrawer(startActivity.navigationView);
                    // Both the navigation view and the drawer's scroll view are reset to the top,
                    // so the drawer opens at its first entry each time.
                    startActivity.navigationView.scrollTo(0, 0);
                    startActivity.drawerScrollView.scrollTo(0, 0);
                }
                return;
            default:
                // Any actionId outside 0 to 24 opens the live-chat help bottom sheet with
                // LiveChatParams built from Home.
                boolean logEnabled14 = StartActivity.logEnabled;
                startActivity.getClass();
                LiveChatManager.showHelpBottomSheet(startActivity, new LiveChatParams("Home", ""));
                return;
        }
    }
}
