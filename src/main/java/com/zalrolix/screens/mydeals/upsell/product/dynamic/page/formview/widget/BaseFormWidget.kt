/*
 * Base class for form fields configured from a DynamicUiCell.FormViewParams: subclasses supply
 * validity and the current value, and setViewParams copies the key and required flag.
 * setViewParams must run before dependents is read, because params is lateinit. The two change
 * listeners are nullable lambdas for subclasses or hosts to set and call.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import androidx.core.view.children
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

abstract class BaseFormWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    lateinit var params: DynamicUiCell.FormViewParams

    var formKey: String = ""

    // 是否必填
    var required = false

    var show = false

    var currFragment: DynamicFragment? = null
    var contentChangeListener: ((value: Any?, formWidget: BaseFormWidget) -> Unit)? = null
    var contentDebounceChangeListener: ((value: Any?, formWidget: BaseFormWidget) -> Unit)? = null

    abstract fun isValid() : Boolean

    @CallSuper
    open fun setViewParams(params: DynamicUiCell.FormViewParams){
        this.params = params
        formKey = params.formKey
        required = params.required
    }

    abstract fun getFormValue(): Any?

    open fun setEnable(enable: Boolean) {
        // show mirrors visibility, and disabled widgets become GONE, so they take no layout space.
        show = enable
        visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Resolves each dependent's formKey to the first sibling widget with that key inside the same
     * FormContainerView parent, and keys with no matching sibling are skipped. A widget outside a
     * FormContainerView gets an empty list. Each lookup scans every child, so the cost grows with
     * dependents times children.
     */
    val dependents: List<BaseFormWidget> get() {
        val ret = ArrayList<BaseFormWidget>()
        if (params.dependents.isNotEmpty() && parent is FormContainerView) {
            (parent as FormContainerView).let { fcView ->
                for (dependentWidget in params.dependents) {
                    val needSetView: BaseFormWidget? =
                        (fcView.children.firstOrNull() { it is BaseFormWidget && it.formKey == dependentWidget.formKey }) as? BaseFormWidget
                    needSetView?.let { target ->
                        ret.add(target)
                    }
                }
            }
        }

        return ret
    }
}
