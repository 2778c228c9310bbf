/*
 * Binds ProductInfo items into carousel rows inflated from md_carousel_item. Each bind sets the
 * caption text and picks its size from the largeText flag. It then hands the preview container to
 * a CartPreviewTask, together with this adapter, the holder and the position. Null items are left
 * unbound.
 */
package com.zalrolix.ucd.fragment.adapter

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.alnoro.jallator.workflow.pages.shoppingcart.CartPreviewTask
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.categorys.ProductInfo
import java.lang.ref.WeakReference

class MDCarouselAdapter(val lifecycleCoroutineScopeRef: WeakReference<LifecycleCoroutineScope>): BaseQuickAdapter<ProductInfo, QuickViewHolder>() {

    var largeText = false

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        data: ProductInfo?
    ) {
        if(data != null) {
            val productPreview: RelativeLayout =  holder.getView(R.id.cl_preview)
            // Posting queues the task on the preview view, so it runs later on the UI thread
            // rather than inside this bind call.
            productPreview.post(CartPreviewTask(productPreview, data, this, holder, position));

            val textView = holder.getView<TextView>(R.id.tv_text)
            // getDimension returns pixels, hence COMPLEX_UNIT_PX. Changing largeText only affects
            // rows when they are bound again.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimension(if (largeText) R.dimen.dp_18 else R.dimen.dp_12))
            textView.text = data.caption
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.md_carousel_item, parent, false)
        return QuickViewHolder(view)
    }
}
