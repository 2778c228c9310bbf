/*
 * Image view that scales its drawable to cover the whole frame, keeps it aligned to the top edge
 * and centres it horizontally. It does this by rebuilding the image matrix each time the frame is
 * set.
 */
package com.zalrolix.calendar.workflow.pages.home;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies a custom image matrix only in MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public final boolean setFrame(int l, int t, int r, int b) {
        // Without a drawable there are no intrinsic sizes to scale from, so default framing
        // applies.
        if (getDrawable() == null) {
            return super.setFrame(l, t, r, b);
        }

        float frameWidth = r - l;
        float frameHeight = b - t;
        float originalImageWidth = getDrawable().getIntrinsicWidth();
        float originalImageHeight = getDrawable().getIntrinsicHeight();
        Log.i("TopCropImageView", "frameHeight " + frameHeight + "  originalImageHeight " + originalImageHeight);

        float factorW = frameWidth / originalImageWidth;
        float factorH = frameHeight / originalImageHeight;
        // The larger factor makes the image cover both dimensions; e.g. a 400x300 frame with a
        // 200x200 image gives factors 2 and 1.5, so scale 2 yields 400x400, overflowing
        // vertically.
        float bigFactor = Math.max(factorW, factorH);

        Matrix m = getImageMatrix();
        // setScale replaces the matrix's previous transform, so repeated layouts do not compound.
        m.setScale(bigFactor, bigFactor, 0, 0);
        // Horizontal overflow is split evenly; translateY stays 0, so vertical excess is cut at
        // the bottom. In the example above translateX is (400 - 400) / 2 = 0.
        float translateX = (frameWidth - originalImageWidth * bigFactor) / 2.0f;
        float translateY = 0;
        m.postTranslate(translateX, translateY);
        setImageMatrix(m);

        return super.setFrame(l, t, r, b);
    }
}
