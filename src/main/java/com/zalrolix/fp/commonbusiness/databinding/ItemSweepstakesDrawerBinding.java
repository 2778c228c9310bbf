/*
 * Binds the sweepstakes drawer item layout: bind finds the download and icon images and the app
 * name and subtitle texts under a RelativeLayout root. inflate inflates the layout and passes it
 * to bind.
 */
package com.zalrolix.fp.commonbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ItemSweepstakesDrawerBinding implements ViewBinding {
    @NonNull
    public final TextView appNameText;
    @NonNull
    public final ImageView downloadImage;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final TextView subTitleText;

    /**
     * Argument order matters: the first ImageView becomes downloadImage and the second iconImage,
     * then the first TextView appNameText and the second subTitleText.
     */
    public ItemSweepstakesDrawerBinding(@NonNull RelativeLayout relativeLayout, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull TextView textView, @NonNull TextView textView2) {
        this.rootView = relativeLayout;
        this.downloadImage = imageView;
        this.iconImage = imageView2;
        this.appNameText = textView;
        this.subTitleText = textView2;
    }

    @NonNull
    public static ItemSweepstakesDrawerBinding bind(@NonNull View view) {
        // The flApp FrameLayout must exist but is not kept in a field. missingId tracks the id
        // being looked up, so a null lookup reports that id; for example, a missing tvAppName
        // throws with its resource name after flApp, ivDownload and ivIcon were found.
        int missingId = R.id.flApp;
        if (((FrameLayout) ViewBindings.findChildViewById(view, R.id.flApp)) != null) {
            missingId = R.id.ivDownload;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.ivDownload);
            if (imageView != null) {
                missingId = R.id.ivIcon;
                ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, R.id.ivIcon);
                if (imageView2 != null) {
                    missingId = R.id.tvAppName;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvAppName);
                    if (textView != null) {
                        missingId = R.id.tvSubTitle;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.tvSubTitle);
                        if (textView2 != null) {
                            // The cast throws ClassCastException if the root is not a
                            // RelativeLayout.
                            return new ItemSweepstakesDrawerBinding((RelativeLayout) view, imageView, imageView2, textView, textView2);
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemSweepstakesDrawerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflated detached, with the parent used only for layout params; z true adds the view to
        // viewGroup, which must then be non-null.
        View inflate = layoutInflater.inflate(R.layout.item_sweepstakes_drawer, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
