/*
 * Hosts FPInviteAndEarnFragment under the invite-and-earn title and passes it the "from" value
 * that the launcher put in the intent. On a fresh start it creates the fragment and puts it in
 * R.id.frag. After recreation it reuses the instance the FragmentManager restored. Activity
 * results, saved state and live-chat parameters are delegated to that fragment whenever it is set.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentManager

import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R

class FPInviteAndEarnActivity : FBYActivity() {
    private var fragment: FPInviteAndEarnFragment? = null

    /**
     * The activity's own page key and title apply only while no fragment is assigned.
     */
    public override fun getChatParams(): LiveChatParams {
        if (null != fragment) {
            return (fragment!!.getChatParams())
        }
        val title = getString(R.string.TXT_TITLE_INVITE_AND_EARN)
        return LiveChatParams("EarnBonusPrints", title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != fragment) {
            fragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_and_earn)
        val actionBar: ActionBar? = supportActionBar
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        title = resources.getString(R.string.TXT_TITLE_INVITE_AND_EARN)
        val myIntent = this.intent
        // from may be null and is passed to the fragment's arguments unchanged.
        val from = myIntent.getSerializableExtra("from") as RewardsManager.WhereFrom?
        val restored = supportFragmentManager.findFragmentById(R.id.frag) as? FPInviteAndEarnFragment
        // A restored fragment already carries its state, so the method returns before replace
        // would discard it.
        if (savedInstanceState != null && restored != null) {
            this.fragment = restored
            return
        }
        val newFragment = FPInviteAndEarnFragment()
        val args = Bundle()
        args.putSerializable("from", from)
        newFragment.arguments = args
        this.fragment = newFragment

        val mgr: FragmentManager? = this.supportFragmentManager
        val ft: androidx.fragment.app.FragmentTransaction = mgr!!.beginTransaction()
        // The fragment goes into R.id.frag, the same container that findFragmentById checks on
        // recreation.
        ft.replace(R.id.frag, newFragment, null)
        ft.commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (null != fragment) {
            // The fragment writes its state into the activity's bundle, after the superclass has
            // saved its own.
            fragment!!.onSaveInstanceState(outState)
        }
    }

    companion object {
        @JvmStatic
        fun startInviteAndEarnActivity(from: RewardsManager.WhereFrom?, activity: Activity) {
            val intent = Intent(activity, FPInviteAndEarnActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("from", from)
            activity.startActivity(intent)
            // The slide-in transition is applied right after startActivity, so the new page enters
            // from the right.
            activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }
    }
}
