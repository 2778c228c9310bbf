/*
 * Handles clicks for FPInviteAndEarnFragment, with the action code choosing the behaviour. The
 * share action records tracking events, requests invite-and-earn when the user is logged in and
 * opens FPShareActivity. Any other action copies the fragment's invite code to the clipboard and
 * confirms with a toast.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.home.HomeFragment
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpie.R

class InviteEarnClickListener(
    private val fragment: FPInviteAndEarnFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (this.action) {
            SHARE_BTN -> {
                fragment.trackEvent("EarnBonusPrints.Earn.Clicked")

                // A non-empty fromPage adds a source-specific event, e.g. "home" tracks
                // "click_invite_and_earn_home", before the generic event that is always tracked.
                if (!TextUtils.isEmpty(fragment.fromPage)){
                    HomeFragment.trackHomeInviteScreen(
                        "click_invite_and_earn_" + fragment.fromPage,
                        "invite_and_earn"
                    )
                }

                HomeFragment.trackHomeInviteScreen("click_invite_and_earn", "invite_and_earn")
                if (Account.hasLogin()) {
                    RewardsManager.requestInviteAndEarn()
                }

                val activity = fragment.mActivity
                if (activity != null) {
                    // Only the activity is passed, so fromRewards stays false and FPShareActivity
                    // shows its invite-success toast when message 2 arrives.
                    FPShareActivity.startShareActivity(activity = activity)
                }
            }
            else -> {

                val activity = fragment.mActivity
                if (activity != null) {
                    // Failures while reaching the clipboard or showing the toast are logged
                    // instead of crashing the click.
                    try {
                        val clipboard =
                            activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("Label", fragment.inviteCode)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(
                            activity,
                            fragment.getString(R.string.TXT_SHARE_HAVE_COPY),
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }

                }
            }
        }
    }

    companion object {
        /**
         * Every action value other than this one selects the copy-code branch.
         */
        const val SHARE_BTN = 0
    }

}
