/*
 * Runs one of three deferred steps for the design fragment, chosen by classId: showing the album
 * wrapper when the current sub-template is a front side, resuming editing on the design view, or
 * placing a tap note over the photo border. The third step walks from the design view to the
 * current item's border view and reads the scale of the enclosing BaseUCDView's scale parent. It
 * then maps the border's padded drawing area into window coordinates for showTapNote. A missing
 * link in that chain leaves the related value at its default instead of stopping the step.
 */
package com.zalrolix.ucd.fragment;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.ucd.view.BaseUCDView;
import com.zalrolix.ucd.view.IUCDListItem;
import com.zalrolix.ucd.view.UCDBorderView;
import com.zalrolix.ucd.view.UCDDesignView;

import kotlin.math.MathKt;

public final class UCDDesignRunnable implements Runnable {
    public final int classId;
    public final UCDDesignFragment fragment;

    public UCDDesignRunnable(UCDDesignFragment uCDDesignFragment, int i) {
        this.classId = i;
        this.fragment = uCDDesignFragment;
    }

    @Override
    public final void run() {
        BaseUCDView baseUCDView;
        int i = this.classId;
        UCDDesignFragment uCDDesignFragment = this.fragment;
        switch (i) {
            case 0:
                UCDSubTemplate currentSubTemplate = uCDDesignFragment.getViewModel().getCurrentSubTemplate();
                if (currentSubTemplate != null && currentSubTemplate.isFront()) {
                    uCDDesignFragment.getBinding().albumWrapper.setVisibility(0);
                    return;
                }
                return;
            case 1:
                UCDDesignView uCDDesignView = uCDDesignFragment.designView;
                if (uCDDesignView != null) {
                    uCDDesignView.resumeEditing();
                    return;
                }
                return;
            default:
                UCDDesignView uCDDesignView2 = uCDDesignFragment.designView;
                // Scale stays 1 unless the border view's parent is a BaseUCDView with a scale
                // parent view; only the horizontal scale is read, and it is applied to both axes.
                float scale = 1.0f;
                View scaleParentView = null;
                UCDBorderView uCDBorderView = null;
                if (uCDDesignView2 != null) {
                    IUCDListItem uCDView = uCDDesignView2.getUcdView();
                    if (uCDView != null) {
                        View currentBaseUCDView = uCDView.getCurrentBaseUCDView();
                        if (currentBaseUCDView != null) {
                            uCDBorderView = (UCDBorderView) currentBaseUCDView.findViewById(R.id.ucd_photo_border_view);
                        }
                    }
                }
                ViewParent parent = uCDBorderView != null ? uCDBorderView.getParent() : null;
                if (parent instanceof BaseUCDView) {
                    baseUCDView = (BaseUCDView) parent;
                } else {
                    baseUCDView = null;
                }
                if (baseUCDView != null) {
                    scaleParentView = baseUCDView.getScaleParentView();
                }
                if (scaleParentView != null) {
                    scale = scaleParentView.getScaleX();
                }
                Rect rect = new Rect();
                if (uCDBorderView != null) {
                    uCDBorderView.getDrawingRect(rect);
                }
                Matrix matrix = new Matrix();
                int[] location = new int[2];
                if (uCDBorderView != null) {
                    uCDBorderView.getLocationInWindow(location);
                }
                // Scale is applied before translation, so the window offset is added in unscaled
                // pixels.
                matrix.postScale(scale, scale);
                matrix.postTranslate(location[0], location[1]);
                RectF borderRect = new RectF(0.0f, 0.0f, rect.width(), rect.height());
                // The inset uses paddingLeft on both horizontal edges and paddingTop on both
                // vertical edges. Example: a 200x100 border with 10 px padding, scale 0.5 and
                // window location (50, 80) gives (10,10,190,90) after the inset, (5,5,95,45) after
                // scaling and (55,85,145,125) after translating.
                borderRect.inset(uCDBorderView != null ? uCDBorderView.getPaddingLeft() : 0.0f, uCDBorderView != null ? uCDBorderView.getPaddingTop() : 0.0f);
                matrix.mapRect(borderRect);
                uCDDesignFragment.showTapNote(2, new Rect(MathKt.roundToInt(borderRect.left), MathKt.roundToInt(borderRect.top), MathKt.roundToInt(borderRect.right), MathKt.roundToInt(borderRect.bottom)));
                return;
        }
    }
}
