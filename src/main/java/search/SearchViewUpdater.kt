/*
 * One callback type serves two modes. Mode 0 installs the received search result view on the
 * toolbar, and any other mode treats the argument as a flag for showing the content view.
 */
package search

import android.view.View
import com.zalrolix.swbusiness.components.search.views.SearchResultView
import com.zalrolix.swbusiness.containers.ToolbarFragment

/**
 * mode 为 0 时设置搜索结果视图，否则在参数为 true 时显示视图
 * */
class SearchViewUpdater(val fragment: ToolbarFragment, val mode: Int) : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        if (mode == 0) {
            // The cast throws if t is not a SearchResultView. In other modes the Boolean cast
            // throws for a null or non-Boolean t, and false leaves visibility unchanged.
            fragment.binding.toolbar.searchView.setSearchResultView(t as SearchResultView)
        } else if (t as Boolean) {
            fragment.binding.contentView.visibility = View.VISIBLE
        }
    }
}
