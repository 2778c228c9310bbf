/*
 * Lays out form widgets and acts on every child that is a BaseFormWidget. It enables widgets whose
 * dependencies are met, checks that all of them are valid, and collects the keys and values of the
 * shown ones. Child views of other types are skipped by each pass. The listener setters hand one
 * callback to the current children only, so widgets added afterwards do not receive it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children

open class FormContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 有依赖 widget 校验完整性，并根据完整性来决定自身是否 enable
    fun enableDependentWidgets() {
        children.filter { it is BaseFormWidget }
            .forEach { widget -> (widget as BaseFormWidget).apply {
                // Each dependency must match a params entry with the same formKey, and an
                // unmatched one counts as false. With enableValues, the dependency's dependent
                // value (or its form value) must be in that list. Without them, any non-empty form
                // value passes. A widget with no dependents is enabled, since all on an empty list
                // is true.
                val enable = dependents.all { dependent ->
                    params.dependents.find { param -> param.formKey == dependent.formKey }
                        ?.let { param ->
                            if (param.enableValues.isNotEmpty()) {
                                return@let param.enableValues.contains(
                                    if (dependent is IDependentValue) dependent.getDependentValue()
                                    else dependent.getFormValue()
                                )
                            } else {
                                return@let !dependent.getFormValue()?.toString().isNullOrEmpty()
                            }
                        } ?: false
                }
                setEnable(enable)
            }
        }
    }

    // 所有表单控件均校验通过
    fun allWidgetsValid() = children
        .filter { it is BaseFormWidget }
        .all { (it as BaseFormWidget).isValid() }

    // 筛选出影响价格的控件的 formKey
    fun getAllAffectPriceWidgetValidKeys(): List<String> = children
        .filter { it is BaseFormWidget && it is IDiffPrice && it.show }
        .map { (it as BaseFormWidget).formKey }
        .toList()

    /**
     * Keys come only from shown widgets. A repeated formKey keeps the last child's value, and null
     * values are dropped.
     */
    fun getFormData(): Map<String, Any?> = children
        .filter { it is BaseFormWidget && it.show }
        .map { it as BaseFormWidget }
        .associate { it.formKey to it.getFormValue() }
        .filterValues { it != null }


    fun setContentChangeListener(listener: ((formValue: Any?, widget: BaseFormWidget) -> Unit)?) {
        children
            .filter { it is BaseFormWidget }
            .forEach { widget -> (widget as BaseFormWidget).contentChangeListener = listener }
    }


    fun setContentDebounceChangeListener(listener: ((formValue: Any?, widget: BaseFormWidget) -> Unit)?) {
        children
            .filter { it is BaseFormWidget }
            .forEach { widget -> (widget as BaseFormWidget).contentDebounceChangeListener = listener }
    }
}
