/*
 * Turns a form widget event into an update of a DynamicFormPreviewFragment, and the type given at
 * construction picks one of two behaviors. Type 0 re-enables dependent widgets, saves the
 * container's non-empty-keyed form data as JSON on the dynamic item, and clears the error flag.
 * Any other type shows a color preview image directly when only that selector is valid, and
 * otherwise refreshes the whole preview.
 */
package com.zalrolix.screens.mydeals.upsell.product.formpcu

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.BaseFormWidget
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ColorPreviewSelectorView
import androidx.core.view.children
import org.json.JSONObject

/**
 * The type is fixed per instance, so one callback object always takes the same branch for every
 * event it receives.
 */
class FormWidgetCallback(private val fragment: DynamicFormPreviewFragment,
    private val type: Int) : Function2<Any?, BaseFormWidget, Unit> {
    override fun invoke(source: Any?, view: BaseFormWidget) {
        when (type) {
            0 -> {
                fragment.formContainer?.enableDependentWidgets()
                fragment.formContainer?.let { container ->
                    val data = container.getFormData().filterKeys { key -> key.isNotEmpty() }
                    fragment.getDynamicItem().properties = JSONObject(data).toString()
                    fragment.viewModel?.isError?.value = false
                }
            }
            else -> {
                if (view is ColorPreviewSelectorView) {
                    if (view.isValid()) {
                        // This branch requires the fragment's formContainer to be set. It checks
                        // whether any other BaseFormWidget child in the container is valid; the
                        // view itself is excluded by identity.
                        val otherValid = fragment.formContainer!!.children.filter { it !== view }.filter {
                            it is BaseFormWidget
                        }.map { it as BaseFormWidget }.any { it.isValid() }
                        val url = view.getFormValue()["previewUrl"] as String?
                        if (!otherValid && !url.isNullOrEmpty()) {
                            fragment.showPreviewImage(url)
                            return
                        }
                    }
                }
                fragment.refreshPreview()
            }
        }
    }
}
