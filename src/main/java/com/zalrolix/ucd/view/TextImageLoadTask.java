package com.zalrolix.ucd.view;

import android.graphics.Bitmap;
import android.util.Size;

import com.zalrolix.ucd.model.TextObject;

public final class TextImageLoadTask implements Runnable {
    public final Bitmap $bitmap;
    public final double $scale;
    public final TextObject $textObject;
    public final UCDTextView textView;

    public TextImageLoadTask(UCDTextView uCDTextView, Bitmap bitmap, TextObject textObject, double scale) {
        this.textView = uCDTextView;
        this.$bitmap = bitmap;
        this.$textObject = textObject;
        this.$scale = scale;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UCDTextView uCDTextView = this.textView;
        // Unlike SetTextImageTask, the bitmap is set here before layout.
        uCDTextView.imageView.setImageBitmap(this.$bitmap);
        Size canvasSize = uCDTextView.getImageSize();
        TextObject layoutTextObject = uCDTextView.layoutTextObject(this.$textObject, this.$scale, canvasSize);
        uCDTextView.setLoadingImage(false);
        // The listener gets the object returned by layoutTextObject, not the one passed in, and
        // only after loading has been cleared.
        uCDTextView.getTextLoadComplete().invoke(layoutTextObject);
    }
}
