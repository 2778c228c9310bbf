/*
 * Binds the home banner layout, a FrameLayout holding an ImageView and a Media3 PlayerView, to
 * typed fields. inflate builds the layout without letting the inflater attach it, and adds it to
 * the parent itself when asked. It then calls bind, which throws naming the first missing child
 * id.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ViewHomeMcbannerLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ImageView screenshotsView;

    @NonNull
    public final PlayerView videoView;

    public ViewHomeMcbannerLayoutBinding(@NonNull FrameLayout rootView,
                                         @NonNull ImageView screenshotsView,
                                         @NonNull PlayerView videoView) {
        this.rootView = rootView;
        this.screenshotsView = screenshotsView;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHomeMcbannerLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_home_mcbanner_layout, parent, false);
        // attachToParent true needs a non-null parent, since addView is invoked on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewHomeMcbannerLayoutBinding bind(@NonNull View rootView) {
        int id;
        // screenshots_view is searched first, so if both children are absent the error names
        // screenshots_view and video_view is never looked up.
        missingId:
        {
            id = R.id.screenshots_view;
            ImageView screenshotsView = ViewBindings.findChildViewById(rootView, id);
            if (screenshotsView == null) {
                break missingId;
            }

            id = R.id.video_view;
            PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
            if (videoView == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so binding a root of any other type fails with
            // ClassCastException.
            return new ViewHomeMcbannerLayoutBinding((FrameLayout) rootView, screenshotsView,
                    videoView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
