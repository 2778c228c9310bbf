/*
 * MDTopCropImageView sets its drawable's matrix each time the frame is set. By default the image
 * is scaled to the frame width from the top-left corner, so any extra height is cut off at the
 * bottom. With needScaleCrop, the larger of the width and height ratios is used so the image
 * covers the frame. The constructor sets the MATRIX scale type so ImageView draws with this
 * matrix.
 */
package com.zalrolix.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class MDTopCropImageView extends AppCompatImageView {
    public boolean needScaleCrop;

    public MDTopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        needScaleCrop = false;
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        if (this.getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }
        float frameWidth = r - l;
        float frameHeight = b - t;
        float originalImageWidth = this.getDrawable().getIntrinsicWidth();
        float originalImageHeight = this.getDrawable().getIntrinsicHeight();
        Log.i("MDTopCropImageView", "frameHeight " + frameHeight + "  originalImageHeight " + originalImageHeight);
        float scale = frameWidth / originalImageWidth;
        float scaleY = frameHeight / originalImageHeight;
        Matrix mDrawMatrix = this.getImageMatrix();
        if (needScaleCrop) {
            // For a 300x400 frame and a 600x400 image, the ratios are 0.5 and 1.0, so the scale is
            // 1.0.
            scale = Math.max(scale, scaleY);
            mDrawMatrix.postTranslate((frameWidth - originalImageWidth * scale) / 2, 0);
        }
        mDrawMatrix.setScale(scale, scale, 0, 0);
        this.setImageMatrix(mDrawMatrix);
        return super.setFrame(l, t, r, b);
    }

    public void setNeedScaleCrop(boolean needScaleCrop) {
        this.needScaleCrop = needScaleCrop;
    }

}
