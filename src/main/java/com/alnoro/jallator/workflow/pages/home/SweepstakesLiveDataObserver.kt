/*
 * Reacts to sweepstake LiveData changes by rebuilding StartActivity's drawer items and signalling
 * a refresh, then showing or hiding the activity's SweepstakesDrawerView. The view is shown only
 * for a logged-in user whose sweepstake has isShowSweepstakes set; in that case its banner, item
 * list and info button are filled in. Otherwise the view is hidden and its GIF image is cleared.
 */
package com.alnoro.jallator.workflow.pages.home

import android.view.View
import androidx.lifecycle.Observer
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItemHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fp.commonbusiness.databinding.LayoutSweepstakesDrawerBinding
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerView

class SweepstakesLiveDataObserver(private val startActivity: StartActivity) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        // A value that is not a SweepStake throws ClassCastException; a null value is allowed.
        val sweepStake = value as SweepStake?
        val activity = startActivity
        val drawerItems: MutableList<DrawerItem>
        drawerItems = activity.drawerItems
        // The drawer items are rebuilt and the refresh is emitted on every change, including a
        // null value, because this happens before the early return.
        drawerItems.clear()
        drawerItems.addAll(DrawerItemHelper.getDrawerItems())
        Log.i(
            "SweepstakesDrawer",
            "SweepStakeLiveData onChanged size = " + drawerItems.size
        )
        activity.emitRefreshSignal()
        // sweepstakesDrawerView must already be set, because it is read before the null check. A
        // null sweepstake then leaves the view untouched.
        val view: SweepstakesDrawerView = activity.sweepstakesDrawerView!!
        val hasLogin = Account.hasLogin()
        if (sweepStake == null) {
            return
        }
        view.sweepStake = sweepStake
        if (hasLogin && sweepStake.isShowSweepstakes) {
            Log.i(
                "SweepstakesDrawer",
                " updateView VISIBLE"
            )
            view.visibility = View.VISIBLE
            // The banner is shown only once SweepstakesDrawerHelper is initialized; the rest of
            // the visible path runs either way.
            if (SweepstakesDrawerHelper.initialized) {
                view.showBanner(sweepStake)
            }
            if (sweepStake.sweepStakeItemList != null && !sweepStake.sweepStakeItemList.isEmpty()) {
                val context = view.context
                val binding: LayoutSweepstakesDrawerBinding = view.binding
                val layoutParams = binding.recyclerView.layoutParams
                // The list height makes room for every row at 54 dp each, so three items, if
                // dipToPixels gives 108 for 54 dp, get 324 px. The adapter is then replaced with a
                // new one for this sweepstake.
                layoutParams.height = sweepStake.sweepStakeItemList.size * DeviceUtil.dipToPixels(
                    context,
                    54.0f
                )
                val binding1: LayoutSweepstakesDrawerBinding = view.binding
                binding1.recyclerView.setAdapter(view.Adapter(sweepStake))
                val binding2: LayoutSweepstakesDrawerBinding = view.binding
                val adapter = binding2.recyclerView.adapter
                adapter?.notifyDataSetChanged()
            }
            view.addInfoButton()
        } else {
            Log.i("SweepstakesDrawer", " updateView GONE")
            view.visibility = View.GONE
            val binding: LayoutSweepstakesDrawerBinding = view.binding
            binding.gifImage.setImageBitmap(null)
        }
    }
}
