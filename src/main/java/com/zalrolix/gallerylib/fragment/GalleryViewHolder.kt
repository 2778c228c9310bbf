/*
 * Holds the binding of one selected-photo row for GalleryAdapter.
 */
package com.zalrolix.gallerylib.fragment

import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.gallerylib.databinding.GItemSelectedGalleryBinding

class GalleryViewHolder(val binding: GItemSelectedGalleryBinding) :
    RecyclerView.ViewHolder(binding.root)
