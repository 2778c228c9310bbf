/*
 * Creates a photo editor form view and seeds the view model's extras with the photo the template's
 * item already stores under the form key. That stored value is itself a JSON string holding
 * photo-url, photo-id and edit-info, which becomes an ISMPhotoEditInfo keyed by form key.
 * Add-photo clicks and later extras changes are then handed to dispatchers built with this
 * factory, the latter observed for the fragment's lifecycle.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ISMPhotoEditInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.PhotoEditorView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class PhotoEditorFactory(properties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(properties) {
    lateinit var photoEditorView: PhotoEditorView

    override fun createView(parent: LinearLayout?): View {
        val view = PhotoEditorView(parent!!.context)
        val params = properties.uiParam?.addition.let {
            DynamicUiCell.FormViewParams.fromJson(it)
        }
        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        val propertyString = dynamicItem?.properties
        val viewModel = viewModel
        if (propertyString != null) {
            // The whole property string, not only this form's entry, is given to the view as its
            // value.
            params.value = propertyString
            // Extras are seeded only when the live data already holds a map, and the entry is
            // written into that map in place.
            viewModel.extras.value?.let {
                val extras = it as MutableMap<String, ISMPhotoEditInfo?>
                try {
                    val contentJson = JSONObject(propertyString)
                    val getFormValue = contentJson.optString(params.formKey)
                    // The form key's value is parsed a second time as JSON, so a missing key or
                    // non-JSON text throws, is logged, and leaves extras unchanged.
                    val userChangeFormDataJson = JSONObject(getFormValue)
                    var previewPath: String? = userChangeFormDataJson.optString("photo-url")
                    // An empty photo-url falls back to the preview path of the current item's
                    // first cart item, or to null when there are no cart items.
                    if (previewPath.isNullOrEmpty()) {
                        previewPath = fragment.getCurrentItem().cartItems.firstOrNull()?.previewPath
                    }
                    val photoId = userChangeFormDataJson.optString("photo-id")
                    val editInfo = userChangeFormDataJson.optString("edit-info")
                    extras[params.formKey] = ISMPhotoEditInfo(
                        params.formKey,
                        previewPath,
                        photoId,
                        editInfo
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("Exception:", e)
                }
            }
        }
        view.setViewParams(params)
        view.onAddPhotoClick = ClickDispatchListener(this, 27)
        this.photoEditorView = view
        viewModel.extras.observe(fragment) { DispatchFunction(this, 4)(it) }
        return this.photoEditorView
    }

}
