/*
 * Binds the view_ucd_progress layout: inflate creates it and passes the root to bind, which checks
 * six child ids in order and throws naming the first missing one. It then keeps three of them, the
 * ProgressBar and two TextViews, alongside the root ConstraintLayout.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ViewUcdProgressBinding implements ViewBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView progressHint;
    @NonNull
    public final TextView progressTitle;
    @NonNull
    public final ConstraintLayout rootLayout;

    public ViewUcdProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar, @NonNull TextView progressHint, @NonNull TextView progressTitle) {
        this.rootLayout = rootView;
        this.progressBar = progressBar;
        this.progressHint = progressHint;
        this.progressTitle = progressTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static ViewUcdProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ViewUcdProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so layout parameters can be built, and the root is attached
        // manually. A true attachToParent with a null parent therefore throws NullPointerException
        // at addView.
        View root = inflater.inflate(R.layout.view_ucd_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewUcdProgressBinding bind(@NonNull View rootView) {
        // cl_blank, guideline and page_generate must exist for bind to succeed but are not handed
        // to the constructor; a missing one is reported like any other.
        int id = R.id.cl_blank;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.cl_blank);
        if (constraintLayout != null) {
            id = R.id.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline);
            if (guideline != null) {
                id = R.id.page_generate;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.page_generate);
                if (constraintLayout2 != null) {
                    id = R.id.progressbar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressbar);
                    if (progressBar != null) {
                        id = R.id.progressbar_hint;
                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressbar_hint);
                        if (textView != null) {
                            id = R.id.progressbar_title;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressbar_title);
                            if (textView2 != null) {
                                // The root is cast only after all six lookups pass, so a root that
                                // is not a ConstraintLayout surfaces as ClassCastException rather
                                // than as a missing id.
                                ConstraintLayout rootLayout = (ConstraintLayout) rootView;
                                // progressbar_hint goes to progressHint and progressbar_title to
                                // progressTitle; both are TextViews, so swapping them here would
                                // still compile.
                                return new ViewUcdProgressBinding(rootLayout, progressBar, textView, textView2);
                            }
                        }
                    }
                }
            }
        }
        // id holds the last id tried, so the message names the first view bind could not find; for
        // example, a missing R.id.guideline stops the chain before page_generate is checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
