/*
 * Builds the photo-slot editor row of a dynamic product page and keeps the view so refresh can
 * redraw its preview later. createView fills the labels from a string resource and the uiParam
 * JSON, binds the view to the first photo slot of the current item's layout, and wires the preview
 * and info clicks. It may also open the tips dialog. refresh relies on createView having run
 * first, because it reads the stored view and its slot name.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import app.clicks.ClickDispatcher
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SelectPhotoClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SelectPhotoEditorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TipsDialog

class SelectPhotoEditorFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * Set only in createView; calling refresh before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var photoEditorView: SelectPhotoEditorView

    override fun createView(container: LinearLayout?): View {
        val activity = fragment.requireActivity()
        val view = SelectPhotoEditorView(activity)

        val uiParam = properties.uiParam
        val countStr = view.resources.getString(R.string.cal_TXT_COUNT_PHOTO)
        // Removes the count placeholder and capitalizes the rest, so a string such as "%d photos"
        // becomes "Photos".
        view.binding.tvName.text = countStr.replace("%d ", "").capitalize()

        view.binding.tfTitle.apply {
            text = uiParam?.addition?.optString("title")
        }.run {
            // The receiver here is tfTitle, so an empty title hides it; otherwise tfTitle copies
            // the parent view's visibility.
            visibility = if (view.binding.tfTitle.text.isEmpty()) View.GONE else view.visibility
        }

        val currentItem = fragment.getCurrentItem()
        val layout = currentItem?.getLayout()
        view.slotName = layout?.photoSlots?.getOrNull(0)?.slotName
        // With no slot name the lookup uses an empty string. createView loads previewPath here,
        // while refresh loads uri.
        val uri = currentItem?.getCartItemForSlot(view.slotName ?: "")?.previewPath
        view.updatePreview(uri)

        view.binding.ivPreview.setOnClickListener(SelectPhotoClickListener(fragment, uiParam, view) )
        view.binding.tvInfo.setOnClickListener(ClickDispatcher(26, uiParam, fragment))


        uiParam?.let {
            // Empty values count as absent, so the addition JSON is used unless its value is
            // blank, and json is the fallback.
            var infoUrl = it.addition?.optString("info_po_url")?.takeIf { url -> url.isNotEmpty() }
                ?: it.json?.optString("info_po_url")?.takeIf { url -> url.isNotEmpty() }
            // The tips dialog is shown only once
            if (infoUrl != null && !SelectPhotoEditorView.shownOnce) {
                TipsDialog.newInstance(infoUrl).show(fragment.childFragmentManager, "TipsDialog")
                // The flag lives on SelectPhotoEditorView, not on this factory, so every factory
                // instance sees the same value.
                SelectPhotoEditorView.shownOnce = true
            }
        }
        this.photoEditorView = view

        fragment.allowEdit = false
        fragment.useDefaultLayout = false

        return view
    }

    override fun refresh() {
        val item = fragment.getCurrentItem()
        val uri = item?.getCartItemForSlot(photoEditorView.slotName ?: "")?.uri
        photoEditorView.updatePreview(uri)
    }

}
