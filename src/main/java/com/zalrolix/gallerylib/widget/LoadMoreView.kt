/*
 * Supplies a custom footer for the adapter's load-more feature. getRootView inflates
 * g_layout_loadmore_view without attaching it. The four getters return its child views for the
 * complete, end, fail and loading states.
 */
package com.zalrolix.gallerylib.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R

class LoadMoreView : BaseLoadMoreView() {


    final override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_complete_layout_load_more)
    }

    final override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_end_layout_load_more)
    }
    final override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_fail_layout_load_more)
    }

    final override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView(R.id.fl_loading_layout_load_more)
    }

    /**
     * With attachToRoot set to false, the parent's layout params apply and the caller adds the
     * view.
     */
    final override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.g_layout_loadmore_view, parent, false);
    }

}
