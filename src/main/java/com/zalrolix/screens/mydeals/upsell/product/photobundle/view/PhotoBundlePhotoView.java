/*
 * A single photo slot in the bundle view: it extends PCUPhotoView with a custom background
 * drawable shown inside a DistortFrameLayout behind the photo, picks fit or fill framing by
 * whether the loaded bitmap is nearly square, and shows the warning as an icon only. setup builds
 * the background frame once. setCustomDrawable and loadImage keep that background current whether
 * the drawable is set before or after setup.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;
import com.zalrolix.views.pcuview.DistortFrameLayout;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import org.jetbrains.annotations.NotNull;

public class PhotoBundlePhotoView extends PCUPhotoView {
    /**
     * Background for the slot; if set before setup it is copied into backgroundView there, if set
     * later setCustomDrawable applies it.
     */
    public Drawable customDrawable;
    /**
     * Null until setup runs, which is why loadImage and setCustomDrawable check it before use.
     */
    public ImageView backgroundView;

    public PhotoBundlePhotoView(Context context) {
        super(context);
    }

    public PhotoBundlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundlePhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void setup(Context context, PCUView.ViewParams viewParams, PCUView.ViewParams maskViewParams, PCUView.ViewFlag viewFlag, PCUPhotoView.IPhotoLoadingListener listener) {
        super.setup(context, viewParams, maskViewParams, viewFlag, listener);

        RectF bounds;
        // Picks the frame's source rectangle: the slot's own bounds when present, else the whole
        // container, e.g. empty bounds with a 300x200 container give RectF(0, 0, 300, 200).
        if (!this.viewParams.bounds.isEmpty()) {
            bounds = this.viewParams.bounds;
        } else {
            bounds = new RectF(0, 0, this.containerParams.width, this.containerParams.height);
        }

        DistortFrameLayout frameLayout = new DistortFrameLayout(this.context);
        // The frame covers the whole slot.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.backgroundView = new ImageView(this.context);
        this.backgroundView.setBackground(this.customDrawable);

        frameLayout.addView(this.backgroundView);
        // The frame gets the slot's corner points as its destination margins and the chosen bounds
        // as its source rectangle.
        frameLayout.dstMargins = viewParams.cornerPoints;
        frameLayout.srcRect = bounds;

        // Inserted at child index 0 so it is drawn first, behind the children that super.setup
        // added.
        PhotoBundlePhotoView.this.addView(frameLayout, 0, lp);
    }

    @Override
    public final void loadImage(PCUView.ViewParams viewParams, boolean isOnLoad, final PCUPhotoView.IPhotoLoadingListener listener) {
        super.loadImage(viewParams, isOnLoad, listener);
        // Reapplies the drawable after the base load, in case customDrawable changed since setup.
        if (this.backgroundView != null) {
            this.backgroundView.setBackground(this.customDrawable);
        }
    }


    @Override
    @NotNull
    public LinearLayout.LayoutParams getLPForAddImageText() {
        // Wrap-content on both axes, so the add-image prompt keeps its natural size.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final MDPhotoEditHelper createPhotoEditHelper(final PCUView.ViewParams viewParams) {
        // The helper chooses framing from the loaded bitmap's shape: near-square images are fitted
        // and centred vertically, others fill the slot anchored to the top.
        return new UpsellPhotoEditHelper() {

            @Override
            public final PhotoEditHelperBase.ProperRectAnchor getAdaptiveAnchor() {
                Log.i("PhotoBundlePhotoView", "slazzerSlot = " + viewParams.locked + "  isAlmostSquareBitmap  " + PhotoEditHelperBase.isAlmostSquare(bitmapObject.width, bitmapObject.height));
                if (PhotoEditHelperBase.isAlmostSquare(bitmapObject.width, bitmapObject.height)) {
                    return PhotoEditHelperBase.ProperRectAnchor.VCenter;
                } else {
                    return PhotoEditHelperBase.ProperRectAnchor.VTop;
                }
            }

            @Override
            public final PhotoEditHelperBase.ProperRectOption getRectOption() {
                if (PhotoEditHelperBase.isAlmostSquare(bitmapObject.width, bitmapObject.height)) {
                    return PhotoEditHelperBase.ProperRectOption.Fit;
                } else {
                    return PhotoEditHelperBase.ProperRectOption.Fill;
                }
            }
        };
    }

    @Override
    public final void setBitmap(Bitmap bitmap) {
        // Applies the bitmap directly to the touch view with this slot's params instead of going
        // through the base implementation.
        applyBitmapTo(this.photoTouchView, bitmap, this.viewParams);
    }

    @Override
    public final void updateWarningVisibility(boolean show, boolean isForce) {
        super.updateWarningVisibility(show, isForce);
        // After the base shows or hides the warning, its text is hidden and its image replaced by
        // the pcu warning icon, so only the icon remains.
        this.warningLayout.findViewById(R.id.warning_view_text).setVisibility(View.GONE);
        ((ImageView)this.warningLayout.findViewById(R.id.warning_view_image)).setImageResource(R.drawable.md_ic_pcu_image_warning);
    }

    /**
     * Stores the drawable and, if setup has already built backgroundView, applies it at once.
     */
    public void setCustomDrawable(Drawable customDrawable) {
        this.customDrawable = customDrawable;
        if (this.backgroundView != null) {
            this.backgroundView.setBackground(customDrawable);
        }
    }


}
