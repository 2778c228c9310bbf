/*
 * Shows template categories as a horizontal row of tappable labels and reports which one was
 * tapped. The view owns templateCategoryList, and the adapter reads it directly, so whoever
 * changes the list must notify binding.recyclerView.adapter. The expanded flag of each entry picks
 * the selected or plain style. A tap only calls callBack; this view never changes expanded itself.
 */
package com.zalrolix.calendar.workflow.pages.changelayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.calendar.databinding.CalItemTemplateCategoryBinding
import com.zalrolix.calendar.databinding.CalLayoutTemplateCategoryBinding
import com.zalrolix.calendar.info.CALTemplateCategoryInfo
import com.zalrolix.fpie.R

class CALTemplateCategoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Declared before init so the layout is inflated and attached to this view before the
     * RecyclerView is configured.
     */
    val binding = CalLayoutTemplateCategoryBinding.inflate(LayoutInflater.from(context), this, true)
    val templateCategoryList: MutableList<CALTemplateCategoryInfo> = ArrayList();

    init {
        val lp = LinearLayoutManager(context)
        lp.orientation = LinearLayoutManager.HORIZONTAL
        binding.recyclerView.layoutManager = lp
        binding.recyclerView.adapter = CategoryAdapter()
    }

    /**
     * Optional; taps are ignored while it is null.
     */
    var callBack: CategoryCallBack? = null

    inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {

        override fun getItemCount(): Int {
            return templateCategoryList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = templateCategoryList[position]
            val ctb = holder.binding
            ctb.categoryText.text = info.name
            // Expanded entries get white text on the selected background; the rest use the
            // background3 colour on the plain one.
            if (info.expanded) {
                ctb.categoryText.setTextColor(Color.WHITE)
                ctb.categoryText.setBackgroundResource(R.drawable.cal_template_category_bg_select)
            } else {
                ctb.categoryText.setTextColor(resources.getColor(R.color.background3, null))
                ctb.categoryText.setBackgroundResource(R.drawable.cal_template_category_bg)
            }
            holder.itemView.setOnClickListener {
                // Passes the bound info object, so the receiver can flip expanded on it and then
                // refresh the list.
                callBack?.onCategorySelected(info)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding: CalItemTemplateCategoryBinding = CalItemTemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Holder's lateinit binding is assigned here, before any bind reads it.
            return Holder(binding.root).apply {
                this.binding = binding
            }

        }

        inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal lateinit var binding: CalItemTemplateCategoryBinding
        }
    }

    interface CategoryCallBack {
        fun onCategorySelected(info: CALTemplateCategoryInfo)
    }
}
