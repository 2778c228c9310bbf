/*
 * Adapter for the row of category name tabs, where selectedPosition decides which tab binds with
 * isSelected set. Tapping a tab stores its position, rebinds every row so only one stays
 * highlighted, and reports the position to onClick. The owning fragment may also write
 * selectedPosition directly and notify the affected rows itself.
 */
package com.zalrolix.screens.select.template

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.databinding.MdItemTemplateCategoryBinding
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicCategory

class TemplateCategoryAdapter(
    context: Context,
    val data: List<DynamicCategory>,
    val onClick: (Int) -> Unit
) : RecyclerView.Adapter<TemplateCategoryAdapter.TemplateCategoryViewHolder>() {

    /**
     * Index of the highlighted tab; it starts at 0 to match the fragment's initial template list.
     */
    var selectedPosition = 0

    inner class TemplateCategoryViewHolder(val binding: MdItemTemplateCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TemplateCategoryViewHolder(MdItemTemplateCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: TemplateCategoryViewHolder, position: Int) {
        holder.binding.tvCategory.apply {
            isSelected = selectedPosition == position
            text = data[position].name
            setOnClickListener { _ ->
                selectedPosition = holder.adapterPosition
                // Rebinding every row clears the previous highlight without tracking which row
                // held it.
                notifyItemRangeChanged(0, itemCount)
                onClick(selectedPosition)
            }
        }
    }

}
