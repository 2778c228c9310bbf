/*
 * accept listens for debounced signals, and only the value 1 triggers a rebuild. The rebuild first
 * refreshes the springboard apps. It then rebuilds sortMenuLayout in the order of
 * activity.drawerItems. Existing views from drawerItemViews are reattached by matching their tag.
 * Highlighted items get a new FreePCUDrawerItemView, and partner_app rows are inflated when
 * missing. Afterwards refreshMcMenuItems runs, the last visible row loses its last child's
 * visibility, and applyDrawerItemColors runs. The same class handles a declined featured overlay
 * by casting target to PreUpsellSaveOrderDialog. For that reason target must be a StartActivity
 * for accept and that dialog for onOverlayDeclined. Exceptions during the rebuild are logged, not
 * thrown, and the elapsed time is logged at the end.
 */
package com.alnoro.jallator.workflow.pages.home

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.home.drawer.FPDrawerSpringBoard
import com.alnoro.jallator.workflow.pages.home.view.FreePCUDrawerItemView
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.springboard.zoneCodes
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.mydeals.featured.FeaturedMyDealOverlayActivity
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper
import io.reactivex.rxjava3.functions.Consumer

// Re-sorts the drawer items on debounceSubject events; also forwards a declined featured deal overlay.
class DrawerSortConsumer(val target: Any) :
    Consumer<Any>, MyDealsHelper.OnFeaturedOverlayDeclined {

    /**
     * Both casts sit outside the try block. A target that is not a StartActivity, or a value that
     * is not an Int, throws ClassCastException to the caller.
     */
    override fun accept(value: Any) {
        val activity = target as StartActivity
            val signal = value as Int
            Log.i("StartActivity", "debounceSubject onNext v = $signal")
            // Signals other than 1 are only logged and change nothing.
            if (signal != 1) {
                return
            }
            val menuViews = activity.drawerItemViews
            val startTime = System.currentTimeMillis()
            Log.i("StartActivity", "sortDrawerItem_start_ ")
            val items = activity.drawerItems
            // A null or empty list returns from accept, so the drawer stays as it is and the
            // closing timing log is not written.
            if (items == null) return
            try {
                if (items.isEmpty()) return
                // Ids of the items that belong on the springboard.
                val springBoardItemIds = ArrayList<String>().apply {
                    // This collects, in drawer order, the ids listed in zoneCodes. They are only
                    // used when no drawer app config exists.
                    for (item in items) if (zoneCodes.contains(item.itemId)) add(item.itemId)
                }
                val drawerAppConfig = Account.getDrawerAppConfig()
                if (drawerAppConfig != null) {
                    // A config-derived app list replaces the LiveData value only when it is
                    // non-null. Otherwise the previous springboard apps stay.
                    val apps = FPDrawerSpringBoard.getNewDrawerApps(activity, drawerAppConfig)
                    if (apps != null) {
                        activity.springBoardViewModel!!.springBoardApps.value = apps
                    }
                } else {
                    activity.springBoardViewModel!!
                        .updateSpringBoardItems(activity.pendingItems, springBoardItemIds)
                }
                val menuLinearLayout = activity.menuLinearLayout
                val sortMenuLayout = activity.sortMenuLayout
                if (menuLinearLayout != null && sortMenuLayout != null) {
                    // The first child of menuLinearLayout is kept and every later one is removed.
                    // For example, 4 children gives removeViews(1, 3).
                    if (menuLinearLayout.getChildCount() > 1) {
                        menuLinearLayout.removeViews(
                            1,
                            menuLinearLayout.getChildCount() - 1
                        )
                    }
                    // The views leave the layout but stay in menuViews. That lets the loop below
                    // find them again by tag and reattach them in the new order.
                    sortMenuLayout.removeAllViews()
                    var itemIterator = items.iterator()
                    while (true) {
                        if (!itemIterator.hasNext()) {
                            break
                        }
                        val item = itemIterator.next()
                        var drawerItemView: View?
                        if (item != null && item.highlighted) {
                            val pcuItemView = FreePCUDrawerItemView(activity, null)
                            drawerItemView = pcuItemView
                            pcuItemView.bindItem(item)
                            drawerItemView.setOnClickListener(
                                FreePCUDrawerItemClickListener(
                                    activity,
                                    item
                                )
                            )
                        } else {
                            drawerItemView = null
                            // Every zoneCodes item resolves to the single view tagged springboard.
                            // Because each re-add first detaches that view from its parent, it
                            // ends up once, at the position of the last zone item in the list.
                            val menuViewItr = menuViews.iterator()
                            while (menuViewItr.hasNext()) {
                                val menuView = menuViewItr.next() as View
                                if (item != null && menuView.tag != null) {
                                    if (zoneCodes.contains(item.itemId)) {
                                        if ("springboard" == menuView.tag) {
                                            drawerItemView = menuView
                                            break
                                        }
                                    } else if (menuView.tag.toString() == item.itemId) {
                                        // A sweepstakes_invite view is reused only when
                                        // SweepstakesDrawerHelper's data says not to show and
                                        // SweepstakesDataHelper's data says to show. The break
                                        // ends the search at the first tag match either way,
                                        // leaving the view null when the check fails.
                                        if (item.itemId != "sweepstakes_invite"
                                            || (!SweepstakesDrawerHelper.sweepstakeData.isShowSweepstakes
                                                    && SweepstakesDataHelper.sweepStake.isShowSweepstakes)
                                        ) {
                                            drawerItemView = menuView
                                        }
                                        break
                                    }
                                }
                            }
                        }
                        if (item.itemId == "product_info") {
                            val text = item.text
                            if (!TextUtils.isEmpty(text)) {
                                // The product_info branch requires a view found by tag, because
                                // drawerItemView is dereferenced with !!. Text and icon are only
                                // overwritten when the item supplies them.
                                val productText = drawerItemView!!.findViewById<TextView>(
                                    R.id.sliding_menu_productinfo_txt
                                )
                                productText?.text = text
                            }
                            val iconUrl = item.iconUrl
                            if (!TextUtils.isEmpty(iconUrl)) {
                                val productIcon = drawerItemView!!.findViewById<ImageView>(
                                    R.id.sliding_menu_productinfo
                                )
                                FPImageLoader.getInstance()
                                    .displayImageWithOptions(
                                        iconUrl,
                                        productIcon,
                                        FPImageLoader.defaultOptions
                                    )
                            }
                            drawerItemView!!.setTag(item.itemId)
                        }
                        if (item.itemId.startsWith("partner_app")) {
                            // A partner_app item is skipped entirely when not logged in, so it
                            // gets no row at all.
                            if (!com.alnoro.jallator.info.Account.hasLogin()) {
                                continue
                            }
                            // A missing row is inflated without attaching it and appended to
                            // menuViews. Together with the tag set below, that lets later sorts
                            // reuse it.
                            drawerItemView = drawerItemView
                                ?: LayoutInflater.from(activity)
                                    .inflate(
                                        R.layout.drawer_item,
                                        activity.sortMenuLayout,
                                        false
                                    )
                                    .also { menuViews.add(it) }
                            val iconView = drawerItemView.findViewById<ImageView>(R.id.menu_icon)
                            val textView = drawerItemView.findViewById<TextView>(R.id.menu_text)
                            val noticeTag = drawerItemView.findViewById<ImageView>(
                                R.id.menu_notice
                            )
                            // Icon, text and tint are applied only when all three child views
                            // exist. The click listener and tag are set regardless.
                            if (iconView != null && textView != null && noticeTag != null) {
                                noticeTag.setVisibility(View.GONE)
                                // The per-item pref key fp_drawer_item_clicked_ plus itemId picks
                                // tappedIconUrl once the item has been tapped, and iconUrl before
                                // that.
                                val tapped = PersistData.instance().prefs.getBoolean(
                                    "fp_drawer_item_clicked_" + item.itemId,
                                    false
                                )
                                MDResourceHelper.getInstance()
                                    .loadImageFullSize(
                                        if (tapped) item.tappedIconUrl else item.iconUrl,
                                        iconView,
                                        null
                                    )
                                textView.text = item.text
                                if (!TextUtils.isEmpty(item.textColor)) {
                                    textView.setTextColor(
                                        ColorUtil.colorWithHexString(item.textColor)
                                    )
                                }
                                if (!TextUtils.isEmpty(item.iconColor)) {
                                    iconView.setImageTintList(
                                        ColorStateList.valueOf(
                                            ColorUtil.colorWithHexString(item.iconColor)
                                        )
                                    )
                                }
                            }
                            drawerItemView.setOnClickListener(
                                DrawerItemClickListener(
                                    activity,
                                    item,
                                    1
                                )
                            )
                            drawerItemView.setTag(item.itemId)
                        }
                        // Items left without a view are dropped from this rebuild. That covers no
                        // tag match and an unmet sweepstakes check.
                        if (drawerItemView != null) {
                            try {
                                //If it has been inflated and has parent layout, remove it on sort menu
                                if (drawerItemView.getParent() != null) {
                                    val parent = drawerItemView.getParent() as ViewGroup
                                    parent.removeView(drawerItemView)
                                }
                                try {
                                    //Custom background drawer color
                                    val baseColor: String? = null
                                    val bgView =
                                        drawerItemView.findViewById<View>(R.id.bg_view)
                                    if (bgView != null) {
                                        if (!TextUtils.isEmpty(baseColor)) {
                                            bgView.setVisibility(View.VISIBLE)
                                            bgView.setBackgroundColor(Color.parseColor(baseColor))
                                        } else {
                                            bgView.setVisibility(View.GONE)
                                        }
                                    }
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception", e)
                                }
                                // Each added row has its last child made visible here. The pass
                                // below then hides it again on the final visible row only. A
                                // failure is logged per row, so the loop continues with the next
                                // item.
                                activity.sortMenuLayout!!.addView(drawerItemView)
                                (drawerItemView as ViewGroup).getChildAt(
                                    drawerItemView.getChildCount() - 1
                                ).setVisibility(View.VISIBLE)
                            } catch (exception: Exception) {
                                LoggerUtil.logException("exception", exception)
                            }
                        }
                    }
                    // This runs only after every row has been re-added to sortMenuLayout.
                    activity.refreshMcMenuItems()
                    // Hide the last child of the last visible menu item.
                    try {
                        // The loop walks backwards to find the last VISIBLE item. Its last
                        // child is set to INVISIBLE, which keeps its space, rather than GONE.
                        for (i in activity.sortMenuLayout!!.getChildCount() - 1 downTo 0) {
                            val child = activity.sortMenuLayout!!.getChildAt(i)
                            if (child.getVisibility() == View.VISIBLE) {
                                (child as ViewGroup).getChildAt(
                                    child.getChildCount() - 1
                                ).setVisibility(View.INVISIBLE)
                                break
                            }
                        }
                    } catch (exception: Exception) {
                        LoggerUtil.logException("exception", exception)
                    }
                }
                // This runs even when menuLinearLayout or sortMenuLayout is null, since it sits
                // outside that check.
                activity.applyDrawerItemColors()
            } catch (exception: Exception) {
                LoggerUtil.logException("exception", exception)
            }
            Log.i(
                "StartActivity",
                "sortDrawerItem_end_" + (System.currentTimeMillis() - startTime)
            )
    }

    /**
     * This casts target to PreUpsellSaveOrderDialog. A StartActivity target would throw
     * ClassCastException here.
     */
    override fun onOverlayDeclined(event: FeaturedMyDealOverlayActivity) {
        (target as PreUpsellSaveOrderDialog).goToShippingAddress(event)
    }
}
