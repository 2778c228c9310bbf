/*
 * Builds the home page inside binding.homeContainer from the McType in the fragment arguments:
 * setMcType inflates the matching layout, wires the head behavior, banner, video player and click
 * listeners, and stores the result in homeView, which the other methods read. For McMenuOthersPCU,
 * McBannerLoadingListener calls sizeBannerView and setInfoButton after the banner image loads, and
 * sizeBannerView caches the size that refreshLayout compares against to refresh at once or wait
 * for a FrameLayoutSizeListener. binding exists only after onCreateView, so several methods check
 * it first; onDestroyView and release free the player, the layout listener and the event receiver.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.google.common.collect.ImmutableList
import com.alnoro.jallator.Cart
import com.alnoro.jallator.main.databinding.FragmentHomeBinding
import com.alnoro.jallator.tools.TrustPilotHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.home.view.HomeBgImageView
import com.alnoro.jallator.workflow.pages.upsell.McType
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import app.clicks.ClickDispatcher
import app.listeners.DispatchClickListener
import org.json.JSONObject

/**
 * Hosts the home page in binding.homeContainer, inflating one layout per McType, and re-runs that setup when
 * binding.homeContainer's size changes noticeably.
 */
class HomeCombineFragment : HomeBaseFragment(), AnimationStatusListener {
    /**
     * Set only in onCreateView, so code that can run earlier, such as refreshLayout,
     * refreshContent, removeLayoutListener and applyHomeBannerSize, checks ::binding.isInitialized
     * first.
     */
    lateinit var binding: FragmentHomeBinding;

    /**
     * The single child of binding.homeContainer, set by setMcType; it is null until setMcType
     * first runs, so every lookup on it goes through a ?. call.
     */
    internal var homeView: View? = null
    internal var pendingWidth: Int = 0
    internal var pendingHeight: Int = 0
    /**
     * Container size saved by sizeBannerView each time it applies a banner height; while either
     * value is 0, refreshLayout refreshes without comparing.
     */
    private var lastLayoutWidth = 0
    private var lastLayoutHeight = 0

    /**
     * Both are set back to 0 by the invite-earn receiver before it re-runs updateHomeViews.
     */
    internal var bannerOffsetX = 0
    internal var bannerOffsetY = 0

    // 记录尺寸变更监听器，确保可移除
    private var layoutChangeListener: FrameLayoutSizeListener? = null
    /**
     * Limits the trust pilot display event to once per fragment instance, however often
     * updateHomeViews runs.
     */
    private var trustPilotTracked = false;

    /**
     * Baseline until onViewCreated passes the argument type to setMcType, which also refreshes
     * mcKey.
     */
    private var mcType: McType = McType.Baseline
    internal var mcKey: String = buildMcKey(mcType)

    /**
     * Concatenates the type name, banner URL and video URL, with a missing model or field adding
     * nothing; for example Baseline with no model yields "Baseline".
     */
    fun buildMcKey(mcType: McType): String {
        val model = McUtils.getInstance().resolveModel()
        return "${mcType.name}${model?.homeMcBanner?.bannerUrl ?: ""}${model?.videoInfo?.video ?: ""}"
    }

    /**
     * Called by McBannerLoadingListener when the banner load ends: it stores the model's
     * experimentId, or the type name when there is none, under last_mcitem_experiment_id, which
     * setMcType reads for the PO types to choose between autoPlay and the reset path.
     */
    fun finishBannerLoad() {
        val model: McActivityModel? = McUtils.getInstance().resolveModel()
        if (model?.experimentId != null) {
            PersistData.instance().putString(
                "last_mcitem_experiment_id",
                model.experimentId
            )
        } else {
            PersistData.instance().putString(
                "last_mcitem_experiment_id",
                mcType.name
            )
        }
        animatorStatus = AnimatorStatus.END
        updateBanner()
        PromoOverlayController.getInstance()
        PromoOverlayController.sendShowPOBroadcast()
    }

    private fun applyHomeBannerSize() {
        if (!::binding.isInitialized) return
        // Only McMenuOthersPCU is resized here; a missing binding, banner view, model, banner or
        // defaultSize also returns without change.
        if (mcType != McType.McMenuOthersPCU) return
        val banner = binding.homeContainer.findViewById<UrlLoadImageView>(R.id.bannerView) ?: return
        val model = McUtils.getInstance().resolveModel() ?: return
        val homeMcBanner = model.homeMcBanner ?: return
        val defaultSize = homeMcBanner.defaultSize ?: return
        sizeBannerView(banner, defaultSize.width, defaultSize.height)
    }

    fun refreshLayout() {
        if (!::binding.isInitialized) return

        // If no cached size, refresh immediately
        if (lastLayoutWidth <= 0 || lastLayoutHeight <= 0) {
            refreshContent()
            return
        }

        val target = binding.homeContainer
        val width = target.width
        val height = target.height
        // Example, if 16dp converts to 48px: a container 1080 wide against a cached 1050 differs
        // by 30 and counts as the same size, while 1000 against 1050 differs by 50 and refreshes
        // at once; both dimensions must stay under the threshold.
        val threshold: Int = DeviceUtil.dp2px(16f)
        val sameSize = Math.abs(width - lastLayoutWidth) < threshold &&
                Math.abs(height - lastLayoutHeight) < threshold

        if (sameSize) {
            // Size unchanged; refresh once the frame layout size changes significantly
            removeLayoutListener()
            // Removing first keeps at most one FrameLayoutSizeListener attached; the new one
            // measures change against the cached size, not the current one, so small changes add
            // up until they reach the threshold.
            layoutChangeListener = FrameLayoutSizeListener(this, lastLayoutWidth, lastLayoutHeight)
            target.addOnLayoutChangeListener(layoutChangeListener)
            return
        }

        // Size already changed; refresh immediately
        removeLayoutListener()
        refreshContent()
    }

    /**
     * Does nothing before onCreateView or while the fragment is not added; an exception in any
     * step is logged and skips the steps after it.
     */
    internal fun refreshContent() {
        if (!::binding.isInitialized) return
        if (context == null || !isAdded) return
        try {
            // Re-apply the current MC state and refresh backgrounds/overlays
            setMcType(mcType);
            // setMcType reuses the existing child when it is a CoordinatorLayout or LinearLayout,
            // so this normally re-runs the setup on the same homeView rather than inflating again.
            val mcBg = homeView?.findViewById<HomeBgImageView>(R.id.iv_bg_mc)
            mcBg?.refreshBackground()
            updateHomeViews();
            applyHomeBannerSize()
            binding.homeContainer.requestLayout()
        } catch (e: Exception) {
            LoggerUtil.logException("HomeCombineFragment", e)
        }
    }

    /**
     * Clears the field even without binding, since no listener can have been added to
     * homeContainer before binding exists.
     */
    internal fun removeLayoutListener() {
        if (!::binding.isInitialized) {
            layoutChangeListener = null
            return
        }
        layoutChangeListener?.let {
            binding.homeContainer.removeOnLayoutChangeListener(it)
        }
        layoutChangeListener = null
    }

    /**
     * Scales the banner to the container width and caps it at 40% of the container height; before
     * binding.homeContainer is measured, screen width and screen height minus the toolbar stand in.
     */
    internal fun sizeBannerView(banner: View?, srcWidth: Int, srcHeight: Int) {
        val screenWidth = binding.homeContainer.width
        val screenHeight = binding.homeContainer.height
        var minWidth = screenWidth;
        var minHeight = screenHeight;
        if (minWidth <= 0) {
            minWidth = DeviceUtil.getScreenWidth(AppInfo.getApplication(), true)
        }
        if (minHeight <= 0) {
            val toolBarHeight = DeviceUtil.getDimensionPixelSize(
                AppInfo.getApplication(),
                R.dimen.toolbar_height
            )
            minHeight =
                DeviceUtil.getScreenHeight(AppInfo.getApplication(), true) - toolBarHeight;
        }
        // Example: a 750x500 image in a container 1080 wide and 2000 high scales to 500 * 1080 /
        // 750 = 720, below the cap of 2000 * 0.4 = 800, so 720 is used; a 750x1000 image would
        // scale to 1440 and be capped at 800. A source size that is not positive gives 0.
        val targetHeight: Int = if (srcWidth > 0 && srcHeight > 0) {
            val height = (srcHeight * minWidth) / srcWidth
            val maxHeight = (minHeight * 0.4F).toInt()
            height.coerceAtMost(maxHeight)
        } else {
            0
        }
        // Nothing changes when no height could be derived or there is no banner, so
        // lastLayoutWidth and lastLayoutHeight keep their previous values.
        if (targetHeight > 0 && banner != null) {
            val iv_bg_full = homeView?.findViewById<View?>(R.id.iv_bg_full)
            val iv_bg_mc = homeView?.findViewById<View?>(R.id.iv_bg_mc)
            val white_line = homeView?.findViewById<View?>(R.id.white_line)
            // With a usable banner size the full background is hidden and the MC background and
            // white line shown; INVISIBLE still reserves the full background's space.
            iv_bg_full?.visibility = View.INVISIBLE;
            iv_bg_mc?.visibility = View.VISIBLE;
            white_line?.visibility = View.VISIBLE;
            val bannerParams = banner.layoutParams
            bannerParams.width = minWidth
            bannerParams.height = targetHeight

            // The bottom view takes the banner's size and is laid out across the last targetHeight
            // pixels of the container, for example from 1200 to 2000 when minHeight is 2000 and
            // targetHeight 800.
            val bottomView = homeView?.findViewById<View?>(R.id.bottomView)
            val bottomParams = bottomView?.layoutParams
            if (bottomParams != null) {
                bottomParams.width = minWidth
            }
            if (bottomParams != null) {
                bottomParams.height = targetHeight
            }

            // refreshLayout compares binding.homeContainer's size against these values.
            lastLayoutWidth = minWidth
            lastLayoutHeight = minHeight
            // layout() moves the views at once for the current frame; requestLayout then makes the
            // next pass measure them again with the updated layout params.
            bottomView?.layout(0, minHeight - targetHeight, minWidth, minHeight)
            banner.layout(0, 0, minWidth, targetHeight)
            bottomView?.requestLayout()
            banner.requestLayout()
        }
    }

    /**
     * Sizes and places btn_info from ratios in the model's JSON, read from home_graphic_ui under a
     * key chosen by device type; the button stays GONE when the banner, model, JSON, matching
     * entry or either size ratio is missing, or when parsing throws.
     */
    internal fun setInfoButton(
        srcWidth: Int,
        srcHeight: Int,
        parent: View,
        banner: UrlLoadImageView?,
        model: McActivityModel?
    ) {
        val btnInfo = parent.findViewById<View?>(R.id.btn_info) ?: return
        // Hidden before any check, so each early return leaves the button hidden.
        btnInfo.visibility = View.GONE
        if (banner == null || model == null) {
            return
        }
        if (TextUtils.isEmpty(model.getJsonString())) {
            return
        }
        var jsonInfoBtn: JSONObject? = null
        try {
            val json = JSONObject(model.getJsonString())
            val home_graphic_ui = json.optJSONObject("home_graphic_ui")
            if (home_graphic_ui == null) {
                return
            }
            // PAD_3x4 devices read the pad entry, PHONE_1x2 devices the s8 entry, and all others
            // the normal entry.
            var deviceScene = "normal"
            val checkDeviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())
            if (checkDeviceType == DeviceUtil.DeviceType.PAD_3x4) {
                deviceScene = "pad"
            } else if (checkDeviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                deviceScene = "s8"
            }
            jsonInfoBtn = home_graphic_ui.optJSONObject(deviceScene)
            if (jsonInfoBtn == null) {
                return
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            jsonInfoBtn = null
        }

        // A parse exception leaves jsonInfoBtn null and ends here as well.
        if (jsonInfoBtn == null || !jsonInfoBtn.has("info_btn_height") || !jsonInfoBtn.has("info_btn_width")) {
            return
        }
        // Width and left ratios scale the screen width, height and bottom ratios scale the banner
        // height; left and bottom default to 0 when absent.
        val infoBtnWidthRatio = jsonInfoBtn.optDouble("info_btn_width", 0.0).toFloat()
        val infoBtnHeightRatio = jsonInfoBtn.optDouble("info_btn_height", 0.0).toFloat()
        val infoBtnLeftRatio = jsonInfoBtn.optDouble("info_btn_left", 0.0).toFloat()
        val infoBtnBottomRatio = jsonInfoBtn.optDouble("info_btn_bottom", 0.0).toFloat()

        val screenWidth = DeviceUtil.getScreenWidth(context)
        // Without a positive source size the banner's current height is used and the offset stays
        // 0.
        var bannerPixelHeight = banner.height
        var offset = 0
        // Example: screen width 1080 and a 750x1000 image give a scaled height of 1440; with a
        // 2000 container the cap is 800, so offset is 1440 - 800 = 640 and that much is taken off
        // the bottom margin, which itself is a ratio of the full 1440.
        if (srcWidth > 0 && srcHeight > 0) {
            val scaledBannerHeightFloat = (screenWidth.toFloat() / srcWidth) * srcHeight
            var containerHeight = binding.homeContainer.height
            if (containerHeight <= 0) {
                val toolBarHeight = DeviceUtil.getDimensionPixelSize(
                    AppInfo.getApplication(),
                    R.dimen.toolbar_height
                )
                containerHeight =
                    DeviceUtil.getScreenHeight(AppInfo.getApplication(), true) - toolBarHeight
            }
            offset = (scaledBannerHeightFloat -
                    scaledBannerHeightFloat.coerceAtMost(containerHeight * 0.4F)).toInt()
            bannerPixelHeight = scaledBannerHeightFloat.toInt()
        }

        // The cast requires btn_info to sit directly in a FrameLayout.
        val layoutParams = btnInfo.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = (screenWidth * infoBtnWidthRatio).toInt()
        layoutParams.height = (bannerPixelHeight * infoBtnHeightRatio).toInt()
        layoutParams.leftMargin = (screenWidth * infoBtnLeftRatio).toInt()
        layoutParams.bottomMargin = (bannerPixelHeight * infoBtnBottomRatio - offset).toInt()

        btnInfo.visibility = View.VISIBLE

        btnInfo.setOnClickListener(ClickDispatcher(9, this, model))
    }

    /**
     * Both layout tasks are handed to post, so they run later on the UI thread instead of inside
     * this call; any exception is logged rather than thrown.
     */
    internal fun updateHomeViews() {
        try {
            val view_freeCollections: View? = homeView?.findViewById(R.id.tvFreeCollections)
            if (view_freeCollections != null) {
                val iv_bg_mc = homeView?.findViewById<HomeBgImageView>(R.id.iv_bg_mc)
                if (iv_bg_mc != null) {
                    // In the UK the free collections view is laid out against iv_bg_mc by a posted
                    // HomeImageLayoutTask; elsewhere it is hidden.
                    if (Localize.isUK()) {
                        val task = HomeImageLayoutTask(view_freeCollections, iv_bg_mc, this)
                        iv_bg_mc.post(task)
                    } else {
                        view_freeCollections.visibility = View.GONE
                    }
                }
            }
            homeView?.also {
                val trust_pilot_bar = homeView?.findViewById<ImageView>(R.id.trust_pilot_bar)
                if (trust_pilot_bar != null) {
                    // change trust pilot layout
                    if (FPABTestRepository.isVariationBaseline("241213_display_trustpilot_score")) {
                        trust_pilot_bar.visibility = View.GONE
                    } else {
                        trust_pilot_bar.visibility = View.VISIBLE
                        TrustPilotHelper.loadHomeImage(trust_pilot_bar)

                        if (!trustPilotTracked) {
                            JallaTorAPI.getsInstance()
                            JallaTorAPI.trackScreenEvent(
                                "display_trustpilot_score_home_view",
                                null,
                                null,
                                null
                            )
                            trustPilotTracked = true
                        }
                    }

                }
            }

            // A failure while posting the CTA task is logged here without reaching the outer
            // handler.
            try {
                homeView?.also {
                    val view_home_cta = homeView?.findViewById<View?>(R.id.view_home_cta)
                    if (view_home_cta != null) {
                        val ivBgMc = homeView?.findViewById<HomeBgImageView?>(R.id.iv_bg_mc)
                        if (ivBgMc != null) {
                            val homePageCtaLayoutTask = HomeImageLayoutTask(ivBgMc, view_home_cta, this)
                            ivBgMc.post(homePageCtaLayoutTask)
                        }
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("HomeCombineFragment", e)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("HomeCombineFragment", e)
        }
    }

    /**
     * Inflates a type-specific layout only when binding.homeContainer has no CoordinatorLayout or LinearLayout
     * child; otherwise a later call with another type keeps the existing layout.
     */
    internal fun setMcType(mcType : McType) {
        Log.i("MC", "setMcType: " + mcType)
        this.mcType = mcType
        this.mcKey = buildMcKey(mcType)

        var child: View? = if (binding.homeContainer.childCount > 0) binding.homeContainer.getChildAt(0) else null
        if (child == null || (child !is CoordinatorLayout && child !is LinearLayout)) {
            val inflater = LayoutInflater.from(context)
            // The three MC types each get their own layout; Baseline and every other type use
            // fragment_home_baseline.
            var resLayoutId = when(mcType) {
                McType.McPOToday -> {
                    R.layout.fragment_homemc_po_today_anim
                }
                McType.McPOTomorrow -> {
                    R.layout.fragment_homemc_po_tomorrow_anim
                }
                McType.McMenuOthersPCU -> {
                    R.layout.fragment_homemc_mcmenu_banner
                }
                else -> {
                    R.layout.fragment_home_baseline
                }
            }
            // Inflated detached, then swapped in after removeAllViews, so binding.homeContainer always holds
            // exactly one child.
            val inflated = inflater.inflate(resLayoutId, binding.homeContainer, false)
            binding.homeContainer.removeAllViews()
            binding.homeContainer.addView(inflated)
            child = inflated!!
        }
        homeView = child

        // Only these three types run the behavior, banner and animation setup below; every other
        // type goes straight to attaching click listeners.
        val isMcLayout = when (mcType) {
            McType.McPOToday,
            McType.McPOTomorrow,
            McType.McMenuOthersPCU -> true
            else -> false
        }

        if (mcType != McType.Baseline && isMcLayout) {
            // These layouts must contain headView, and when its params are CoordinatorLayout
            // params their behavior must be a non-null ControlBehavior; otherwise the non-null
            // assignment or the cast throws.
            val headView: View = child.findViewById(R.id.headView)
            val params = headView.layoutParams
            var behavior: ControlBehavior? = null
            if (params is CoordinatorLayout.LayoutParams) {
                behavior = params.behavior as ControlBehavior
            }
            behavior?.fragment = this;
            val model = McUtils.getInstance().resolveModel()
            // McMenuOthersPCU sets up its banner here; McPOToday and McPOTomorrow take the
            // experiment check in the else branch.
            if (mcType == McType.McMenuOthersPCU) {
                /*
                 * Size the banner and place the info button once the banner image has loaded
                 */
                val bannerView = child.findViewById<UrlLoadImageView>(R.id.bannerView)
                if (bannerView != null) {
                    val listener = McBannerLoadingListener(
                        this,
                        bannerView,
                        mcType,
                        model,
                        child
                    )
                    bannerView.setOnLoadingEndListener(listener)
                }

                // A non-empty video URL selects the video banner; otherwise the static banner
                // image is used.
                if (model?.videoInfo != null && !TextUtils.isEmpty(model.videoInfo.video)) {
                    /*
                     * 先显示视频页版
                     */

                    if (model?.videoInfo != null && !TextUtils.isEmpty(model.videoInfo.video)) {
                        val bannerView =
                            child.findViewById<McBannerView?>(R.id.mc_banner_view)
                        bannerView?.visibility = View.VISIBLE
                        if (bannerView != null) {
                            val pv = bannerView.playerView
                            if (pv != null) {
                                pv.visibility = View.VISIBLE
                            }
                            val poster = bannerView.posterView
                            if (poster != null) {
                                poster.visibility = View.VISIBLE
                            }
                            // The poster view gets the frame_1 image resolved for this device
                            // type, and the video URL below is resolved for the same type.
                            val deviceType: DEVICE_TYPE = AppInfo.getDeviceType()
                            FPImageLoader.getInstance().displayImageWithListener(
                                FPImageLoader.defaultOptions,
                                model.videoInfo.getVideoUrlByDeviceType(
                                    model.videoInfo.frame_1,
                                    deviceType
                                ),
                                poster,
                                null
                            )

                            val videoUrl = model.videoInfo.getVideoUrlByDeviceType(
                                model.videoInfo.video,
                                deviceType
                            )
                            // Each pass through this branch builds a new player for the banner,
                            // releasing the one it replaces.
                            bannerView.playerView?.player?.release()
                            // The listener is added before prepare so it sees the player's first
                            // state changes, and playWhenReady makes playback start once the media
                            // is ready.
                            val player: Player = ExoPlayer.Builder(bannerView.context).build()
                            player.setMediaItems(ImmutableList.of<MediaItem>(MediaItem.fromUri(videoUrl)))
                            val playListener: Player.Listener = McBannerView.StartPlayListener(
                                bannerView,
                                model,
                                deviceType,
                                this
                            )
                            player.addListener(playListener)
                            player.prepare()
                            // Stored on the view so the next pass here and onDestroyView can find
                            // and release it.
                            bannerView.playerView?.player = player
                            player.playWhenReady = true
                        }
                    }
                } else {
                    /*
                     * No video: hide the video banner and load the static banner image
                     */
                    val homeMcBanner = model?.homeMcBanner
                    val homeBannerUrl = homeMcBanner?.bannerUrl
                    Log.i("MC", "setMcType homeBannerUrl: " + homeBannerUrl)

                    val mcBannerView = child.findViewById<McBannerView?>(R.id.mc_banner_view)
                    mcBannerView?.visibility = View.GONE
                    bannerView?.setUrl(homeMcBanner)
                }
            } else {
                // For the PO types, compares the model's experimentId with the value last stored
                // by finishBannerLoad: a match leads to autoPlay, a mismatch clears the journal,
                // mask and McRib deluxe data and empties the cart, then resets the animation.
                val currentModel = McUtils.getInstance().resolveModel()
                val modelId = currentModel?.experimentId
                var isNeedToDo = false;
                if (modelId != null) {
                    val lastExperimentId = PersistData.instance().prefs.getString(
                        "last_mcitem_experiment_id",
                        ""
                    )
                    // Case is ignored, and a missing stored value counts as a mismatch.
                    isNeedToDo = currentModel?.experimentId.equals(
                        lastExperimentId,
                        ignoreCase = true
                    )

                    if (!isNeedToDo) {
                        UpsellManager.getInstance()
                        JournalItemManager.getInstance().reset()
                        MaskItemManager.getInstance().clearMaskItems()
                        McRibDeluxeDataHelper.getInstance().reset()

                        val cartItem: Cart = Cart.getInstance()
                        // Ids are collected first so the removals do not change the list being
                        // walked; the removals then run while holding the lock on cartItem.items.
                        val itemIds: MutableList<String?> = ArrayList<String?>()
                        val cartItems = cartItem.getItems()
                        for (i in cartItems.indices) {
                            itemIds.add(cartItems.get(i).itemId)
                        }
                        synchronized(cartItem.items) {
                            for (itemId in itemIds) {
                                cartItem.removeItem(cartItem.getItemById(itemId))
                            }
                        }
                    }
                } else {
                    // Without an experimentId the stored value defaults to this type's name, so
                    // isNeedToDo is false only when an empty value was stored.
                    val lastExperimentId = PersistData.instance().prefs.getString(
                        "last_mcitem_experiment_id",
                        this.mcType.name
                    )
                    isNeedToDo = !TextUtils.isEmpty(lastExperimentId)
                }

                if (!isNeedToDo) {
                    if (mcType == McType.McPOTomorrow || mcType == McType.McPOToday) {
                        // 50f * 20 gives 1000 for the PO types and 0f * 20 gives 0 otherwise; the
                        // behavior lays out its children at that progress before a
                        // ControlAnimationTask is posted to the main looper.
                        behavior?.progress = (50f * 20).toInt()
                    } else {
                        behavior?.progress = (0.0f * 20).toInt()
                    }
                    behavior?.layoutChildren()

                    if (behavior != null) {
                        Handler(Looper.getMainLooper()).post(
                            ControlAnimationTask(behavior, 1)
                        )
                    }

                    animatorStatus = AnimatorStatus.IS_PLAYING
                } else {
                    behavior?.autoPlay()
                }
            }
        }

        // Listeners go on whichever of these views the current layout contains, for every type,
        // replacing any set by an earlier pass.
        val bottomView = homeView?.findViewById<View?>(R.id.bottomView)
        bottomView?.setOnClickListener(HomeBannerClickListener(this, mcType))

        homeView?.findViewById<View?>(R.id.headView)
            ?.setOnClickListener(HomeCombineClickListener(this, this.mcType,0))
        homeView?.findViewById<View?>(R.id.view_earnBonus)
            ?.setOnClickListener(HomeCombineClickListener(this, this.mcType,1))


        homeView?.findViewById<View?>(R.id.view_home_cta)
            ?.setOnClickListener(DispatchClickListener(this, 9))

        // The free collections click exists only in the UK, matching updateHomeViews, which hides
        // that view everywhere else.
        if (Localize.isUK()) {
            homeView?.findViewById<View?>(R.id.tvFreeCollections)
                ?.setOnClickListener(HomeCombineClickListener(this, this.mcType, 2))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)

        // Registered with no lifecycle, so it stays active until release unregisters it, even
        // while homeView is null; the receiver then finds no views and only resets the offsets.
        LocalEventManager.registerReceiverWithoutLifecycle(inviteEarnReceiver);

        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        super.onCreateView(inflater, container, savedInstanceState)

        // Built with attachToParent false; the fragment framework attaches the returned root to
        // the container.
        binding = FragmentHomeBinding.inflate(
            LayoutInflater.from(context),
            container,
            false
        )

        stopOnCreateViewTrace()
        return binding.getRoot()
    }

    /**
     * onMcHomeShow is sent on every resume; sendMcHomeViewTrack is skipped for
     * McPOWithoutHomeBanner, and for McMenuOthersPCU it waits for a loaded banner because
     * McBannerLoadingListener sends it when a load finishes with a real size.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // Send home view Tracks
        HomeEventManager.onMcHomeShow(getActivity(), mcType);
        // Tracks
        if (mcType == McType.McMenuOthersPCU) {
            val bannerView = binding.homeContainer.findViewById<UrlLoadImageView>(R.id.bannerView)
            if (bannerView != null && bannerView.loaded) {
                HomeEventManager.sendMcHomeViewTrack(mcType)
            }
            applyHomeBannerSize()
        } else if (mcType != McType.McPOWithoutHomeBanner) {
            HomeEventManager.sendMcHomeViewTrack(mcType)
        }

        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the type is Baseline; otherwise it is looked up from the name
        // getInstance stored under param_mc_type.
        val type: McType = if (this.arguments != null) {
            McType.getMcTypeByName(this.arguments?.getString("param_mc_type"))
        } else {
            McType.Baseline
        }

        setMcType(type)

        val bgMc = homeView?.findViewById<HomeBgImageView>(R.id.iv_bg_mc)
        bgMc?.refreshBackground()
        bgMc?.addOnLayoutChangeListener(com.google.android.material.carousel.SizeChangeLayoutListener(this, 3))

        stopOnViewCreatedTrace()
    }

    override fun onDestroyView() {
        // Releases the ExoPlayer built in setMcType and detaches it, so it does not outlive the
        // view that displays it.
        if (::binding.isInitialized) {
            val pv = binding.homeContainer.findViewById<McBannerView?>(R.id.mc_banner_view)?.playerView
            pv?.player?.release()
            pv?.player = null
        }
        super.onDestroyView()
    }

    /**
     * Removes the pending size listener and the receiver registered in onCreate.
     */
    override fun release() {
        removeLayoutListener()
        LocalEventManager.unregisterReceiver(inviteEarnReceiver)
    }

    private val inviteEarnReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("action_show_invite_earn") {
            override fun onReceive(intent: Bundle?) {
                ((homeView?.findViewById<HomeBgImageView>(R.id.iv_bg_mc))?.refreshBackground());
                bannerOffsetX = 0;
                bannerOffsetY = 0;
                updateHomeViews();
            }
        }

    companion object {
        @JvmStatic
        fun getInstance(mcType: McType): HomeCombineFragment {
            val fragment = HomeCombineFragment()
            val args = Bundle()
            args.putString("param_mc_type", mcType.name)
            fragment.setArguments(args)
            return fragment
        }
    }
}
