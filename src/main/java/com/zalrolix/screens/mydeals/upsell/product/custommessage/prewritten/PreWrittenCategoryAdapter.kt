/*
 * RecyclerView adapter for category rows with a single view type, where each row is inflated from
 * the category item layout and exposes its label text view.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R

class PreWrittenCategoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The label view is looked up once when the holder is built, so binding does not need to
         * repeat findViewById.
         */
        val categoryTextView: AppCompatTextView = itemView.findViewById(R.id.categoryAppCompatTextView)
    }

    override fun getItemViewType(position: Int): Int {
        // Every position reports type 0, so onCreateViewHolder never needs to branch on viewType.
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.md_item_prewritten_category, parent, false),
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        throw NullPointerException()
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }


}
