/*
 * Shows two stacked box choices built from the upsell cell passed in the launching intent, and
 * returns the chosen storage sku to the caller. onCreate reads the cell and finishes at once if it
 * is absent. It then builds one BoxItemView for the gift box and one for the storage box, each
 * with its own view-holder creator and a binder that loads that box's image links by position. The
 * two views share the box layout at equal height, with a 5dp space between them. The gift view's
 * callback only records tracking events, while the storage view's callback sets RESULT_OK with the
 * sku and closes the screen.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import com.amplitude.ampli.StorageBoxSelectBoxScreenDisplayed
import com.amplitude.ampli.ampli
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.helper.AmplitudeEventManager
import com.alnoro.jallator.main.databinding.ActivitySelectBoxUpsellBinding
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.screens.changelayout.OnBindViewHolder
import com.zalrolix.screens.changelayout.OnCreateViewHolder

class SelectBoxUpsellActivity : FBYActivity() {

    /**
     * Source tag sent with every tracking call made from this screen.
     */
    val source = "shopping_cart"
    private val requestCode = 887

    lateinit var binding: ActivitySelectBoxUpsellBinding
    /**
     * Assigned in onCreate from the "upsellItem" extra; all later steps read it, so nothing may
     * use it before that assignment.
     */
    lateinit var itemObj: CartSummary.UpSellingCell

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_box_upsell)
        binding = ActivitySelectBoxUpsellBinding.bind(findViewById(R.id.ll_content))

        (intent.getSerializableExtra("upsellItem") as? CartSummary.UpSellingCell)?.also {
            itemObj = it
        } ?: run {
            finish()
            return
        }

        // Set Title
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        setTitle(R.string.TXT_SELECT_BOX)

        val bannerUpsell = itemObj.bannerUpsell
        // bannerUpsell is forced non-null, so a cell without it throws here; giftBox may still be
        // null, which gives an empty list and a binder that loads nothing.
        val giftBox = bannerUpsell!!.giftBox
        val giftList = giftBox?.linkList ?: listOf()
        // Each gift page is a single ImageView that fills its parent.
        val giftBoxViewHolderCreator = OnCreateViewHolder { parent ->
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            GiftBoxViewHolder(imageView)
        }
        val giftBoxViewHolderBinder = object : OnBindViewHolder<GiftBoxViewHolder> {
            override fun bindItem(holder: GiftBoxViewHolder, position: Int, isNew: Boolean) {
                if (giftBox != null) {
                    // Indexes linkList by adapter position, which lines up with giftList because
                    // both are the same list whenever giftBox exists.
                    FPImageLoader.getInstance().displayImage(holder.itemView as ImageView, giftBox.linkList[position])
                }
            }
        }
        val premiumView = BoxItemView(this, giftBox, giftList,
                giftBoxViewHolderCreator, giftBoxViewHolderBinder) { trackItemClick(it) }
        // With no button text from the server, the label falls back to the local add-to-order
        // string.
        premiumView.setCtaButtonText(giftBox?.buttonText
                ?: premiumView.resources.getString(R.string.TXT_ADD_TO_ORDER))
        // A zero height with weight 1 on both box views makes them split the remaining height
        // equally.
        val premiumViewParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        premiumViewParam.weight = 1f
        binding.boxLayout.addView(premiumView, premiumViewParam)

        // An empty Space separates the gift and storage views without drawing anything.
        val divider = Space(this)
        val dividerParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtil.dp2px(5f))
        divider.layoutParams = dividerParams
        binding.boxLayout.addView(divider)

        val storageBox = bannerUpsell!!.storageBox
        val storageList = storageBox?.linkList ?: listOf()
        // Each storage page wraps its image in a RelativeLayout, with the image given an 80dp
        // right margin.
        val storageBoxViewHolderCreator = OnCreateViewHolder { parent ->
            val relativeLayout = RelativeLayout(parent.context)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            relativeLayout.layoutParams = layoutParams
            val imageView = ImageView(parent.context)
            var imageParam = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            imageParam.setMargins(0, 0, DeviceUtil.dp2px(80f), 0)
            imageView.layoutParams = imageParam
            relativeLayout.addView(imageView)
            // The holder keeps the inner ImageView as content, so the binder loads into it without
            // searching the layout.
            StorageBoxViewHolder(relativeLayout, imageView)
        }
        val storageBoxViewHolderBinder = object : OnBindViewHolder<StorageBoxViewHolder> {
            override fun bindItem(holder: StorageBoxViewHolder, position: Int, isNew: Boolean) {
                if (storageBox != null) {
                    FPImageLoader.getInstance().displayImage(holder.content, storageBox.linkList[position])
                }
            }
        }

        // The chosen sku goes back under the "sku" extra with RESULT_OK, and the result reaches
        // the launcher that started this screen.
        val storageView = BoxItemView(this, storageBox, storageList,
                storageBoxViewHolderCreator, storageBoxViewHolderBinder) { sku ->
            setResult(Activity.RESULT_OK, Intent().putExtra("sku", sku))
            finish()
        }
        // The label falls back to the local custom-box string when the storage box has no button
        // text.
        storageView.setCtaButtonText(storageBox?.buttonText
                ?: storageView.resources.getString(R.string.TXT_CUSTOM_YOUR_BOX))
        val storageViewParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        storageViewParam.weight = 1f
        binding.boxLayout.addView(storageView, storageViewParam)
        // Posted so that it runs after the views just added are attached, asking for one more
        // layout pass, but only when a storage box exists.
        binding.boxLayout.post {
            if (storageBox != null) {
                binding.boxLayout.requestLayout()
            }
        }

        // Track Monitor
        TrackRepository.getInstance().run {
            // Screen-view event with no extra parameters.
            TrackRepository.trackEventWithListener("select_box", source, null, null)
        }
        // The Amplitude screen event is sent only when the session check for its event type
        // passes, so some sessions skip it.
        if (AmplitudeEventHelper.sessionTimesCheckPass(StorageBoxSelectBoxScreenDisplayed().eventType)) {
            ampli.track(StorageBoxSelectBoxScreenDisplayed())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in onCreate goes through the same back handling; any other item
        // returns false so default handling continues.
        if (item.itemId == android.R.id.home) {
            onBackPressedV2()
            return true
        }
        return false
    }

    /**
     * Gift view callback for the selected sku: logs a "Premium" selection to Amplitude, then an
     * item_click upsell_workflow event carrying the sku plus fixed upsell fields.
     */
    fun trackItemClick(destSku: String) {
        AmplitudeEventManager.trackStorageBoxSelectBoxSelectionClicked("Premium")
        TrackRepository.getInstance().run {
            val params = mapOf(
                    "event_type" to "item_click",
                    "sku" to destSku,
                    "upsell_entrance" to "",
                    "upsell_source" to "md",
                    "upsell_type" to listOf(83),
                    "upsell_workflow" to "bc")
            TrackRepository.trackEventWithListener("upsell_workflow", source, params, null)
        }
    }

}
