/*
 * Shows a form field where the user picks one color from a five-column grid of preview items, and
 * reports that pick as the field's value. setViewParams parses the items from the cell JSON and
 * picks the initial one. It marks that item by clearing its enabled flag and runs applyColorItem
 * on it before handing the list to the adapter. applyColorItem updates the fragment's template,
 * the bold title and the fragment's SKU, while getFormValue and isValid read the same enabled flag
 * back from the adapter's data. Once attached, the view prefetches the items' preview images that
 * CacheUtil.cache does not yet hold.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.mydeaslib.databinding.LayoutColorSelectorWithPreviewBinding
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapNotNull
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.bean.ColorPreviewItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.util.CacheUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import kotlinx.coroutines.launch
import org.json.JSONObject

class ColorPreviewSelectorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = DEFAULT_STYLE
) : BaseFormWidget(context, attrs, defStyle) {
    companion object {
        const val DEFAULT_STYLE = 0
    }

    /**
     * Inflated and attached to this view on first access, which happens in setViewParams or
     * applyColorItem.
     */
    private val bind by lazy { LayoutColorSelectorWithPreviewBinding.inflate(LayoutInflater.from(context), this, true) }

    /**
     * Its data list is what getFormValue and onAttachedToWindow read, and it stays empty until
     * setViewParams runs.
     */
    val adapter by lazy {
        ColorPreviewAdapter(R.layout.layout_color_preview_item, null)
    }

    /**
     * Valid when the field is optional, or when some item has its enabled flag cleared so that
     * formValue is non-empty.
     */
    override fun isValid(): Boolean {
            return !required || getFormValue().isNotEmpty()
        }
    var color: String? = ""

    fun applyColorItem(item: ColorPreviewItem?) {
        if (item == null) {
            return
        }
        // Does nothing, title included, unless the fragment has a templateId and DynamicPCUManager
        // returns a template for it.
        currFragment?.templateId?.let { templateId ->
            DynamicPCUManager.getInstance().getTemplate(templateId)?.let {
                val previewUrl = item.accessoryId
                val productId = item.productId
                val title = item.title
                // The template's thumbnailUrl receives the item's accessoryId, and its previewUrl
                // receives the item's productId.
                it.thumbnailUrl = previewUrl
                it.previewUrl = productId

                // Builds the localized select-color text, a colon and then the item title, with
                // only the title in bold, e.g. "…: Red" with "Red" bold.
                bind.titleText.text = SpannedString(SpannableStringBuilder().apply {
                    append(R.string.TITLE_SELECT_COLOR.resToString()).append(": ")
                    append(
                            title,
                            StyleSpan(Typeface.BOLD),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
                    )
                })


                val currentProduct = MDUpsellManager.getInstance().currentProduct

                // Only the first SKU group is searched, and the first active size with the item's
                // colorId sets the fragment's SKU; if none matches, the SKU is left unchanged.
                currentProduct.skus!!.firstOrNull()?.activeSizes?.find {
                    it.colorId == item.colorId
                }?.let {
                    currFragment?.setSku(it.sku)
                    return
                }
            }

        }
    }

    override fun getFormValue(): Map<String, String?> {
            // The chosen color is the one whose flag is cleared
            val colorPreviewItem = adapter.data.find { !it.enabled }
            // Example: a chosen item with accessoryId A, productId P and previewUrl U gives
            // {accessoryId=A, productId=P, previewUrl=U}; with no chosen item the result is an
            // empty map, so isValid fails for a required field.
            val map = colorPreviewItem?.let {
                mapOf(
                        "accessoryId" to it.accessoryId,
                        "productId" to it.productId,
                        "previewUrl" to it.previewUrl
                )
            }
            return map ?: mapOf()

        }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The list reference is taken at attach time, so items set later through setNewInstance
        // are not prefetched by this call.
        val urls = adapter.data
        this.let { rootView ->
            rootView.findViewTreeLifecycleOwner()?.lifecycleScope ?.launch {
                CacheUtil.cache.apply {
                    // Example: previews {a, b, c} with cache {b} leave urlSet {a, c}, which are
                    // added to the cache and prefetched while b is skipped; the set also collapses
                    // duplicate URLs.
                    val urlSet = urls.map { it.previewUrl } .toMutableSet()
                    urlSet.removeAll(this)
                    this.addAll(urlSet)

                    urlSet.forEach {
                        MDResourceHelper.cacheImageUrl(it)
                    }
                }
            }
        }
    }

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        // Without a children array the widget keeps no items and no selection.
        val array = params.json.optJSONArray("children") ?: return
        val colorItemLit = array.mapNotNull {
            ColorPreviewItem(it)
        }
        val value = params.value

        (if (value != null) {
            // A non-null saved value must be a JSONObject, and missing keys read as empty strings
            // through optString.
            val valueJson = value as JSONObject
            val accessoryId = valueJson.optString("accessoryId")
            val productId = valueJson.optString("productId")
            colorItemLit.find { it.accessoryId == accessoryId && it.productId == productId }
        } else {
            null
        } ?: colorItemLit.find {
            val s = it.isDefault
            "1" == s || "true".equals(s, ignoreCase = true )
        } ?: colorItemLit.first()).apply {
            // The flag is set before the list reaches the adapter, so the chosen item is already
            // drawn as selected on the first bind.
            enabled = false
            applyColorItem(this)
        }


        // toMutableList copies the list but keeps the same item objects, so the cleared flag
        // carries over.
        adapter.setNewInstance(colorItemLit.toMutableList())
        bind.recyclerView.adapter = adapter
        bind.recyclerView.layoutManager = GridLayoutManager(context, 5)
        adapter.setOnItemClickListener(SwitchingCallback(this, 20))
    }

    /**
     * Binds each item's enabled state and loads its imageUrl into R.id.imageView with Glide, using
     * the adapter's context.
     */
    class ColorPreviewAdapter(layoutId: Int, data: MutableList<ColorPreviewItem>?) :
            BaseQuickAdapter<ColorPreviewItem, BaseViewHolder>(layoutId, data) {
        override fun convert(helper: BaseViewHolder, item: ColorPreviewItem) {
            // The chosen item's view (enabled == false) is drawn disabled.
            helper.itemView.isEnabled = item.enabled
            val imageView: ImageView = helper.getView(R.id.imageView)
            Glide.with(context).load(item.imageUrl).into(imageView)
        }
    }
}
