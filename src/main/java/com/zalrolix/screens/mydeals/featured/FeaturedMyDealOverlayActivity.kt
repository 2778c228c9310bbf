/*
 * Shows a full-screen featured deal overlay picked from per-device JSON config, then sets up its
 * no-thanks and call-to-action buttons. onCreate finds the BCPCU JSON entry for the intent's
 * sequence name and parses it into a FeaturedMyDealConfig. It also resolves product info through
 * FeaturedMyDealGate and MDProductFactory. If either step fails, or the device has no usable
 * overlay, it reports the deal as not shown through the gate's show listener and finishes.
 * Otherwise refreshOverlay loads the static or dynamic image and styles the controls, and it runs
 * again on every configuration change that arrives after both fields are set.
 */
package com.zalrolix.screens.mydeals.featured

import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import app.clicks.ClickDispatcher
import app.clicks.MultiActionClickListener
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.helper.GlideRequestListener
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdActivityUpsellInkPcaBinding
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.MDActivity
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.utils.MDAmplitudeEventHelper
import org.json.JSONObject

class FeaturedMyDealOverlayActivity : MDActivity() {

    private lateinit var binding: MdActivityUpsellInkPcaBinding

    /**
     * Both lateinit fields are assigned only when onCreate gets past its early finish() paths, so
     * code outside onCreate must check isInitialized before reading them.
     */
    private lateinit var config: FeaturedMyDealConfig
    private lateinit var productInfo: MDProductFactory.MDProductInfo

    /**
     * The empty body means this screen adds no back-press handling of its own.
     */
    override fun onBackPressedV2() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = MdActivityUpsellInkPcaBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // --- Parse config ---
        val sequenceName = intent.getStringExtra("sequence_name") ?: ""
        val bcpObj = findBCPCUObject(sequenceName)
        val bcpConfig = bcpObj?.let {
            // An entry without an overlays object yields a null config, and the activity later
            // finishes.
            val overlaysJson = it.optJSONObject("overlays") ?: return@let null

            // Any exception while parsing throws away the whole config rather than keeping partly
            // parsed overlays.
            try {
                // Parse each overlay into a FeaturedOverlay keyed by its JSON key
                val overlays = LinkedHashMap<String, FeaturedOverlay>()
                // LinkedHashMap keeps overlays in the order the JSON object returns its keys;
                // values that are not JSON objects are skipped.
                for (key in overlaysJson.keys()) {
                    val overlayObj = overlaysJson.optJSONObject(key) ?: continue

                    val slots = ArrayList<FeaturedPhotoSlot>()
                    val slotsArr = overlayObj.optJSONArray("slots")
                    if (slotsArr != null) {
                        for (s in 0 until slotsArr.length()) {
                            val slot = slotsArr.optJSONObject(s) ?: continue
                            // optInt gives 0 for any missing edge, so a slot with no coordinates
                            // becomes an empty Rect at the origin.
                            val photoRect = Rect(
                                slot.optInt("left"),
                                slot.optInt("top"),
                                slot.optInt("right"),
                                slot.optInt("bottom")
                            )
                            // Always eight entries: extra JSON values are dropped and missing ones
                            // stay 0. For example, a three-item margins array fills indexes 0 to 2
                            // and leaves 3 to 7 at 0.
                            val margins = IntArray(8)
                            val marginsArr = slot.optJSONArray("margins")
                            if (marginsArr != null) {
                                for (m in 0 until minOf(marginsArr.length(), 8)) {
                                    margins[m] = marginsArr.optInt(m)
                                }
                            }
                            slots.add(
                                FeaturedPhotoSlot(
                                    width = slot.optInt("width"),
                                    height = slot.optInt("height"),
                                    slot = photoRect,
                                    margins = margins
                                )
                            )
                        }
                    }

                    overlays[key] = FeaturedOverlay(
                        dynamicImageUrl = overlayObj.optString("dynamic_image_url"),
                        staticImageUrl  = overlayObj.optString("static_image_url"),
                        slots           = slots,
                        width           = overlayObj.optInt("width"),
                        height          = overlayObj.optInt("height")
                    )
                }

                // A missing ctaBtn or noThanks object leaves its title and colors null, so
                // refreshOverlay skips the matching color calls and sets null text.
                val ctaObj       = it.optJSONObject("ctaBtn")
                val noThanksObj  = it.optJSONObject("noThanks")

                FeaturedMyDealConfig(
                    sequenceName      = it.optString("sequence_name"),
                    overlays          = overlays,
                    ctaTitle          = ctaObj?.optString("title"),
                    ctaTitleColor     = ctaObj?.optString("title_color"),
                    ctaBackgroundColor = ctaObj?.optString("background_color"),
                    noThanksTitle     = noThanksObj?.optString("title"),
                    noThanksTitleColor = noThanksObj?.optString("title_color")
                )
            } catch (e: Exception) {
                LoggerUtil.logException("FeaturedMyDealConfig", e)
                null
            }
        }

        // The product lookup uses the sequence name stored in the found entry, not the intent
        // extra. A case-insensitive match therefore still queries with the entry's own spelling.
        val seqName = bcpObj?.optString("sequence_name")
        val featureProduct = if (seqName.isNullOrEmpty()) null
            else FeaturedMyDealGate.findFeaturedDealsJson(seqName)
        val mdProductInfo = if (featureProduct != null)
            MDProductFactory.createMyDeal(featureProduct) else null


        // Each guard reports the deal as not shown before finish(). The return leaves onCreate, so
        // refreshOverlay and tracking never run on a finishing activity.
        config = bcpConfig ?: run {
            FeaturedMyDealGate.showListener?.onFeaturedDealsNotShown(this)
            finish()
            return
        }
        productInfo = mdProductInfo ?: run {
            FeaturedMyDealGate.showListener?.onFeaturedDealsNotShown(this)
            finish()
            return
        }

        // A folded device is treated as PHONE_FOLDED whatever type AppInfo reports; refreshOverlay
        // repeats the same choice.
        val deviceType = if (DeviceUtil.isFoldedDevice(this@FeaturedMyDealOverlayActivity)) DEVICE_TYPE.PHONE_FOLDED else AppInfo.getDeviceType()
        val currentOverlay = bcpConfig.overlayFor(deviceType)
        // optString returns an empty string for a missing URL key, so these checks catch overlays
        // that define neither image.
        if (currentOverlay == null || (currentOverlay.staticImageUrl.isNullOrEmpty() && currentOverlay.dynamicImageUrl.isNullOrEmpty())) {
            FeaturedMyDealGate.showListener?.onFeaturedDealsNotShown(this)
            finish()
            return
        }

        refreshOverlay()
        // Tracking sends the first SKU and the upsell type, with empty strings when either is
        // absent.
        val skuAll = getFirstSkuKey(productInfo)
        val typeStr = productInfo.upsellType?.value ?: ""
        MDAmplitudeEventHelper.trackFeaturedMyDeals(
            "MyDeals.FeaturedProduct.Displayed",
            typeStr,
            skuAll
        )
        TrackRepository.trackEventWithCallback("pcu_featured_product_view",  null)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // onCreate may have finished before assigning these fields, and reading an unassigned
        // lateinit property throws UninitializedPropertyAccessException.
        if (this::config.isInitialized && this::productInfo.isInitialized) {
            refreshOverlay()
        }
    }

    /**
     * Re-applies the image and all control styling from config each time it runs, so a
     * configuration change redoes the full setup.
     */
    private fun refreshOverlay() {
        supportActionBar?.hide()

        val deviceType = if (DeviceUtil.isFoldedDevice(this@FeaturedMyDealOverlayActivity)) DEVICE_TYPE.PHONE_FOLDED else AppInfo.getDeviceType()
        // Returns before touching the controls when the current device type has no overlay, as can
        // happen after folding or unfolding changes the type.
        val overlay = config.overlayFor(deviceType) ?: return

        val dynamic   = overlay.dynamicImageUrl
        val slots     = overlay.slots
        val itemCount = FeaturedMyDealGate.getEligibleCartItems().size
        // The dynamic image needs a non-empty URL and at least one eligible cart item per slot.
        // With 3 slots and 2 items the static image is used; with 3 or more items the dynamic one
        // is used.
        val useDynamic = slots.isNotEmpty() && itemCount >= slots.size && !dynamic.isNullOrEmpty()
        val url = if (useDynamic) dynamic else overlay.staticImageUrl

        if (!url.isNullOrEmpty()) {
            // WebP URLs load through Glide and other URLs through the display extension. In both
            // paths the slot binder runs only after the image has loaded, and only for the dynamic
            // image.
            if (url.endsWith(".webp")) {
                Glide.with(binding.imageFullScreen).load(url)
                    .listener(GlideRequestListener(
                        onSuccess = {
                            if (useDynamic) {
                                // Posting to frameLayout moves slot binding to a later pass of the
                                // main thread queue instead of running it inside Glide's callback.
                                binding.frameLayout.post {
                                    FeaturedMyDealSlotBinder(binding.frameLayout, overlay).bind()
                                }
                            }
                        }
                    ))
                    .into(binding.imageFullScreen)
            } else {
                binding.imageFullScreen.display(url, listener = object : FPSimpleImageLoadingListener() {
                    override fun onLoadingComplete(second: String?, view: View?, source: Bitmap?) {
                        // The activity state is checked first because the load can complete after
                        // the activity has started closing.
                        if (useDynamic && !isFinishing && !isDestroyed) {
                            FeaturedMyDealSlotBinder(binding.frameLayout, overlay).bind()
                        }
                    }
                })
            }
        }

        // Drop the bottom margin and limit the controls' width
        val controlsParams = binding.layoutCtrls.layoutParams as? ViewGroup.MarginLayoutParams
        // Layout params are written back only when the margin actually changes, since setting them
        // requests a new layout.
        if (controlsParams != null && controlsParams.bottomMargin != 0) {
            controlsParams.bottomMargin = 0
            binding.layoutCtrls.layoutParams = controlsParams
        }
        DeviceExtUtil.limitContentWidth(binding.layoutCtrls, this, true, true)

        // No-thanks text
        if (!TextUtils.isEmpty(config.noThanksTitleColor)) {
            val color = ColorUtil.colorWithHexString(config.noThanksTitleColor)
            binding.txtNothanks.setTextColor(android.content.res.ColorStateList.valueOf(color))
        }
        // Assigning flags replaces every existing paint flag, including anti-aliasing, so the next
        // line turns anti-aliasing back on.
        binding.txtNothanks.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.txtNothanks.paint.isAntiAlias = true
        binding.txtNothanks.text = config.noThanksTitle
        binding.txtNothanks.setOnClickListener(
            ClickDispatcher(0, this, productInfo)
        )

        // CTA button
        val buttonLayoutParams = binding.buttonPersonalize.layoutParams
        // Forces the button to fill its parent's width; the auto-size settings below then fit the
        // text within that width.
        if (buttonLayoutParams != null) {
            buttonLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            binding.buttonPersonalize.layoutParams = buttonLayoutParams
        }

        if (!TextUtils.isEmpty(config.ctaBackgroundColor)) {
            val color = ColorUtil.colorWithHexString(config.ctaBackgroundColor)
            ViewCompat.setBackgroundTintList(
                binding.buttonPersonalize,
                android.content.res.ColorStateList.valueOf(color)
            )
        }

        if (!TextUtils.isEmpty(config.ctaTitleColor)) {
            val color = ColorUtil.colorWithHexString(config.ctaTitleColor)
            binding.buttonPersonalize.setTextColor(android.content.res.ColorStateList.valueOf(color))
        }

        binding.buttonPersonalize.setTextCapWords(false)
        // The uniform-configuration call below replaces this default range: text shrinks from 18sp
        // down to 8sp in 1sp steps so it fits the single line.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(
            binding.buttonPersonalize,
            TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
        )
        binding.buttonPersonalize.maxLines = 1

        // 8dp of side padding and none vertically; auto-sizing measures the text inside this
        // padding.
        val sidePadding = DeviceUtil.dipToPixels(8f)
        binding.buttonPersonalize.setPadding(
            sidePadding, 0, sidePadding, 0
        )

        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            binding.buttonPersonalize, 8, 18, 1, TypedValue.COMPLEX_UNIT_SP
        )
        binding.buttonPersonalize.text = config.ctaTitle
        binding.buttonPersonalize.setOnClickListener(
            MultiActionClickListener(
                this, 0, productInfo, config
            )
        )
    }

    override fun onDestroy() {
        // Clears the gate's show listener before the superclass teardown, so the gate no longer
        // holds one after this screen is gone.
        FeaturedMyDealGate.clearShowFeaturedDealsListener()
        super.onDestroy()
    }

    companion object {
        /**
         * Index of the SKU that getFirstSkuKey reports.
         */
        private const val defaultIndex = 0

        /**
         * Returns null when the repository instance or its BCPCU array is missing, or when no
         * entry qualifies; array items that are not JSON objects are skipped.
         */
        private fun findBCPCUObject(sequenceName: String): JSONObject? {
            // With a sequence name, find the BCPCU entry matching it;
            // without one, take the first entry that has a sequence name.
            return if (sequenceName.isNotEmpty()) {
                MyDealsRepository.getInstance()?.loadMyDealsBCPCUInfo()?.let { arr ->
                    (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                        .firstOrNull { it.optString("sequence_name").equals(sequenceName, ignoreCase = true) }
                }
            } else {
                MyDealsRepository.getInstance()?.loadMyDealsBCPCUInfo()?.let { arr ->
                    (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }
                        .firstOrNull { !it.optString("sequence_name").isNullOrEmpty() }
                }
            }
        }

        /**
         * Returns an empty string when the SKU list is null or empty or the first SKU has no sku
         * value; later SKUs are ignored.
         */
        fun getFirstSkuKey(productInfo: MDProductFactory.MDProductInfo): String {
            val skus = productInfo.skus
            return if (!skus.isNullOrEmpty()) skus[defaultIndex].sku ?: "" else ""
        }
    }
}
