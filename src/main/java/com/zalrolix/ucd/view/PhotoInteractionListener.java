/*
 * Forwards touch events to the view it was built with. The three image callbacks treat that view
 * as a UCDPhotoView and pass the photo and its state to the view's hooks. The item-click callback
 * treats it as a UCDFoldedCardView and opens the inside page for the clicked template. An instance
 * is therefore only valid for the callbacks that match its view's class.
 */
package com.zalrolix.ucd.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.ui.DebounceUtilKt;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.ItemClickSupport;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class PhotoInteractionListener implements ImageTouchView.OnImagePositionChangeListener, ImageTouchView.ImageGestureListener, ImageTouchView.ImageOnDoubleClickListener, ItemClickSupport.OnItemClickListener {
    public final FrameLayout view;

    public PhotoInteractionListener(FrameLayout view) {
        this.view = view;
    }

    @Override
    public void onGestureStateChanged(boolean started) {
        UCDPhotoView photoView = (UCDPhotoView) this.view;
        // Boxes the gesture flag, so the hook gets the current photo plus whether the gesture
        // started.
        photoView.photoGestureChange.invoke(photoView.photoObject, Boolean.valueOf(started));
    }

    @Override
    public void onPositionChanged() {
        UCDPhotoView photoView = (UCDPhotoView) this.view;
        int defaultValue = UCDPhotoView.defaultValue;
        // Position changes go through the view's own method rather than straight to a hook.
        photoView.notifyPositionChanged();
    }

    @Override
    public void onDoubleClick() {
        UCDPhotoView photoView = (UCDPhotoView) this.view;
        photoView.photoDoubleClicked.invoke(photoView.photoObject);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        UCDFoldedCardView foldedCardView = (UCDFoldedCardView) this.view;
        ArrayList templates = foldedCardView.templates;
        // getOrNull yields null for an out-of-range position, and a null list also yields null, so
        // changeToInsidePage may receive null. For example, position 5 in a three-item list passes
        // null.
        foldedCardView.changeToInsidePage(templates != null ? (UCDSubTemplate) CollectionsKt.getOrNull(templates, position) : null);
    }
}
