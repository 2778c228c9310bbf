/*
 * A RecyclerView adapter for MdUcdItemBinding rows in which every callback throws
 * NullPointerException, so it never yields a view holder or an item count.
 */
package com.zalrolix.screens.mydeals.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.databinding.MdUcdItemBinding

class UCDAdapter : RecyclerView.Adapter<UCDAdapter.UCDItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UCDItemViewHolder {
        val binding = MdUcdItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        val viewHolder = UCDItemViewHolder(binding)
        // The inflated root gets zero width and height and the iv view zero width before the throw
        // below.
        viewHolder.binding.root.layoutParams.width = 0
        viewHolder.binding.root.layoutParams.height = 0
        viewHolder.binding.iv.layoutParams.width = 0

        // No activity is available at this point, so the cast to MyDealsListActivity fails.
        throw NullPointerException(
            "null cannot be cast to non-null type com.zalrolix.screens.mydeals.list.MyDealsListActivity"
        )
    }


    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onBindViewHolder(holder: UCDItemViewHolder, position: Int) {
        throw NullPointerException()
    }

    /**
     * Inner view holder that keeps the binding so callers reach its views directly.
     */
    inner class UCDItemViewHolder(val binding: MdUcdItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
