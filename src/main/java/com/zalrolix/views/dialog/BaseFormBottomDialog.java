/*
 * Bottom sheet base that fills its content area with a StaggeredRecyclerViewContainer. The
 * container shows the subclass's adapter with the subclass's column count. The index argument read
 * in onCreate is kept in a field for subclasses. Confirming always throws a NullPointerException,
 * and because onConfirm is final, subclasses cannot replace it.
 */
package com.zalrolix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.views.StaggeredRecyclerViewContainer;

public abstract class BaseFormBottomDialog extends BaseBottomSheetDialog {
    public int index;

    public interface OnActionDoneListener {
    }

    public abstract RecyclerView.Adapter createAdapter();

    public abstract int getColumnCount();

    @Override
    public final void onConfirm() {
        throw new NullPointerException("OnItemSelectListener can not be null!");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // Without arguments, or without key_index, index stays 0.
            this.index = getArguments().getInt("key_index");
        }
    }

    @Override
    public View createContentView() {
        // Content is built only while the hosting activity is alive and not finishing. Otherwise
        // an empty view is returned, or null when there is no activity.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return new View(activity);
        }
        // Adapter and column count are requested from the subclass each time the content view is
        // built, so both must be ready before then.
        StaggeredRecyclerViewContainer staggeredRecyclerViewContainer = new StaggeredRecyclerViewContainer(getContext());
        staggeredRecyclerViewContainer.setAdapter(createAdapter());
        staggeredRecyclerViewContainer.setColumns(getColumnCount());
        return staggeredRecyclerViewContainer;
    }
}
