/*
 * Checks whether the items shown in a RecyclerView cover the whole list and, if not, sets the
 * load-more module's c flag to true; it never clears the flag. Argument order picks the layout
 * kind: module first gives mode 0 for a LinearLayoutManager, layout manager first gives mode 1 for
 * a StaggeredGridLayoutManager.
 */
package app.loadmore;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.module.BaseLoadMoreModule;

public final class LoadMoreVisibilityTask implements Runnable {

    public final int mode;

    public final BaseLoadMoreModule module;

    public final RecyclerView.LayoutManager layoutManager;

    public LoadMoreVisibilityTask(BaseLoadMoreModule baseLoadMoreModule, RecyclerView.LayoutManager layoutManager) {
        this.mode = 0;
        this.module = baseLoadMoreModule;
        this.layoutManager = layoutManager;
    }

    // Sets the module's flag when the visible items do not cover the whole adapter.
    @Override
    public final void run() {
        int mode = this.mode;
        BaseLoadMoreModule baseLoadMoreModule = this.module;
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        switch (mode) {
            case 0:
                // A layout manager of the other kind throws ClassCastException at either cast.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                // With 10 items, last fully visible 9 and first 0, 9 + 1 equals 10 and the flag is
                // left alone; a last position of 6 gives 7 and sets it.
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition() + 1 != baseLoadMoreModule.a.getItemCount() || linearLayoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    baseLoadMoreModule.c = true;
                    break;
                }
                break;
            default:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                int spanCount = staggeredGridLayoutManager.a;
                // The array, sized by the manager's a field, is passed to h and then scanned for
                // its largest entry; only the end of the list is checked, not the start.
                int[] positions = new int[spanCount];
                staggeredGridLayoutManager.h(positions);
                int maxPosition = -1;
                if (spanCount != 0) {
                    for (int i = 0; i < spanCount; i++) {
                        int position = positions[i];
                        if (position > maxPosition) {
                            maxPosition = position;
                        }
                    }
                }
                // With no entries maxPosition stays -1, so the flag is set unless the item count
                // is 0.
                if (maxPosition + 1 != baseLoadMoreModule.a.getItemCount()) {
                    baseLoadMoreModule.c = true;
                    break;
                }
                break;
        }
    }

    public LoadMoreVisibilityTask(RecyclerView.LayoutManager layoutManager, BaseLoadMoreModule baseLoadMoreModule) {
        this.mode = 1;
        this.layoutManager = layoutManager;
        this.module = baseLoadMoreModule;
    }
}
