/*
 * Binds the activity_incentive_apps layout: a ConstraintLayout root with a background image, a
 * guideline, a no-thanks button, a progress bar and a recycler view. inflate builds the tree and
 * passes it to bind. bind checks the five children in order and returns a binding that holds all
 * of them with the root. A missing child stops the chain, and the exception names the id that was
 * last assigned.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ActivityIncentiveAppsBinding implements ViewBinding {
    @NonNull
    public final ImageView background;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Button noThanks;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    public ActivityIncentiveAppsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView background, @NonNull Guideline guideline, @NonNull Button noThanks, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.background = background;
        this.guideline = guideline;
        this.noThanks = noThanks;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static ActivityIncentiveAppsBinding bind(@NonNull View view) {
        // id advances before each lookup. If background, guideline and no_thanks are all found but
        // progress_bar is not, the message names progress_bar.
        int id = R.id.background;
        ImageView background = ViewBindings.findChildViewById(view, R.id.background);
        if (background != null) {
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(view, R.id.guideline);
            if (guideline != null) {
                id = R.id.no_thanks;
                Button noThanks = ViewBindings.findChildViewById(view, R.id.no_thanks);
                if (noThanks != null) {
                    // progress_bar is the only id here taken from com.facebook.R. The rest come
                    // from com.zalrolix.fpie.R.
                    id = com.facebook.R.id.progress_bar;
                    ProgressBar progressBar = ViewBindings.findChildViewById(view, com.facebook.R.id.progress_bar);
                    if (progressBar != null) {
                        // After the progress bar step, lookups go back to the app's R. The id used
                        // here is the camel-case recyclerView, so the layout has to declare
                        // exactly that name.
                        id = R.id.recyclerView;
                        RecyclerView recyclerView = ViewBindings.findChildViewById(view, R.id.recyclerView);
                        if (recyclerView != null) {
                            // The root has to be a ConstraintLayout, or the cast throws
                            // ClassCastException after all five children have already been found.
                            return new ActivityIncentiveAppsBinding((ConstraintLayout) view, background, guideline, noThanks, progressBar, recyclerView);
                        }
                    }
                }
            }
        }
        // Resolves the failing id to its full resource name through the root's Resources and
        // builds the message with that name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityIncentiveAppsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates to the three-argument form with no parent, which leaves the root detached and
        // without layout params.
        return inflate(inflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        // Returns the ConstraintLayout root that was captured at bind time.
        return this.rootView;
    }

    @NonNull
    public static ActivityIncentiveAppsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is supplied. Attaching is handled
        // separately, so bind always receives the layout's own root.
        View view = inflater.inflate(R.layout.activity_incentive_apps, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException at this
            // call.
            parent.addView(view);
        }
        return bind(view);
    }
}
