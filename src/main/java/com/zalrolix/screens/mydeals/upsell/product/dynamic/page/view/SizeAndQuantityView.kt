/*
 * Shows a list of items, a quantity square, or both, depending on a mode chosen in init. init
 * stores its arguments and resolves the mode from the "mode" entry of viewParam's addition, or
 * otherwise from which arguments were given. It then binds the matching sections of the inflated
 * layout and registers a SizeAndQuantityLayoutListener on the root view. init must run before
 * bindInfo, because qtySquare is assigned only there.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.zalrolix.mydeaslib.databinding.MdSizeAndQuantitySquareBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class SizeAndQuantityView : LinearLayout {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var itemList: List<ItemInfo> = ArrayList()
    var mode: MODE = MODE.QUANTITY_LIST
    val binding: MdSizeAndQuantitySquareBinding
    /**
     * Assigned only in QUANTITY_LIST and ITEM modes; reading it after init in a size mode throws
     * UninitializedPropertyAccessException.
     */
    lateinit var qtySquare: QtySquare
    lateinit var itemLayout: ItemLayout
    var viewParam: DynamicUiCell.ViewParam? = null
    var info: QtyInfo? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates with attachToParent true, so the views of the layout become children of this
        // view.
        binding = MdSizeAndQuantitySquareBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    fun init(items: List<ItemInfo>?, qtyParam: QtyInfo?, viewParam: DynamicUiCell.ViewParam? = null) {
        this.viewParam = viewParam
        this.info = qtyParam
        // A null list keeps the previous itemList, while an empty list replaces it.
        if (items != null) {
            this.itemList = items
        }

        // An absent or empty "mode" is inferred from the arguments; any value other than "size",
        // "qty" or a mode's own name selects ITEM (sizes and quantity).
        val modeName = viewParam?.addition?.optString("mode")
        this.mode = when (modeName) {
            null, "" -> {
                // For example, a non-empty list with a null qtyParam gives SIZE_LIST.
                when {
                    items.isNullOrEmpty().not() && qtyParam != null -> MODE.ITEM
                    items.isNullOrEmpty().not() -> MODE.SIZE_LIST
                    else -> MODE.QUANTITY_LIST
                }
            }
            "size" -> MODE.SIZE_LIST
            "qty" -> MODE.QUANTITY_LIST
            else -> MODE.fromName(modeName) ?: MODE.ITEM
        }

        when (mode) {
            MODE.QUANTITY_LIST -> {
                // These modes require qtyParam. With no items and no qtyParam the inferred mode is
                // QUANTITY_LIST, and this throws NullPointerException.
                qtyParam!!
                qtySquare = binding.qty
                qtySquare.bindData2(qtyParam)
                // Each branch passes its own integer to the listener: 1 here, 2 for ITEM and 0 for
                // the size modes.
                layoutListener = SizeAndQuantityLayoutListener(this, 1)
                binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
            MODE.ITEM -> {
                qtyParam!!
                updateItemLayout()
                qtySquare = binding.qty
                qtySquare.bindData2(qtyParam)
                layoutListener = SizeAndQuantityLayoutListener(this, 2)
                binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
            MODE.SIZE_LIST, MODE.SIZE_ITEM_LIST -> {
                // Size modes bind only the item list and leave qtySquare unassigned.
                updateItemLayout()
                layoutListener = SizeAndQuantityLayoutListener(this, 0)
                binding.rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    fun updateItemLayout() {
        itemLayout = binding.size
        // An empty list hides both the item list and its title, and leaves the quantity square as
        // it is.
        if (itemList.isEmpty()) {
            itemLayout.visibility = View.GONE
            binding.sizeTitle.visibility = View.GONE
            return
        }
        itemLayout.visibility = View.VISIBLE
        binding.sizeTitle.visibility = View.VISIBLE
        itemLayout.setEnable(true)

        itemLayout.setData(itemList, viewParam)
    }

    /** Shows info's quantity in the quantity square, once it has laid out. */
    fun bindInfo(info: QtyInfo?) {
        // Null is ignored; otherwise init must already have assigned qtySquare in QUANTITY_LIST or
        // ITEM mode.
        if (info != null) qtySquare.bindData2(info)
    }

    enum class MODE {
        ITEM,
        QUANTITY_LIST,
        SIZE_LIST,
        SIZE_ITEM_LIST;

        companion object {
            /**
             * Matches case-insensitively, so "size_item_list" gives SIZE_ITEM_LIST, while an
             * unknown or null name gives null.
             */
            fun fromName(name: String?): MODE? = entries.firstOrNull { it.name.equals(name, true) }
        }
    }
}
