/*
 * Supplies the fixed list of photo filters, applies a filter's LUT to a bitmap, and holds the
 * listeners that FilterDialogFragment notifies when a filter is picked. Because this is a
 * singleton object, its listener set is shared process-wide and keeps each listener until it is
 * removed.
 */
package com.zalrolix.fplib.workflow.filter.manager

import android.content.Context
import android.graphics.drawable.BitmapDrawable

import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.fplib.workflow.filter.transformation.AbsPhotoFilterTransformation
import com.zalrolix.fplib.workflow.filter.transformation.ArlingtonTransformation
import com.zalrolix.fplib.workflow.filter.transformation.BrookevilleTransformation
import com.zalrolix.fplib.workflow.filter.transformation.CharlottetownTransformation
import com.zalrolix.fplib.workflow.filter.transformation.EuniceTransformation
import com.zalrolix.fplib.workflow.filter.transformation.HanoiFilterTransformation
import com.zalrolix.fplib.workflow.filter.transformation.NormalTransformation
import com.zalrolix.fplib.workflow.filter.transformation.OxfordTransformation
import com.zalrolix.fplib.workflow.filter.transformation.PoughkeepsieTransformation
import com.zalrolix.fplib.workflow.filter.transformation.SanBenitoTransformation
import com.zalrolix.fplib.workflow.filter.transformation.SanFranTransformation
import com.zalrolix.fplib.workflow.filter.transformation.TbilisiTransformation

object FilterTransformationManager {
    /**
     * A LinkedHashSet ignores a listener added twice and iterates in insertion order.
     */
    val filterSet = LinkedHashSet<FilterClickedListener>()

    /**
     * Each call creates new instances in a fixed order, with NormalTransformation first, so
     * positions match between calls.
     */
    fun buildFilters(context: Context): ArrayList<AbsPhotoFilterTransformation> {
        val list = ArrayList<AbsPhotoFilterTransformation>()
        list.add(NormalTransformation(context))
        list.add(CharlottetownTransformation(context))
        list.add(OxfordTransformation(context))
        list.add(TbilisiTransformation(context))
        list.add(SanFranTransformation(context))
        list.add(PoughkeepsieTransformation(context))
        list.add(BrookevilleTransformation(context))
        list.add(ArlingtonTransformation(context))
        list.add(EuniceTransformation(context))
        list.add(SanBenitoTransformation(context))
        list.add(HanoiFilterTransformation(context))
        return list
    }

    /**
     * Only the filter's lut is used; it is passed with the source bitmap to ImageUtil.applyFilter,
     * and the result is wrapped with the context's resources for density.
     */
    fun applyFilter(
        context: Context, source: BitmapDrawable, transformation: AbsPhotoFilterTransformation,
    ): BitmapDrawable {
        return BitmapDrawable(
            context.resources,
            ImageUtil.applyFilter(context, source.bitmap, transformation.lut)
        )
    }

    interface FilterClickedListener{
        fun onFilterClicked(filter: AbsPhotoFilterTransformation)
    }
}
