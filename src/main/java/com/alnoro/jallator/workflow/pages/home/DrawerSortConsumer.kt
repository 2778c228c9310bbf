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
     * The target must be a StartActivity and each event an Int. A sort runs only for the value 1;
     * every other value is logged and dropped.
     */
    override fun accept(o: Any) {
        val activity = target as StartActivity
            val v = o as Int
            Log.i("StartActivity", "debounceSubject onNext v = $v")
            if (v != 1) {
                return
            }
            val menuViews = activity.drawerItemViews
            val currentTimeMillis = System.currentTimeMillis()
            Log.i("StartActivity", "sortDrawerItem_start_ ")
            val items = activity.drawerItems
            // A null or empty item list returns before the elapsed-time log at the end, so those
            // calls leave no end entry.
            if (items == null) return
            try {
                if (items.isEmpty()) return
                // Ids of the items that belong on the springboard.
                val springBoardItemIds = ArrayList<String>().apply {
                    for (item in items) if (zoneCodes.contains(item.itemId)) add(item.itemId)
                }
                // When a drawer app config exists, the springboard apps come from it and
                // springBoardItemIds goes unused. Without a config, the pending items are filtered
                // by those ids instead.
                val drawerAppConfig = Account.getDrawerAppConfig()
                if (drawerAppConfig != null) {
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
                    // The first child of menuLinearLayout is kept. Everything after it is dropped
                    // before the rebuild.
                    if (menuLinearLayout.getChildCount() > 1) {
                        menuLinearLayout.removeViews(
                            1,
                            menuLinearLayout.getChildCount() - 1
                        )
                    }
                    sortMenuLayout.removeAllViews()
                    var it = items.iterator()
                    while (true) {
                        if (!it.hasNext()) {
                            break
                        }
                        val item = it.next()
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
                            // The item's view is looked up among the views already in menuViews.
                            // Every zone-code item resolves to the one view tagged "springboard".
                            // Any other item resolves to the view whose tag equals its itemId.
                            val menuViewItr = menuViews.iterator()
                            while (menuViewItr.hasNext()) {
                                val vi = menuViewItr.next() as View
                                if (item != null && vi.tag != null) {
                                    if (zoneCodes.contains(item.itemId)) {
                                        if ("springboard" == vi.tag) {
                                            drawerItemView = vi
                                            break
                                        }
                                    } else if (vi.tag.toString() == item.itemId) {
                                        // The sweepstakes_invite view is used only when
                                        // SweepstakesDrawerHelper is not showing sweepstakes and
                                        // SweepstakesDataHelper is. The loop still stops on a
                                        // matching tag, so a failed check leaves the item without
                                        // a view and it is not added.
                                        if (item.itemId != "sweepstakes_invite"
                                            || (!SweepstakesDrawerHelper.sweepstakeData.isShowSweepstakes
                                                    && SweepstakesDataHelper.sweepStake.isShowSweepstakes)
                                        ) {
                                            drawerItemView = vi
                                        }
                                        break
                                    }
                                }
                            }
                        }
                        // product_info needs a matched view. If none is found, the !! throws, the
                        // outer catch ends the whole pass, and the menu is left part-filled.
                        if (item.itemId == "product_info") {
                            val text = item.text
                            if (!TextUtils.isEmpty(text)) {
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
                        // Partner apps are skipped entirely while logged out. When logged in, a
                        // missing view is inflated and kept in menuViews. The tag set below lets
                        // later sorts find it again by itemId.
                        if (item.itemId.startsWith("partner_app")) {
                            if (!com.alnoro.jallator.info.Account.hasLogin()) {
                                continue
                            }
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
                            if (iconView != null && textView != null && noticeTag != null) {
                                // 8 is View.GONE.
                                noticeTag.setVisibility(8)
                                // Once the per-item "fp_drawer_item_clicked_" flag is set, the
                                // tapped icon URL is shown instead of the normal one.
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
                                    val bg_viewgroup =
                                        drawerItemView.findViewById<View>(R.id.bg_view)
                                    if (bg_viewgroup != null) {
                                        if (!TextUtils.isEmpty(baseColor)) {
                                            bg_viewgroup.setVisibility(0)
                                            bg_viewgroup.setBackgroundColor(Color.parseColor(baseColor))
                                        } else {
                                            bg_viewgroup.setVisibility(8)
                                        }
                                    }
                                } catch (e: Exception) {
                                    LoggerUtil.logException("exception", e)
                                }
                                activity.sortMenuLayout!!.addView(drawerItemView)
                                (drawerItemView as ViewGroup).getChildAt(
                                    (drawerItemView as ViewGroup).getChildCount() - 1
                                ).setVisibility(0)
                            } catch (exception: Exception) {
                                LoggerUtil.logException("exception", exception)
                            }
                        }
                    }
                    // This runs before the pass below, which chooses its target by current child
                    // visibility.
                    activity.refreshMcMenuItems()
                    // Hide the last child of the last visible menu item.
                    try {
                        // The loop walks backwards to find the last VISIBLE (0) item. Its last
                        // child is set to INVISIBLE (4), which keeps its space, rather than GONE.
                        for (i in activity.sortMenuLayout!!.getChildCount() - 1 downTo 0) {
                            val childAt = activity.sortMenuLayout!!.getChildAt(i)
                            if (childAt.getVisibility() == 0) {
                                (childAt as ViewGroup).getChildAt(
                                    childAt.getChildCount() - 1
                                ).setVisibility(4)
                                break
                            }
                        }
                    } catch (exception: Exception) {
                        LoggerUtil.logException("exception", exception)
                    }
                }
                // This runs even when either menu layout is null.
                activity.applyDrawerItemColors()
            } catch (exception: Exception) {
                LoggerUtil.logException("exception", exception)
            }
            Log.i(
                "StartActivity",
                "sortDrawerItem_end_" + (System.currentTimeMillis() - currentTimeMillis)
            )
    }

    /**
     * Here the target must be a PreUpsellSaveOrderDialog, while accept needs a StartActivity. So
     * one instance can serve only one of the two roles.
     */
    override fun onOverlayDeclined(event: FeaturedMyDealOverlayActivity) {
        (target as PreUpsellSaveOrderDialog).goToShippingAddress(event)
    }
}
