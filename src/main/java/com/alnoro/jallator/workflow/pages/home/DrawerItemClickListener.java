/*
 * Handles taps on StartActivity drawer entries, with actionId deciding how payload is read. Action
 * 0 shows a cancelable SweepStakeOverlayDialog for a SweepStake and records a tracking event. Any
 * other value passes a DrawerItem to DrawerItemClickTask, which closes the drawer and then opens
 * the item's URL.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.text.TextUtils;
import android.view.View;

import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake;

public final class DrawerItemClickListener implements View.OnClickListener {
    public final int actionId;
    public final StartActivity activity;
    /**
     * Must be a SweepStake when actionId is 0 and a DrawerItem otherwise, because the casts in
     * onClick throw ClassCastException on any other type.
     */
    public final Object payload;

    public DrawerItemClickListener(StartActivity startActivity, Object payload, int actionId) {
        this.actionId = actionId;
        this.activity = startActivity;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                StartActivity startActivity = this.activity;
                SweepStake sweepStake = (SweepStake) this.payload;
                boolean logEnabled = StartActivity.logEnabled;
                SweepStakeOverlayDialog dialog = new SweepStakeOverlayDialog(startActivity, startActivity, sweepStake);
                dialog.setCancelable(true);
                dialog.show();
                TrackRepository.getInstance().getClass();
                TrackRepository.trackEventWithScreen("click_sweepstakes_invite_info", "drawer_sweepstakes_invite");
                return;
            default:
                StartActivity hostActivity = this.activity;
                DrawerItem drawerItem = (DrawerItem) this.payload;
                boolean logEnabled2 = StartActivity.logEnabled;
                // A null or empty targetUrl, or a null drawerLayout, makes the tap do nothing;
                // otherwise task action 1 runs 200 ms later.
                if (!TextUtils.isEmpty(drawerItem.targetUrl) && hostActivity.drawerLayout != null) {
                    hostActivity.drawerLayout.postDelayed(new DrawerItemClickTask(hostActivity, drawerItem, 1), 200);
                    return;
                }
                return;
        }
    }
}
