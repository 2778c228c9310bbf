/*
 * Binds the best-photo loading dialog: bind checks nine children in a fixed order and throws a
 * NullPointerException naming the first one absent, then keeps the root, cancel button, photo
 * stack, progress view and step title. The other five lookups only confirm presence. inflate
 * builds the tree and passes the root to bind, so any instance from inflate has passed every
 * check.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoLoadingSpinner;
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoProgressView;
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoStackView;

/**
 * The five view references are set once in the constructor and stay fixed for the life of the view
 * tree.
 */
public final class GDialogBestPhotoLoadingBinding implements ViewBinding {
    @NonNull
    public static GDialogBestPhotoLoadingBinding bind(@NonNull View view) {
        // Each lookup is cast to the type the dialog expects, so an ID that resolves to a
        // different class, for example a TextView where BestPhotoLoadingSpinner is expected,
        // throws ClassCastException instead of NullPointerException.
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.btnCancel);
        if (button != null) {
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutStep);
            if (linearLayout != null) {
                BestPhotoLoadingSpinner bestPhotoLoadingSpinner = (BestPhotoLoadingSpinner) ViewBindings.findChildViewById(view, R.id.loadingSpinner);
                if (bestPhotoLoadingSpinner != null) {
                    BestPhotoStackView bestPhotoStackView = (BestPhotoStackView) ViewBindings.findChildViewById(view, R.id.photoStackView);
                    if (bestPhotoStackView != null) {
                        BestPhotoProgressView bestPhotoProgressView = (BestPhotoProgressView) ViewBindings.findChildViewById(view, R.id.progressSelection);
                        if (bestPhotoProgressView != null) {
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvStepSubtitle);
                            if (textView != null) {
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tvStepTitle);
                                if (textView2 != null) {
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, R.id.tvSubtitle);
                                    if (textView3 != null) {
                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
                                        if (textView4 != null) {
                                            // layoutStep, loadingSpinner, tvStepSubtitle,
                                            // tvSubtitle and tvTitle are checked but not stored;
                                            // of the four text views only tvStepTitle reaches the
                                            // binding.
                                            return new GDialogBestPhotoLoadingBinding((ConstraintLayout) view, button, bestPhotoStackView, bestPhotoProgressView, textView2);
                                        } else {
                                            // The message joins a fixed prefix with the full
                                            // resource name, so a missing tvTitle reports the
                                            // package, type and entry of that ID.
                                            String resourceName = view.getResources().getResourceName(R.id.tvTitle);
                                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                        }
                                    } else {
                                        String resourceName = view.getResources().getResourceName(R.id.tvSubtitle);
                                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                    }
                                } else {
                                    String resourceName = view.getResources().getResourceName(R.id.tvStepTitle);
                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                                }
                            } else {
                                String resourceName = view.getResources().getResourceName(R.id.tvStepSubtitle);
                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                            }
                        } else {
                            String resourceName = view.getResources().getResourceName(R.id.progressSelection);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    } else {
                        String resourceName = view.getResources().getResourceName(R.id.photoStackView);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                } else {
                    String resourceName = view.getResources().getResourceName(R.id.loadingSpinner);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            } else {
                String resourceName = view.getResources().getResourceName(R.id.layoutStep);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        } else {
            String resourceName = view.getResources().getResourceName(R.id.btnCancel);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @NonNull
    public static GDialogBestPhotoLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the returned root is the dialog layout itself; inflating
        // with attachment on would return the parent, which bind could not use.
        View v = inflater.inflate(R.layout.g_dialog_best_photo_loading, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must not be null, otherwise addView throws
            // NullPointerException.
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * The constructor does not check its arguments; bind is the path that ensures they are the
     * layout's own non-null views.
     */
    public GDialogBestPhotoLoadingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel, @NonNull BestPhotoStackView photoStackView, @NonNull BestPhotoProgressView progressSelection, @NonNull TextView tvStepTitle) {
        this.rootView = rootView;
        this.btnCancel = btnCancel;
        this.photoStackView = photoStackView;
        this.progressSelection = progressSelection;
        this.tvStepTitle = tvStepTitle;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the ConstraintLayout given at construction, the same view that bind received.
        return rootView;
    }

    /**
     * Root typed as ConstraintLayout, narrower than the View that getRoot exposes.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnCancel;

    @NonNull
    public final BestPhotoStackView photoStackView;

    @NonNull
    public final BestPhotoProgressView progressSelection;

    @NonNull
    public final TextView tvStepTitle;
}
