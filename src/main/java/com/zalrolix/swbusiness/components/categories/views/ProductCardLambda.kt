/*
 * Acts either as a TextView update that renders the product's HTML description or as a factory
 * that creates a UcdFoldedView tagged with the product name.
 */
package com.zalrolix.swbusiness.components.categories.views

import android.content.Context
import android.text.Html
import android.widget.TextView
import com.zalrolix.swbusiness.data.ProductItem

// dispatchType 1: 绑定 HTML 文本；其他: 创建折叠视图
class ProductCardLambda(
    private val item: ProductItem,
    private val dispatchType: Int
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        return when (dispatchType) {
            1 -> {
                val textView = arg as TextView
                // The two-argument Html.fromHtml overload exists from API level 24.
                textView.text = Html.fromHtml(item.htmlDescription, Html.FROM_HTML_MODE_COMPACT)
                Unit
            }
            else -> {
                val context = arg as Context
                UcdFoldedView(context).apply {
                    tag = item.name
                }
            }
        }
    }
}
