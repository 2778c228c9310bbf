/*
 * Wraps an inflated selector item binding so the adapter can reach its views.
 */
package com.zalrolix.ucd.utils

import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.mydeaslib.databinding.UcdUucdImageSelectorItemBinding

class ImageSelectorViewHolder(val binding: UcdUucdImageSelectorItemBinding): RecyclerView.ViewHolder(binding.root)
