/*
 * Shows the frame choices read from SelectSizePersonalizedFrameHelper.frameOptions: a preview
 * pager with an indicator for the selected frame, a horizontal list of frames, and the product's
 * size, title and description. Add passes the selected frame id to the helper and closes the
 * screen, unless that frame is sold out. Cancel closes the screen without applying anything. The
 * menu's next item starts the checkout flow and also closes the screen. The frame list's items are
 * kept square and as tall as the list, and their spacing is recomputed after every layout change.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.graphics.Paint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.main.databinding.ActivitySelectFrameBinding
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpie.R

class SelectFrameActivity : FBYActivity() {

    lateinit var binding: ActivitySelectFrameBinding
    /**
     * Read once when the activity is constructed; when it is null, every text is empty and the
     * frame list has no items.
     */
    val frameOptions: FrameOptions? = SelectSizePersonalizedFrameHelper.frameOptions
    /**
     * Starts at the first catalog entry's id, or an empty string when the catalog is missing or
     * empty.
     */
    var selectedFrameId: String = frameOptions?.frameCatalog?.firstOrNull()?.id.orEmpty()
    internal lateinit var frameOptionAdapter: FrameOptionAdapter
    lateinit var framePreviewAdapter: FramePreviewPagerAdapter

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("SelectSize", getString(R.string.TXT_SELECT_SIZE_FRAME))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectFrameBinding.inflate(layoutInflater)
        setContentView(binding.root)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = Localize.getString(R.string.TXT_SELECT_SIZE_FRAME)

        // The preview pages come from the frame selected at creation time; the adapter is also
        // kept in a field.
        binding.frameViewPager.adapter = FramePreviewPagerAdapter(getPreviewPageUrls(selectedFrameId)).also {
            framePreviewAdapter = it
        }
        binding.frameIndicator.setViewPager(binding.frameViewPager)
        val sizeDisplayText = frameOptions?.productInfo?.sizeDisplayText.orEmpty()
        binding.sizeTitleText.text = sizeDisplayText

        binding.cancelText.setOnClickListener { finish() }
        binding.addFrameButton.setOnClickListener {
            // Sold-out frames are rejected here as well as through the disabled button.
            if (isSelectedFrameDisabled()) return@setOnClickListener
            SelectSizePersonalizedFrameHelper.applySelectedFrame(selectedFrameId)
            finish()
        }
        // Sets the button's initial enabled state and alpha from the starting selection.
        updateButtonState()

        binding.productTitleText.text = frameOptions?.productInfo?.title.orEmpty()
        binding.productDescriptionText.text = frameOptions?.productInfo?.description.orEmpty()
        binding.detailsText.paintFlags = binding.detailsText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        frameOptionAdapter = FrameOptionAdapter(
            items = frameOptions?.frameCatalog.orEmpty(),
            selectedId = selectedFrameId,
            onItemClick = FrameIdSelectionCallback(this)
        )
        binding.frameOptionsRecycler.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.frameOptionsRecycler.adapter = frameOptionAdapter
        // The recomputation runs on every layout pass, but updateAdapterLayout only rebinds when a
        // size or spacing actually changes.
        binding.frameOptionsRecycler.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateAdapterLayout()
        }

        // Posted so the menu layout has been measured; with a width of 0 the text is only set to
        // 18sp and never shrunk.
        binding.menuLayout.post {
            binding.cancelText.setTextSizeTo(18f, binding.menuLayout.width)
            binding.addFrameButton.setTextSizeTo(18f, binding.menuLayout.width)
        }
        // Covers the first layout, when the recycler's width and height become known.
        binding.frameOptionsRecycler.post {
            updateAdapterLayout()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        LiveChatManager.addLiveChatToOptionMenu(menu)
        MDCommonOperationManager.CommonMenuCreation(menu, R.string.commmon_continue, -1, 2)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.navigate_next -> {
                SelectSizePersonalizedFrameHelper.startCheckoutFlow(this)
                finish()
                true
            }
            android.R.id.home -> {
                onBackPressedV2()
                true
            }
            else -> {
                // Help menu item
                if (item.itemId == 10001) {
                    // chatParams comes from getChatParams above.
                    LiveChatManager.showHelpBottomSheet(this, chatParams)
                }
                true
            }
        }
    }

    /**
     * Skips unmeasured views and empty lists, then gives each item a square side equal to the
     * recycler height and an end margin shared out from the width.
     */
    fun updateAdapterLayout() {
        val viewWidth = binding.frameOptionsRecycler.width
        val viewHeight = binding.frameOptionsRecycler.height
        if (viewWidth <= 0 || viewHeight <= 0) return
        val adapter = frameOptionAdapter
        val items = adapter.items
        if (items.isEmpty()) return
        val count = items.size
        // About 4% of the recycler width is shared out as spacing, at least 1px per item.
        val spacing = if (count > 0 && viewWidth > 0) {
            ((viewWidth * 0.04f).toInt().coerceAtLeast(count) / count).coerceAtLeast(1)
        } else {
            0
        }
        val itemSize = viewHeight.coerceAtLeast(1)
        // Compares with the adapter's current values so that a layout pass with no change does not
        // trigger a full rebind.
        if (itemSize != adapter.itemWidth || itemSize != adapter.itemHeight || spacing != adapter.itemMarginEnd) {
            adapter.itemMarginEnd = spacing
            adapter.itemWidth = itemSize
            adapter.itemHeight = itemSize
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * An id with no preview entry gives an empty list, and pages without a url are dropped.
     */
    fun getPreviewPageUrls(frameSkuId: String): List<String> {
        return frameOptions?.previewByFrameId?.get(frameSkuId)?.pages
            ?.mapNotNull { it.url }
            .orEmpty()
    }

    fun isSelectedFrameDisabled(): Boolean {
        // An unknown id, or a missing soldOut value, counts as enabled.
        return frameOptions?.frameCatalog?.firstOrNull { it.id == selectedFrameId }?.soldOut == true
    }

    fun updateButtonState() {
        val disabled = isSelectedFrameDisabled()
        binding.addFrameButton.isEnabled = !disabled
        binding.addFrameButton.alpha = if (disabled) 0.6f else 1f
    }
}

/**
 * Sets the text to [sizeSp], shrunk so that the text and its padding fit in [maxWidth] pixels
 * (no limit when maxWidth is not positive).
 */
fun android.widget.TextView.setTextSizeTo(sizeSp: Float, maxWidth: Int) {
    setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, sizeSp)
    if (maxWidth <= 0) return
    val padding = totalPaddingLeft + totalPaddingRight
    val needed = paint.measureText(text?.toString().orEmpty()) + padding
    if (needed > maxWidth) {
        // Scales the current pixel size by the room left after padding. Example: when 300px is
        // needed with 20px of padding and maxWidth is 160, the size is multiplied by 140 / 280 =
        // 0.5.
        setTextSize(
            android.util.TypedValue.COMPLEX_UNIT_PX,
            textSize * (maxWidth - padding).coerceAtLeast(0) / (needed - padding).coerceAtLeast(1f)
        )
    }
}
