/*
 * Shows a modal dialog about a product's remaining inventory, built from an InventoryResponse that
 * newInstance parcels into the fragment arguments along with a UK flag. onCreateView sizes the
 * dialog window for the device class and inflates the binding. onViewCreated then reads the
 * response back from the arguments and fills in the title, description, image, rating, prices,
 * quantity and buttons, emphasizing the remaining count inside the description text. The UK flag
 * chooses pound or dollar formatting for prices, which are stored in hundredths. A ViewedOOS
 * tracking event is dispatched at the end of onViewCreated, whether or not the response could be
 * read.
 */
package com.zalrolix.ucd.exp

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.tools.CustomTypefaceSpan
import com.zalrolix.mydeaslib.databinding.DialogPdpInventoryBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.ViewedOOS
import com.zalrolix.ucd.model.InventoryResponse
import com.zalrolix.views.dialog.BaseDialogFragment
import java.text.NumberFormat
import java.util.Locale
import org.parceler.Parcels

/**
 * The callback travels through the constructor, unlike the response and the UK flag, which travel
 * through the arguments Bundle.
 */
class PdpInventoryDialog(
    val callback: ((Int) -> Unit)? = null
) : BaseDialogFragment() {

    companion object {
        /**
         * Packs the Parceler-wrapped response under key_inventory_resp and the flag under
         * KEY_IS_UK; these key strings must match the reads in getInventoryResponse and
         * onViewCreated.
         */
        fun newInstance(
            response: InventoryResponse,
            isUK: Boolean,
            callback: ((Int) -> Unit)? = null
        ) : PdpInventoryDialog {
            val args = Bundle()
            args.putParcelable("key_inventory_resp", Parcels.wrap(response))
            args.putBoolean("KEY_IS_UK", isUK)
            val fragment = PdpInventoryDialog(callback)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreateView. onViewCreated dereferences it with !!, so it must not be read before
     * the view has been created.
     */
    var binding: DialogPdpInventoryBinding? = null
    fun getInventoryResponse() : InventoryResponse? {
        // Any exception while reading or unwrapping the argument is swallowed and becomes null,
        // and onViewCreated then binds nothing.
        return runCatching {
            Parcels.unwrap<InventoryResponse>(this.arguments?.getParcelable("key_inventory_resp"))
        }.getOrNull()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.apply {
            // The title feature is requested before the content view is inflated. The transparent
            // backgrounds let the rounded white drawable set in onViewCreated act as the visible
            // card, and the area behind it is dimmed to 70%.
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            window?.apply {
                setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                decorView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                setDimAmount(0.7f)

                val params = attributes
                // On the PAD_3x4 device type the dialog takes 70% of the screen width, so 1536 px
                // gives 1075 px. A width of 0 or less falls back to MATCH_PARENT.
                if (DEVICE_TYPE.getDeviceType() == DEVICE_TYPE.PAD_3x4) {
                    params.width = if (DeviceUtil.getScreenWidth(activity) > 0) (DeviceUtil.getScreenWidth(activity) * 0.7).toInt() else WindowManager.LayoutParams.MATCH_PARENT
                } else {
                    var renderRatio = 1.0f
                    // On large or extra-large screens the ratio cancels the real width, so the
                    // result is 1080 × 0.9 = 972 px on any such screen. Elsewhere the ratio stays
                    // 1.0, so a 720 px screen gives 648 px.
                    if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        renderRatio = 1080.0f / DeviceUtil.getScreenWidth(activity)
                    }
                    // A zero width makes the ratio above infinite, but the > 0 check sends that
                    // case to MATCH_PARENT before the ratio is used.
                    params.width = if (DeviceUtil.getScreenWidth(activity) > 0) (DeviceUtil.getScreenWidth(activity) * 0.9 * renderRatio).toInt() else WindowManager.LayoutParams.MATCH_PARENT
                }

                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                // attributes is assigned back so the window applies the changed width and height.
                attributes = params

            }
        }

        // The local binding shadows the property, and also() stores the same instance in the
        // property for onViewCreated.
        val binding = DialogPdpInventoryBinding.inflate(inflater, container, false).also { this.binding = it }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.apply {
            // Back presses and outside taps are ignored, so the dialog closes only through its own
            // controls.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        // Binding runs only when the response unwraps, a context is attached and the binding
        // exists.
        getInventoryResponse()?.let { resp ->
            context?.let { ctx ->
                binding!!.let { binding ->

                    binding.tvTitle.text = resp.dialog?.title

                    // If dialog or its content is null, content is null and tvDesc ends up empty.
                    val content = getInventoryResponse()?.let { inventoryResp ->
                        inventoryResp.dialog?.content?.let {
                            val parseContent = SpannableStringBuilder(it)
                            inventoryResp.apply {
                                // The bold, sp_17-sized and primary-color spans cover the first
                                // occurrence of the remaining count. For example, content "Only 3
                                // left" with remaining 3 gives index 5 and spans 5..6. If the
                                // number does not appear, the text is shown unstyled.
                                val index = it.indexOf(this.remaining.toString())
                                if (index >= 0) {
                                    val boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
                                    // from taking on the style.
                                    parseContent.setSpan(
                                        CustomTypefaceSpan("sans-serif", boldTypeface),
                                        index,
                                        index + this.remaining.toString().length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )

                                    val fontSize = ctx.resources.getDimension(R.dimen.sp_17)
                                    parseContent.setSpan(
                                        CustomSizeSpan(fontSize),
                                        index,
                                        index + this.remaining.toString().length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )

                                    val color = ResHelper.getColor(R.color.primary_color)
                                    parseContent.setSpan(
                                        CustomColorSpan(color),
                                        index,
                                        index + this.remaining.toString().length,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                }
                            }
                            parseContent
                        }
                    }

                    binding.tvDesc.text = content

                    // Clicks on the close icon go to an OosDialogClickListener given this dialog
                    // and the response.
                    binding.imgClose.setOnClickListener(
                        OosDialogClickListener(
                            this,
                            resp
                        )
                    )

                    val imageView = binding.imgProduct
                    // With no thumbnail URL no load starts. Otherwise Glide shows the placeholder
                    // while loading and keeps both source and transformed images in its disk
                    // cache.
                    resp.thumbnailUrl?.let {
                        Glide.with(ctx)
                            .load(it)
                            .placeholder(R.drawable.imageview_placeholder_fg)
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView)
                    }

                    binding.tvProductName.text = resp.caption

                    // The starting-at label appears only when priceAndUp is positive.
                    binding.tvStartingAt.visibility = if (resp.priceAndUp > 0) View.VISIBLE else View.GONE

                    val ratingView = binding.rbAverageRating
                    ratingView.visibility = if (resp.reviewsData != null) View.VISIBLE else View.GONE
                    resp.reviewsData?.let {
                        // A failed or null conversion of averageRate gives a rating of 0, and the
                        // view stays visible because reviewsData is present.
                        runCatching {
                            it.averageRate?.toFloat()
                        }.getOrNull().let { rating ->
                            ratingView.updateRating(rating ?: 0f, it.totalRating)
                        }
                    }

                    val tvPrice = binding.tvPrice
                    // A sale price of 0 shows the free string. Otherwise 1999 becomes 19.99,
                    // formatted as £19.99 under the UK flag or $19.99 otherwise.
                    if (resp.salePrice == 0) {
                        tvPrice.setText(R.string.free)
                    } else {
                        val price_str = if (this.arguments?.getBoolean("KEY_IS_UK") == true) {
                            val format = NumberFormat.getCurrencyInstance(Locale.UK)
                            format.format(resp.salePrice / 100f)
                        } else {
                            val format = NumberFormat.getCurrencyInstance(Locale.US)
                            format.format(resp.salePrice / 100f)
                        }
                        tvPrice.text = price_str
                    }

                    val priceMSRP = binding.tvPriceMsrp
                    // The retail price is hidden when the item is free or when sale and retail
                    // prices are equal, but its text is still formatted in every case using the
                    // same hundredths rule.
                    if (resp.salePrice == 0) {
                        priceMSRP.visibility = View.GONE
                    } else if (resp.salePrice == resp.retailPrice) {
                        priceMSRP.visibility = View.GONE
                    } else {
                        priceMSRP.visibility = View.VISIBLE
                    }

                    val pricems_str = if (this.arguments?.getBoolean("KEY_IS_UK") == true) {
                        val format = NumberFormat.getCurrencyInstance(Locale.UK)
                        format.format(resp.retailPrice / 100f)
                    } else {
                        val format = NumberFormat.getCurrencyInstance(Locale.US)
                        format.format(resp.retailPrice / 100f)
                    }
                    priceMSRP.text = pricems_str

                    // The strike-through flag is ORed in so the existing paint flags are kept.
                    priceMSRP.paintFlags = priceMSRP.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

                    val compValue = binding.tvCompValue
                    // Shown only when compValue is non-null and non-empty.
                    compValue.visibility = if (resp.compValue?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    compValue.text = resp.compValue

                    // Shows the raw remaining number, the same value searched for in the
                    // description.
                    binding.tvQuantity.text = resp.remaining.toString()

                    val confirmButton = binding.btnContinuePersonalizing
                    confirmButton.text = resp.dialog?.buttonText
                    // Clicks on the continue button go to an OosDialogClickListener given the
                    // response and this dialog.
                    confirmButton.setOnClickListener(
                        OosDialogClickListener(
                            resp,
                            this
                        )
                    )

                    val closeText = binding.tvClose
                    // The text close link stays hidden, although its text and underline are still
                    // set.
                    closeText.visibility = View.GONE
                    closeText.text = resp.dialog?.buttonCloseText
                    closeText.paintFlags = closeText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                    val contentView = binding.root
                    // White background with 20 px corners, drawn over the transparent window set
                    // up in onCreateView.
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = 20f
                    drawable.setColor(ColorStateList.valueOf(Color.WHITE))
                    contentView.background = drawable

                    // On large screens the close icon's width comes from the x60 dimension. The
                    // cast requires the icon's parent to be a ConstraintLayout.
                    if (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                        val closeImg = binding.imgClose
                        val lp = closeImg.layoutParams as ConstraintLayout.LayoutParams
                        lp.width = resources.getDimensionPixelSize(R.dimen.x60)
                        closeImg.layoutParams = lp
                    }

                    // When AppInfo.isPCA() is true, the price, description, quantity and button
                    // texts switch to the RobotoMedium and RobotoRegular typefaces.
                    if (AppInfo.isPCA()) {
                        binding.tvPrice.typeface = RobotoMedium()
                        binding.tvDesc.typeface = RobotoRegular()
                        binding.tvPriceMsrp.typeface = RobotoMedium()
                        binding.tvQuantity.typeface = RobotoMedium()
                        binding.tvQuantityTitle.typeface = RobotoRegular()
                        binding.btnContinuePersonalizing.typeface = RobotoMedium()
                    }
                }
            }
        }

        // Dispatched even when the response could not be read and nothing was bound.
        TrackEventManager.dispatch(ViewedOOS())
    }
}
