/*
 * Bottom sheet base for options of a PCUOptionDisplayEntity subtype. It fills its content area
 * with a StaggeredRecyclerViewContainer that shows the subclass's adapter. Confirming always
 * throws a NullPointerException. key_index is read from the arguments but not kept.
 */
package com.zalrolix.views.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.PCUOptionDisplayEntity;
import com.zalrolix.views.StaggeredRecyclerViewContainer;

public abstract class BaseSelectOptionsDialog<T extends PCUOptionDisplayEntity> extends BaseBottomSheetDialog {

    public abstract RecyclerView.Adapter createAdapter();

    public interface OnActionDoneListener<T> {
    }

    @Override
    public final void onConfirm() {
        throw new NullPointerException("OnItemSelectListener can not be null!");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getInt("key_index");
        }
    }

    @Override
    public final View createContentView() {
        // The context is cast to Activity, so a non-Activity context throws. A finishing activity
        // gets a blank View, and no context at all gives null.
        Activity activity = (Activity) getContext();
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing()) {
            return new View(activity);
        }
        StaggeredRecyclerViewContainer staggeredRecyclerViewContainer = new StaggeredRecyclerViewContainer(getContext());
        staggeredRecyclerViewContainer.setAdapter(createAdapter());
        // The column count is the adapter's item count, and a null adapter gives 0 columns.
        // createAdapter is called again for each of these reads.
        staggeredRecyclerViewContainer.setColumns(createAdapter() == null ? 0 : createAdapter().getItemCount());
        return staggeredRecyclerViewContainer;
    }
}
