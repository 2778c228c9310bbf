/*
 * Form row for attaching an edited photo: tapping anywhere on it calls onAddPhotoClick, and the
 * form value is built from `data` once it holds a photo id.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.zalrolix.mydeaslib.databinding.MdFormPhotoEditorBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

class PhotoEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr) {
    var binding: MdFormPhotoEditorBinding
    var photoUrl: String? = null
    /**
     * Not set in this class; getFormValue reads it on every call.
     */
    var data: ISMPhotoEditInfo? = null
    var onAddPhotoClick: View.OnClickListener? = null

    init {
        binding = MdFormPhotoEditorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun isValid(): Boolean {
        if (!required) return true
        // Relies on getFormValue returning "" when no photo is set; the map's text form is never
        // empty.
        return getFormValue().toString().length > 0
    }

    override fun getFormValue(): Any {
            data?.let {
                // An empty or null photo id counts as no photo, even if the other fields are
                // filled.
                if (!TextUtils.isEmpty(it.photoId)) {
                    return mapOf(
                            "photo-id" to it.photoId,
                            "photo-url" to it.photoUrl,
                            "edit-info" to JSONObject(it.editInfo)
                    )
                }
            }
            return ""
        }

    /**
     * The widget stays shown (the base setEnable is never run for it), but counts in the form's data when enabled.
     */
    override fun setEnable(enable: Boolean) {
        show = enable
    }

    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        binding.pickerTitle.text = params.title
        binding.pickerSubTitle.text = params.subTitle
        binding.root.setOnClickListener { onAddPhotoClick?.onClick(it) }
        binding.content.isSelected = true
        // The hint under the title shows only while no photo is set; it is computed once here, so
        // later changes to `data` do not update it.
        binding.name.text =  if (getFormValue().toString().length >  0) "" else params.subTitle
    }
}
