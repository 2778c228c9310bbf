/*
 * Runs one UI update on the local photo page's album views, with the work chosen by kind. Kinds 0
 * and 2 update the smart album view, kind 1 updates the recent month gallery inside the list, and
 * any other kind asks a view and its text to lay out again. Owner and payload are untyped, so each
 * kind expects a fixed pair of types, and a wrong pairing fails with a ClassCastException only
 * when the task runs. ThumbnailWidthUpdater posts kind 3 with a chip view and its TextView.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumGalleryView;
import com.zalrolix.gallerylib.recentmonth.ui.RecentMonthAlbumViewModel;
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumGalleryView;
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel;

import java.util.List;

public final class LocalPageUpdateTask implements Runnable {
    public final Object owner;
    /**
     * Selects the branch in run and so decides how owner and payload are cast.
     */
    public final int kind;
    public final Object payload;

    public LocalPageUpdateTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    LocalMainPage page = (LocalMainPage) this.owner;
                    SmartAlbumViewModel.SmartAlbumUiState state = (SmartAlbumViewModel.SmartAlbumUiState) this.payload;
                    SmartAlbumGalleryView view = page.findSmartAlbumView();
                    // When no smart album view is found, the state is dropped, not kept for later.
                    if (view != null) {
                        page.initSmartAlbumView(view);
                        view.setAlbumState(state);
                    }
                    return;
                }
            case 1:
                {
                    LocalMainPage page = (LocalMainPage) this.owner;
                    RecentMonthAlbumViewModel.RecentMonthUiState state = (RecentMonthAlbumViewModel.RecentMonthUiState) this.payload;
                    RecyclerView recyclerView = page.recyclerView;
                    RecentMonthAlbumGalleryView view = null;
                    BaseViewHolder holder;
                    View viewOrNull;
                    // The recent month gallery lives in the first item of the list.
                    if (recyclerView != null && (holder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(0)) != null) {
                        viewOrNull = holder.getViewOrNull(R.id.recent_month_album_gallery_view);
                    } else {
                        viewOrNull = null;
                    }
                    // If position 0 is not laid out, for example because it is scrolled away, or
                    // its view has another type, view stays null and this state update is lost.
                    if (viewOrNull instanceof RecentMonthAlbumGalleryView) {
                        view = (RecentMonthAlbumGalleryView) viewOrNull;
                    }
                    if (view != null) {
                        page.initRecentMonthAlbumView(view);
                        view.setUiState(state);
                    }
                    return;
                }
            case 2:
                {
                    LocalMainPage page = (LocalMainPage) this.owner;
                    List albums = (List) this.payload;
                    SmartAlbumGalleryView view = page.findSmartAlbumView();
                    if (view != null) {
                        // Unlike kind 0, this path only hands the new album list to an existing
                        // view and does not initialise it.
                        view.notifyAlbumsChanged(albums);
                    }
                    return;
                }
            default:
                {
                    View container = (View) this.owner;
                    View text = (TextView) this.payload;
                    // Both views are asked to measure again; the cast to TextView still fails if
                    // the payload is some other kind of view.
                    container.requestLayout();
                    text.requestLayout();
                    return;
                }
        }
    }
}
