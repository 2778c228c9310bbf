/*
 * Parcelable optional category plus a show-all flag; as a plain class it gets no data-class equals
 * or copy.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Parcelable
import com.zalrolix.fpa.model.SectionCategory
import kotlinx.parcelize.Parcelize

@Parcelize
class CategoryPageConfig(
    val category: SectionCategory?,
    val showAll: Boolean
) : Parcelable
