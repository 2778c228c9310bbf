/*
 * Overlay dialog for one reward; getServerUrl returns that reward's overlayUrl, and
 * MyRewardsFragment creates and shows it in showRewardOverlay.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.tools.OverlayDialog;

class RewardOverlayDialog extends OverlayDialog {
    private final Reward overlayReward;
    RewardOverlayDialog(FragmentActivity activity, Reward reward) {
        super(activity);
        this.overlayReward = reward;
    }

    @Override
    public String getServerUrl() {
        return overlayReward.overlayUrl;
    }
}
