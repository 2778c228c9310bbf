/*
 * Handles taps on the home screen, with type choosing the action. Type 0 logs the call-to-action
 * tap to three trackers and opens photo selection. Type 1 opens invite-and-earn, type 2 opens free
 * collections, and any other value logs a get-started click and opens photo selection.
 * HomeLayoutRunnable attaches type 0 to the root layout and type 3 to the CTA view.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.view.View;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

public final class HomeClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int type;

    public HomeClickListener(HomeFragment homeFragment, int type) {
        this.type = type;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    McUtils.getInstance();
                    HomeBaseFragment.startSelectPhoto(this.fragment.getActivity());
                    JallaTorAPI.getsInstance();
                    JallaTorAPI.trackScreenEvent("click_getstart_of_home", "home_view", null, null);
                } else {
                    HomeFragment.trackHomeInviteScreen("click_free_collection", "home_view");
                    this.fragment.showFreeCollections();
                }
            } else {
                HomeFragment.trackHomeInviteScreen("click_invite_and_earn", "home_view");
                // The host activity may be gone or closing when the tap arrives. Both checks keep
                // the cast to StartActivity and the navigation away from an activity that is no
                // longer live.
                if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
                    StartActivity startActivity = (StartActivity) this.fragment.getActivity();
                    // Signed-in users go to the rewards screen with "home" as the source, and
                    // everyone else sees the invite dialog instead.
                    if (Account.hasLogin()) {
                        startActivity.showRewardsFragmentForInvite("home");
                    } else {
                        startActivity.showInviteEarnDialog();
                    }
                }
            }
        } else {
            AmplitudeEventHelper.homeScreenButtonTapped("CallToAction");
            JallaTorAPI.getsInstance();
            ClickHomeCallback callback = new ClickHomeCallback();
            JallaTorAPI.trackMarketEvent("click_home", null, callback);
            McTrackingUtils.trackNormalHomeClick(HomeEventManager.getMcType(), "click_normal_home");
            McUtils.getInstance();
            HomeBaseFragment.startSelectPhoto(this.fragment.getActivity());
        }
    }
}
