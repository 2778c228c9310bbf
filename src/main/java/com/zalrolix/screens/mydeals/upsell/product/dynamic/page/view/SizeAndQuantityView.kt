package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import callbacks.LayoutChangeCallback
import config.PageConfig
import databinding.SizeAndQuantityViewBinding
import items.SizeItem
import listeners.LayoutChangeListener
import upsell.QtyParam
import upsell.SizeQtyLayoutListener

class SizeAndQuantityView : LinearLayout {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var globalLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var itemList: List<SizeItem> = ArrayList()
    var mode: Mode = Mode.QTY
    val binding: SizeAndQuantityViewBinding
    private lateinit var qtySquare: QtySquare
    private lateinit var itemLayout: ItemLayout
    var viewParam: PageConfig.ViewParam? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = SizeAndQuantityViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    /**
     * A null items list keeps the previous itemList.
     */
    fun init(items: List<SizeItem>?, qtyParam: QtyParam?, viewParam: PageConfig.ViewParam? = null) {
        this.viewParam = viewParam
        if (items != null) {
            this.itemList = items
        }

        // An absent or empty "mode" is inferred from the arguments; any value other than "size" or
        // "qty" selects ITEM_QTY.
        this.mode = when (viewParam?.json?.optString("mode")) {
            null, "" -> {
                when {
                    items.isNullOrEmpty().not() && qtyParam != null -> Mode.ITEM_QTY
                    items.isNullOrEmpty().not() -> Mode.ITEM
                    else -> Mode.QTY
                }
            }
            "size" -> Mode.ITEM
            "qty" -> Mode.QTY
            else -> Mode.ITEM_QTY
        }

        when (mode) {
            Mode.QTY -> {
                // These modes require qtyParam. With no items and no qtyParam the inferred mode is
                // QTY, and this throws NullPointerException.
                qtyParam!!
                qtySquare = binding.qty
                qtySquare.bind(qtyParam)
                globalLayoutChangeListener = LayoutChangeCallback(this, 1)
                binding.container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
            }
            Mode.ITEM_QTY -> {
                qtyParam!!
                updateItemLayout()
                qtySquare = binding.qty
                qtySquare.bind(qtyParam)
                globalLayoutChangeListener = SizeQtyLayoutListener(this)
                binding.container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
            }
            Mode.ITEM -> {
                updateItemLayout()
                globalLayoutChangeListener = LayoutChangeListener(this, 1)
                binding.container.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutChangeListener)
            }
        }
    }

    fun updateItemLayout() {
        // Assigned before the empty check, so itemLayout is initialised even when the section ends
        // up hidden.
        itemLayout = binding.size
        // An empty list hides both the size layout and its title.
        if (itemList.isEmpty()) {
            itemLayout.visibility = View.GONE
            binding.sizeTitle.visibility = View.GONE
            return
        }
        itemLayout.visibility = View.VISIBLE
        binding.sizeTitle.visibility = View.VISIBLE
        itemLayout.setEnable(true)

        itemLayout.bind(itemList, viewParam)
    }

    enum class Mode {
        ITEM_QTY,
        QTY,
        ITEM
    }
}
