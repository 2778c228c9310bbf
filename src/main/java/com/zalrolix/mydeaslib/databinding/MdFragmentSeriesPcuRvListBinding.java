/*
 * Binds md_fragment_series_pcu_rv_list, whose only looked-up view is the RecyclerView with id rv.
 * inflate builds the layout without attaching it, adds it to parent only when asked, and passes it
 * to bind. bind throws, naming rv, if that view is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdFragmentSeriesPcuRvListBinding implements ViewBinding {
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout root;

    public MdFragmentSeriesPcuRvListBinding(@NonNull ConstraintLayout root,
        @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MdFragmentSeriesPcuRvListBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.md_fragment_series_pcu_rv_list, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MdFragmentSeriesPcuRvListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.rv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout for this cast to succeed. The binding keeps only
            // that root and the RecyclerView.
            return new MdFragmentSeriesPcuRvListBinding((ConstraintLayout) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
