/*
 * Binds the header of a scored group, view type 5, using g_item_scored_group_title. Items that are
 * not a ScoredGroupDivision return right after the clarity unmask and leave the row's views as
 * they were. For a group it shows the title, a sort note taken from groupSortOrder except for
 * NOT_SCORED groups, a select or deselect label carrying the member count, and a divider on all
 * rows but the first.
 */
package com.zalrolix.gallerylib.adapter.photo

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.bean.GroupSortOrder
import com.zalrolix.gallerylib.bean.GroupType
import com.zalrolix.gallerylib.bean.ScoredGroupDivision
import com.zalrolix.utils.ClarityUtil

/**
 * 打分分组标题 ItemProvider
 * 显示分组标题和选择按钮
 */
class ScoredGroupTitleItemProvider<T : BaseGalleryBean> : BaseItemProvider<T>() {
    override val itemViewType: Int
        get() = 5
    override val layoutId: Int
        get() = R.layout.g_item_scored_group_title

    override fun convert(helper: BaseViewHolder, item: T) {
        val bean = item as BaseGalleryBean
        ClarityUtil.unMaskViewClarity(helper.itemView)

        // Besides filtering, this check smart-casts bean so that title, groupType, count and
        // selected can be read below.
        if (bean !is ScoredGroupDivision) return

        // 设置标题
        helper.getView<TextView>(R.id.tv_title).apply {
            text = bean.title
        }

        // 设置排序说明
        helper.getView<TextView>(R.id.tv_sort_order).apply {
            // NOT_SCORED 分组不显示排序说明
            if (bean.groupType == GroupType.NOT_SCORED) {
                // Visibility is set in both branches because a recycled row may come from a group
                // of another type.
                isVisible = false
            } else {
                isVisible = true
                // The when has no else, so it compiles only while these branches cover every
                // GroupSortOrder; a new order needs its own string here.
                text = when (bean.groupSortOrder) {
                    // The qualified receiver picks the provider's context; a bare context inside
                    // apply would resolve to the TextView's own.
                    GroupSortOrder.SCORE_DESC -> this@ScoredGroupTitleItemProvider.context.getString(R.string.g_group_sort_score_desc)
                    GroupSortOrder.DATE_DESC -> this@ScoredGroupTitleItemProvider.context.getString(R.string.g_group_sort_date_desc)
                }
            }
        }

        // 设置选择分组按钮的状态
        helper.getView<TextView>(R.id.tv_select_group).apply {
            // An empty group hides the button; for a count of 3 the label is g_group_deselect with
            // 3 when selected, otherwise g_group_select with 3.
            if (bean.count > 0) {
                isVisible = true
                text = if (bean.selected) {
                    this@ScoredGroupTitleItemProvider.context.getString(R.string.g_group_deselect, bean.count)
                } else {
                    this@ScoredGroupTitleItemProvider.context.getString(R.string.g_group_select, bean.count)
                }
            } else {
                isVisible = false
            }
        }

        // 显示分隔线（非首项）
        helper.getView<View>(R.id.divider).isVisible = helper.adapterPosition != 0
    }
}
