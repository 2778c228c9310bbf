/*
 * Shows a promo banner with up to four text lines and an optional image loaded from a URL, and
 * collapses the whole view when neither is present. The two properties each work out visibility in
 * their setters by reading the other property's current value. Both setters end up in
 * updateBannerImage, which also reads both properties. The constructors inflate the layout into
 * this view, so the later findViewById lookups find the child views; any missing child is skipped
 * through the safe calls.
 */
package com.zalrolix.swbusiness.components.promobanner

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.PromoBannerContent

/**
 * Builds a new Typeface from the app's assets on every call; the content setter calls this each
 * time content is assigned.
 */
internal fun proximaNovaBold():Typeface = Typeface.createFromAsset(AppInfo.getApplication().getAssets(), "fonts/ProximaNova-Bold.otf")

internal fun proximaNovaSemiBold(): Typeface = Typeface.createFromAsset(AppInfo.getApplication().getAssets(), "fonts/ProximaNova-SemiBold.otf")

/**
 * Looks up the font resource id by name at runtime. A null result from getFont falls back to
 * Typeface.DEFAULT, and so does any exception, such as getIdentifier returning 0 for an unknown
 * name.
 */
internal fun proximanovaRegular():Typeface = try {
    val font = with(ResHelper.getResources()) {
        ResourcesCompat.getFont(
            AppInfo.getApplication(),
            getIdentifier("proximanova_regular", "font", AppInfo.getApplication().getPackageName())
        )
    }
    font ?: Typeface.DEFAULT
}catch (e:Throwable) {
    Typeface.DEFAULT
}

open class PromoBannerContentView : ConstraintLayout {
    /**
     * Assigning this stores the value, shows or hides each text line, and refreshes the image.
     */
    var promoBannerContent: PromoBannerContent? = null
        set(value) {
            // This is also true when value is null, because every safe call then yields null,
            // which counts as empty.
            val hideContent = value?.header.isNullOrEmpty() &&
                    value?.subHeader.isNullOrEmpty() &&
                    value?.subHeaderAdditional.isNullOrEmpty() &&
                    value?.desc.isNullOrEmpty()
            // Collapses the view when there is no text and no URL. The value is still stored and
            // the image is still cleared, so a later URL assignment sees the current content.
            if (hideContent && categoryBottomBannerUrl.isNullOrBlank()) {
                visibility = View.GONE
                field = value
                updateBannerImage()
                return
            }
            visibility = View.VISIBLE
            field = value
            // Leaves the view visible for the banner image alone, with all four text lines hidden.
            if (value == null || hideContent) {
                hideTextViews()
                updateBannerImage()
                return
            }

            // From here on value is known to be non-null.
            value ?: return

            // Each line is hidden only when its own string is empty. For example, a header of "50%
            // off" with a null desc shows the header and hides the description.
            findViewById<AppCompatTextView>(R.id.tv_header)?.apply {
                typeface = proximaNovaSemiBold()
                text = value.header
                visibility = if (value.header.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            findViewById<AppCompatTextView>(R.id.tv_sub_header)?.apply {
                typeface = proximaNovaBold()
                text = value.subHeader
                visibility = if (value.subHeader.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            findViewById<AppCompatTextView>(R.id.sub_header_additional)?.apply {
                typeface = proximaNovaSemiBold()
                text = value.subHeaderAdditional
                visibility = if (value.subHeaderAdditional.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            findViewById<AppCompatTextView>(R.id.tv_desc)?.apply {
                typeface = proximaNovaSemiBold()
                text = value.desc
                visibility = if (value.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            updateBannerImage()
        }

    /**
     * Stores a trimmed URL or null. For example, "  " becomes null and " a.png " becomes "a.png".
     */
    var categoryBottomBannerUrl: String? = null
        set(value) {
            field = value?.trim()?.takeIf { it.isNotEmpty() }
            // Runs before the view's own visibility is decided, so the image state always follows
            // the new URL.
            updateBannerImage()
            val hidePromo = promoBannerContent?.header.isNullOrEmpty() &&
                        promoBannerContent?.subHeader.isNullOrEmpty() &&
                        promoBannerContent?.subHeaderAdditional.isNullOrEmpty() &&
                        promoBannerContent?.desc.isNullOrEmpty()
            if (hidePromo && categoryBottomBannerUrl.isNullOrBlank()) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
            // This only hides text lines. Showing and filling them happens in the
            // promoBannerContent setter.
            if (hidePromo) {
                hideTextViews()
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.swb_layout_promo_banner_content, this)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.swb_layout_promo_banner_content, this)
    }

    /**
     * Hides the four text lines but leaves their text and typeface in place.
     */
    fun hideTextViews() {
        findViewById<AppCompatTextView>(R.id.tv_header)?.apply {
            visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.tv_sub_header)?.apply {
            visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.sub_header_additional)?.apply {
            visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.tv_desc)?.apply {
            visibility = View.GONE
        }
    }

    /**
     * Shows the image only when the URL is not blank, with or without promo text. Otherwise the
     * drawable is cleared so a stale image is not left behind.
     */
    fun updateBannerImage() {
        // Does nothing when the inflated layout has no banner image view.
        val bannerImgView = findViewById<AppCompatImageView>(R.id.img_category_banner) ?: return
        val hideContent = promoBannerContent?.header.isNullOrEmpty() &&
                promoBannerContent?.subHeader.isNullOrEmpty() &&
                promoBannerContent?.subHeaderAdditional.isNullOrEmpty() &&
                promoBannerContent?.desc.isNullOrEmpty()
        // Without promo content the banner image is still shown when a URL is set
        if ((promoBannerContent == null || hideContent) && categoryBottomBannerUrl.isNullOrBlank()) {
            bannerImgView.visibility = View.GONE
            bannerImgView.setImageDrawable(null)
            return
        }
        // The setter has already trimmed the value, so this gives the stored URL or null.
        val trimmed = categoryBottomBannerUrl?.trim()?.takeIf { it.isNotEmpty() }
        if (trimmed.isNullOrEmpty()) {
            bannerImgView.visibility = View.GONE
            bannerImgView.setImageDrawable(null)
            return
        }
        bannerImgView.visibility = View.VISIBLE
        // The actual image load is handed to the FPImageLoader singleton.
        FPImageLoader.getInstance().displayImage(bannerImgView, trimmed)
    }
}
