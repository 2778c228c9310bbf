/*
 * Moves linked captions along with a caption the user dragged. PCUViewEventListener passes a new
 * instance to forEach over PCUView's caption map, so accept runs once per entry with its key and
 * PCUTextView. An entry is shifted only when its key differs from the dragged slot's text and
 * captionGroupHelper finds a group holding both texts. A shifted entry moves by the same offset,
 * first in its caption's model rectangles and then in its layout margins.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.ViewGroup;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.TextTouchView;

import java.util.Objects;
import java.util.function.BiConsumer;

public final class CaptionMoveConsumer implements BiConsumer {
    public final PCUView pcuView;
    public final RichCaptionSlot slot;
    public final PointF offset;

    public CaptionMoveConsumer(PCUView pcuView, RichCaptionSlot slot, PointF offset) {
        this.pcuView = pcuView;
        this.slot = slot;
        this.offset = offset;
    }

    @Override
    public final void accept(Object o1, Object o2) {
        // BiConsumer is raw here, so each map entry is cast; a key equal to the dragged slot's
        // text is the caption that already moved, and the check below skips it.
        String key = (String) o1;
        PCUTextView textView = (PCUTextView) o2;

        CaptionSlot captionSlot = this.slot;
        if (!Objects.equals(captionSlot.text, key)) {

            // An index of -1 means no group holds both texts, so captions outside the dragged
            // one's group stay where they are.
            if (this.pcuView.captionGroupHelper.findGroup(captionSlot.text, key).index != -1) {
                TextTouchView captionView = textView.captionView;
                MDMultiBaseCaption baseCaption = captionView.editCaption;
                float offsetX = this.offset.x;
                float offsetY = this.offset.y;
                // 平移caption的区域
                Matrix matrix = new Matrix();
                matrix.postTranslate(offsetX, offsetY);
                // Both rects are translated before syncRelativeBounds, so any state derived from them
                // sees the moved bounds.
                matrix.mapRect(baseCaption.slotRect);
                matrix.mapRect(baseCaption.contentRect);
                baseCaption.syncRelativeBounds();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) captionView.getLayoutParams();
                // X
                MDMultiBaseCaption editCaption = captionView.editCaption;
                // Each margin is the padded position minus the current translation, so the
                // on-screen spot (margin plus translation) equals the padded position: padded x
                // 120 with translationX 20 gives leftMargin 100.
                layoutParams.leftMargin = Math.round((editCaption.getPaddedPosition().x) - (captionView.getTranslationX()));
                // Y
                layoutParams.topMargin = Math.round((editCaption.getPaddedPosition().y) - (captionView.getTranslationY()));
                captionView.setLayoutParams(layoutParams);
            }
        }

    }
}
