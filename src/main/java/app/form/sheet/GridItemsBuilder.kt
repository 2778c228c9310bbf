/*
 * Adds one lazy grid item per entry in children.addition.list, each drawn by a new GridItemContent
 * sharing the same kind, state and onSelect.
 */
package app.form.sheet

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import com.zalrolix.ucd.model.Children

class GridItemsBuilder(
    private val kind: Int,
    private val state: MutableState<String?>,
    private val children: Children,
    private val onSelect: (String?, Boolean) -> Unit
) : Function1<LazyGridScope, Unit> {

    override fun invoke(scope: LazyGridScope) {
        // The size is read when the grid is built, so indices run from 0 to size minus 1.
        scope.items(children.addition.list.size) { index: Int ->
            GridItemContent(kind, state, children, onSelect).Content(this, index)
        }
    }

}
