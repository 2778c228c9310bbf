/*
 * Supplies the footer for the adapter library's load-more feature. It inflates a horizontal footer
 * layout and returns, for each load state, the child view the base class shows. Loading and
 * failure each have their own child, while the complete and end states share one child.
 */
package com.zalrolix.gallerylib.preview.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R

/**
 * 横向加载更多视图管理
 */
class HorizontalLoadMoreView : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // Inflated against the parent so it gets layout params, but not attached to it.
        return LayoutInflater.from(parent.context).inflate(R.layout.g_layout_horizontal_loadmore_view, parent, false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_loading_layout_load_more)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_end_layout_load_more)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_end_layout_load_more)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_fail_layout_load_more)
    }
}
