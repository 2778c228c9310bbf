/*
 * Applies a rendered bitmap to a UCDTextView. The TextObject is laid out in the view's image size
 * at the client scale, then the bitmap is shown and the loading state is cleared. Kind 0 and any
 * other kind run identical steps.
 */
package com.zalrolix.ucd.view;

import android.graphics.Bitmap;
import android.util.Size;

import com.zalrolix.ucd.fragment.UCDViewModelUIState;
import com.zalrolix.ucd.model.TextObject;

public final class SetTextImageTask implements Runnable {
    public final Bitmap $bitmap;
    public final int kind;
    public final UCDViewModelUIState $uiState;
    public final TextObject $view;
    public final UCDTextView textView;

    public SetTextImageTask(UCDTextView textView, TextObject textObject, UCDViewModelUIState uiState, Bitmap bitmap, int kind) {
        this.kind = kind;
        this.textView = textView;
        this.$view = textObject;
        this.$uiState = uiState;
        this.$bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Bitmap bitmap = this.$bitmap;
        UCDViewModelUIState uiState = this.$uiState;
        TextObject textObject = this.$view;
        UCDTextView textView = this.textView;
        switch (kind) {
            case 0:
                // A null uiState gives scale 1.0, so the object is laid out unscaled. Otherwise
                // getClientScale supplies the scale.
                double scale = uiState != null ? uiState.getClientScale() : 1.0d;
                Size canvasSize = textView.getImageSize();
                // Layout comes before setImageBitmap here, while TextImageLoadTask sets the bitmap
                // first. This task discards the object that layoutTextObject returns and reports
                // nothing to textLoadComplete.
                textView.layoutTextObject(textObject, scale, canvasSize);
                textView.imageView.setImageBitmap(bitmap);
                textView.setLoadingImage(false);
                return;
            default:
                double scale2 = uiState != null ? uiState.getClientScale() : 1.0d;
                Size canvasSize2 = textView.getImageSize();
                textView.layoutTextObject(textObject, scale2, canvasSize2);
                textView.imageView.setImageBitmap(bitmap);
                textView.setLoadingImage(false);
                return;
        }
    }
}
