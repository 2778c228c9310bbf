/*
 * Shows a loaded bitmap in a UCDTextView and lays out the TextObject at the given scale in the
 * view's image size. It then clears the loading state and passes the laid-out object returned by
 * layoutTextObject to textLoadComplete.
 */
package com.zalrolix.ucd.view;

import android.graphics.Bitmap;
import android.util.Size;

import com.zalrolix.ucd.model.TextObject;

public final class TextImageLoadTask implements Runnable {
    public final Bitmap $bitmap;
    public final double $scale;
    public final TextObject $textObject;
    public final UCDTextView textView;

    public TextImageLoadTask(UCDTextView textView, Bitmap bitmap, TextObject textObject, double scale) {
        this.textView = textView;
        this.$bitmap = bitmap;
        this.$textObject = textObject;
        this.$scale = scale;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UCDTextView textView = this.textView;
        textView.imageView.setImageBitmap(this.$bitmap);
        Size canvasSize = textView.getImageSize();
        TextObject layoutTextObject = textView.layoutTextObject(this.$textObject, this.$scale, canvasSize);
        // The loading flag is cleared before textLoadComplete runs, so the callback comes last.
        textView.setLoadingImage(false);
        textView.getTextLoadComplete().invoke(layoutTextObject);
    }
}
