/*
 * A card for one book-size option on the size-selection page. init inflates layoutId and looks up
 * the child views. bind stores the mode, size info and photo book, then fills the text, colours,
 * row visibility and portrait sizing from the CALBookSizeInfo. updateSelectedIcon, calSku and
 * getPrintType read the lateinit fields that bind sets, so bind must run before them. In
 * ADD_MORE_SIZE mode a count row replaces the selection icon, and tapping the count sends the SKU
 * and current quantity to the ContentItemListener.
 */
package com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeHelper
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo
import com.zalrolix.fpie.R

import java.util.Locale

open class CALBookSizeContentView constructor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
        /**
         * Receives the SKU and the quantity shown at the moment the count view is tapped.
         */
        interface ContentItemListener{
            fun onSkuQuantityChanged(sku: CALSKU, qty: Int)
        }
        private val bookTypeView: TextView
        private val bookSizeView: TextView
        private val priceView: TextView
        private val descView: TextView
        private val freeUpdateView: TextView
        private val countView: TextView
        private val selectedIcon: ImageView
        private val rootLayout: RelativeLayout
        private val freeUpdateLayout: LinearLayout
        private val descLayout: LinearLayout
        private val countLayout: LinearLayout
        private val priceLayout: LinearLayout

        /**
         * These three are set only in bind, and reading them earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var photoBook: CALPhotoBook
        private lateinit var bookSizeInfo: CALBookSizeInfo
        private lateinit var from: CALSelectSizeFrom
        /**
         * Assigned in init, so it is always initialized once construction finishes.
         */
        open lateinit var llSelected: ViewGroup
        private var listener: ContentItemListener? = null

    fun setContentItemListener(contentItemListener: ContentItemListener?) {
        listener = contentItemListener
    }

    fun setPriceColor(hotSaleColor: Int) {
    }

    /**
        *
        * Get view layout id, subclasses can override to change their own layout.
        *
        * @return layout id
        */
    open val layoutId: Int
        get() = R.layout.cal_layout_book_size_content

        /**
         * layoutId is read here, before a subclass's own properties exist, so an override should
         * return a constant. Every id below must exist in that layout, or the non-null assignment
         * throws.
         */
        init {
            LayoutInflater.from(context).inflate(layoutId, this, true)
            bookTypeView = findViewById(R.id.tvBookType)
            bookSizeView = findViewById(R.id.tvBookSize)
            priceView = findViewById(R.id.tvBookPrice)
            descView = findViewById(R.id.tvBookDesc)
            llSelected = findViewById(R.id.llSelected)
            freeUpdateView = findViewById(R.id.tvFreeUpdate)
            countView = findViewById(R.id.tvBookCount)
            selectedIcon = findViewById(R.id.ivSelected)
            rootLayout = findViewById(R.id.llRoot)
            freeUpdateLayout = findViewById(R.id.llFreeUpdate)
            descLayout = findViewById(R.id.llDesc)
            countLayout = findViewById(R.id.llCount)
            priceLayout = findViewById(R.id.llPrice)
        }

        /**
         * In the SA app a non-null priceText is shown as HTML and a null one clears the text,
         * while a null SKU leaves the previous text in place.
         */
        private fun setPriceData(info: CALBookSizeInfo) {
            if (AppInfo.isSAApp()) {
                val sku = info.sku
                sku?.run {
                    val priceText = this.priceText
                    if (priceText == null) {
                        priceView.text = null
                    } else {
                        priceView.text = HtmlCompat.fromHtml(priceText, HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                }
            } else {
                // TextUtils.equals treats two nulls as equal, so missing title and subtitle take
                // the plain, uncoloured branch.
                val isSame = TextUtils.equals(info.getTitle(), info.getSubtitle())
                val priceString = CALSelectSizeHelper.getPriceString(context, info.getTitle(), !isSame)
                if (!isSame) {
                    val colorRed = resources.getColor(R.color.clrRed)
                    val ssb = SpannableStringBuilder()
                    ssb.append(priceString, ForegroundColorSpan(colorRed), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    priceView.setText(ssb, TextView.BufferType.SPANNABLE)
                } else {
                    priceView.text = priceString
                }
                // A non-empty description replaces the price string just set, including its red
                // span.
                if (info.getDescription() != null && info.getDescription().isNotEmpty()) {
                    priceView.text = HtmlCompat.fromHtml(info.getDescription(), HtmlCompat.FROM_HTML_MODE_COMPACT)
                }
            }
        }
    fun bind(from: CALSelectSizeFrom, bookSizeInfo: CALBookSizeInfo, photoBook: CALPhotoBook) {
        // These fields are stored before updateSelectedIcon runs, because that method reads
        // bookSizeInfo and photoBook.
        this.photoBook = photoBook
        this.from = from
        this.bookSizeInfo = bookSizeInfo
        updateSelectedIcon(bookSizeInfo.isSelected)
        val sku = bookSizeInfo.sku
        val bookSizeText = bookSizeInfo.getCover()
        bookTypeView.text = bookSizeText.trim()
        bookSizeView.text = bookSizeInfo.getPreviewUrl()
        if (!TextUtils.isEmpty(bookSizeInfo.getCategory())) {
            // Category is parsed as a hex colour, and a parse failure is ignored, which leaves the
            // previous background.
            try {
                rootLayout.setBackgroundColor(ColorUtil.colorWithHexString(bookSizeInfo.getCategory()))
            } catch (e: Exception) {
            }
        }
        if (!TextUtils.isEmpty(bookSizeInfo.getLabel())) {
            descLayout.visibility = View.VISIBLE
            descView.text = bookSizeInfo.getLabel()
        } else {
            descLayout.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(bookSizeInfo.getFreeUpgrade())) {
            freeUpdateLayout.visibility = View.VISIBLE
            // In portrait, commas are removed and literal backslash-n pairs become newlines, so
            // Free,\nupgrade shows as Free and upgrade on two lines. In landscape only comma-CRLF
            // runs are removed and backslash-n pairs are dropped, giving Free,upgrade.
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                freeUpdateView.text = bookSizeInfo.getFreeUpgrade().replace(",", "").replace("\\n", "\n")
            } else {
                freeUpdateView.text = bookSizeInfo.getFreeUpgrade().replace(",\r\n", "").replace("\\n", "")
            }
        } else {
            freeUpdateLayout.visibility = View.GONE
        }
        setPriceData(bookSizeInfo)
        // The count is reset to 0 on every bind, and quantity reads it back by parsing this text.
        countView.text = String.format(Locale.getDefault(), "%d", 0)
        countView.setOnClickListener {
            // sku is captured when bind runs, while quantity is read at click time.
            if (listener!=null) listener?.onSkuQuantityChanged(sku as CALSKU, quantity)
        }
        // This block runs after the label and free-upgrade rows are set, so ADD_MORE_SIZE hides
        // them even when they have content.
        if (from == CALSelectSizeFrom.ADD_MORE_SIZE) {
            descLayout.visibility = View.GONE
            freeUpdateLayout.visibility = View.GONE
            selectedIcon.visibility = View.GONE
            countLayout.visibility = View.VISIBLE
        } else {
            selectedIcon.visibility = View.VISIBLE
            countLayout.visibility = View.GONE
        }
        // In portrait, sizes scale by the height density ratio. With s = 1.2 the icon becomes 30dp
        // in pixels and the text 15.6sp. Landscape leaves whatever sizes were applied last.
        if (!DeviceUtil.isScreenLandscape(context)) {
            val s = DeviceUtil.getHeightDensityRatio()
            selectedIcon.layoutParams.width = (DeviceUtil.dp2px(25f) * s).toInt()
            selectedIcon.layoutParams.height = (DeviceUtil.dp2px(25f) * s).toInt()
            // These casts require each view's parent layout to supply MarginLayoutParams.
            var params = priceLayout.layoutParams as MarginLayoutParams
            params.topMargin = (DeviceUtil.dp2px(7f) * s).toInt()
            params = freeUpdateLayout.layoutParams as MarginLayoutParams
            params.topMargin = (DeviceUtil.dp2px(4f) * s).toInt()
            params = selectedIcon.layoutParams as MarginLayoutParams
            params.bottomMargin = (DeviceUtil.dp2px(4f) * s).toInt()
            bookSizeView.textSize = 13 * s
            bookTypeView.textSize = 13 * s
            bookTypeView.setTypeface(null, Typeface.BOLD)
            bookSizeView.setTypeface(null, Typeface.BOLD)
        }
    }

    /**
     * A foil cover whose print type does not support foil always shows the disabled radio,
     * whatever the value of selected. Otherwise the SA app tints the checked box with
     * primary_color through a colour filter and clears the filter when unselected. Other apps set
     * or clear imageTintList with colorPrimary. This method needs bind to have run first.
     */
    fun updateSelectedIcon(selected: Boolean) {
        if (CALDeveloperPreferences.notSupportFoil(bookSizeInfo.getPrintType()) && photoBook.isFoilCover) {
            selectedIcon.setImageResource(R.drawable.cal_ic_toggle_radio_button_disable)
        } else {
            if (AppInfo.isSAApp()) {
                selectedIcon.setImageResource(if (selected) R.drawable.cal_ic_checkbox_marked_sa else R.drawable.cal_ic_toggle_radio_button_off)
                if (selected) {
                    selectedIcon.setColorFilter(resources.getColor(R.color.primary_color, null), PorterDuff.Mode.SRC_IN)
                } else {
                    selectedIcon.clearColorFilter()
                }
            } else {
                selectedIcon.setImageResource(if (selected) R.drawable.cal_ic_checkbox_marked_blue else R.drawable.cal_ic_toggle_radio_button_off)
                selectedIcon.imageTintList = if (selected) ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)) else null
            }
        }
    }

    /**
     * The getter throws NumberFormatException if the count text is not an integer, and the setter
     * writes plain toString output.
     */
    var quantity: Int
        get() = countView.text.toString().toInt()
        set(qty) {
            countView.setText(qty.toString())
        }
    /**
     * This is null when the size info has no SKU, and it throws if read before bind.
     */
    val calSku: CALSKU?
        get() = bookSizeInfo.sku

    /**
     * This delegates to the bound size info, so bind must have run.
     */
    fun getPrintType(): CALPhotoBook.PrintType {
        return bookSizeInfo.getPrintType()
    }
}
