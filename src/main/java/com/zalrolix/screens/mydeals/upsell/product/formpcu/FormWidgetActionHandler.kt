package com.zalrolix.screens.mydeals.upsell.product.formpcu

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentTask
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.BaseFormWidget
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.IconScrollOptions
import org.json.JSONObject

/**
 * Reacts to a form widget change. Mode 0 stores the non-empty form values on the
 * dynamic item and refreshes the purchase state; any other mode only re-posts the
 * file name task.
 */
class FormWidgetActionHandler(
	val fragment: DynamicPCUViewFormFragment,
	val mode: Int
) : Function2<Any?, BaseFormWidget, Unit> {
	override fun invoke(sender: Any?, widget: BaseFormWidget) {
		when (mode) {
			0 -> {
				fragment.formContainer?.enableDependentWidgets()
				// When formContainerView is null, mode 0 stores nothing and posts no task. Entries
				// with empty keys are dropped before the values are serialized into monthFontList.
				fragment.formContainer?.getFormData()?.also { source ->
					source.filter { it.key.isNotEmpty() }
						.also { filtered ->
							fragment.dynamicItem.properties = JSONObject(filtered).toString()
							fragment.refreshPurchaseState(fragment.pcuView)
							// Only icon-scroll changes rebuild the file name here; other widgets
							// just update values and purchase state.
							if (widget is IconScrollOptions) {
								val fileName: String = fragment.buildFileName()
								fragment.pcuView!!.post(DynamicFragmentTask(fragment, fileName, 0))
							}
						}
				}
			}
			else -> {
				fragment.formContainer?.enableDependentWidgets()
				// Unlike mode 0, this posts even when formContainerView is null.
				val fileName: String = fragment.buildFileName()
				fragment.pcuView!!.post(DynamicFragmentTask(fragment, fileName, 0))
			}
		}
	}
}
