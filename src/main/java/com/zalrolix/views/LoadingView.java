/*
 * Overlay that shows a loading indicator. It is either an animated GIF loaded through Glide into
 * imageView or a static normal layout, chosen by showGif. initViews inflates the layout at
 * construction and sets which of the two is visible. show and hide toggle the shown flag, which
 * isShown reports in place of the real view state. hide also removes the view from its parent, so
 * a later show needs the view added to a parent again before it appears.
 */
package com.zalrolix.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.RequestManager;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.glide.FPGlide;
import com.zalrolix.imagelib.glide.FPRequestBuilder;

public class LoadingView extends RelativeLayout
{
    public RelativeLayout rootLayout;
    public ImageView imageView;
    public boolean shown;
    public View normalLayout;

    public boolean showGif = true;

    public LoadingView(final Activity context) {
        super(context);
        initViews();
    }

    public LoadingView(final Context context, final AttributeSet set) {
        super(context, set);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, com.alnoro.wrenda.commonlibrary.R.styleable.attrsBadge);
        // Index 0 of the attrsBadge styleable picks GIF mode and defaults to true. It must be read
        // before initViews, which uses it. The other constructors keep the default of true.
        showGif = obtainStyledAttributes.getBoolean(0, true);
        obtainStyledAttributes.recycle();
        initViews();
    }

    public LoadingView(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
        initViews();
    }

    public static void setVisibilityIfNotNull(final int visibility, final View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void hide() {
        if (shown) {
            // The shown guard makes a repeated hide do nothing, including the removal from the
            // parent.
            setVisibility(GONE);
            shown = false;
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }

    public void initViews() {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // A clickable view consumes the touches it receives, so views underneath the overlay don't
        // get them.
        setClickable(true);
        inflate(this.getContext(), R.layout.layout_loading_dialog_gifts_fp, this);
        normalLayout = this.findViewById(R.id.layout_loading_normal);
        rootLayout = (RelativeLayout)this.findViewById(R.id.RelativeLayout_loading_dialog_root);
        imageView = (ImageView)this.findViewById(R.id.image_loading);
        if (showGif) {
            setVisibilityIfNotNull(View.GONE, normalLayout);
            setVisibilityIfNotNull(View.VISIBLE, imageView);
            if (imageView != null) {
                FPRequestBuilder builder = null;
                RequestManager requestManager = FPGlide.with(getContext()).glideManager;
                if (requestManager != null) {
                    builder = new FPRequestBuilder<>();
                    // asGif makes Glide decode the loaded resource as an animated GIF, so the
                    // indicator plays in the ImageView.
                    builder.request = requestManager.asGif();
                }
                builder.request = builder.request.load(R.drawable.loading_indicator);
                if (imageView != null) {
                    builder.request.into(imageView);
                }
            }
        }
        else {
            // 0 and 8 are View.VISIBLE and View.GONE, so the static layout shows and the image is
            // hidden.
            setVisibilityIfNotNull(0, normalLayout);
            setVisibilityIfNotNull(8, imageView);
        }
    }

    @Override
    public boolean isShown() {
        // This returns the shown flag, not the platform check that walks up through the parents'
        // visibility.
        return shown;
    }

    public void show() {
        if (!shown) {
            shown = true;
            setVisibility(VISIBLE);
        }
        // Shows the image or the normal layout according to showGif, and sets
        // the root background to transparent on every call.
        setVisibilityIfNotNull(showGif ? GONE : VISIBLE, normalLayout);
        Drawable background = ContextCompat.getDrawable(getContext(), R.color.transparent);
        if (rootLayout != null) {
            rootLayout.setBackground(background);
        }
        setVisibilityIfNotNull(showGif ? VISIBLE : GONE, imageView);
    }

}
