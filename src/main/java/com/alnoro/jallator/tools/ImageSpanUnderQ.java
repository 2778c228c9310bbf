/*
 * Image span that draws its drawable itself. It caches the drawable in a weak reference and shifts
 * the drawable vertically according to the span's alignment mode.
 */
package com.alnoro.jallator.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class ImageSpanUnderQ extends ImageSpan {
	public ImageSpanUnderQ(Drawable b, int verticalAligniment) {
		super(b, verticalAligniment);
	}

	public WeakReference drawableRef;


	@Override
	public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable;

		if (this.drawableRef != null) drawable = (Drawable) this.drawableRef.get();

		else {
			drawable = null;
		}

		// The drawable is fetched again through getDrawable when there is no reference yet or when
		// its referent has been collected.
		if (drawable == null) {
			drawable = getDrawable();
			this.drawableRef =  new WeakReference(drawable);
		}
		canvas.save();
		// The default offset puts the bounds' bottom on the line bottom. For example, bottom 40
		// with bounds bottom 30 gives 10.
		int transY = bottom - drawable.getBounds().bottom;
		// Mode 1 is ImageSpan's baseline alignment, so the drawable is raised by the font descent.
		if (this.mVerticalAlignment == 1) {
			transY -= paint.getFontMetricsInt().descent;
		}
        else if (this.mVerticalAlignment == 2) {
			// Mode 2 centres the drawable and replaces the earlier offset entirely. For example,
			// top 0, bottom 40 and height 20 give 20 - 10 = 10.
			transY = ((bottom - top) / 2 + top) - drawable.getBounds().height() / 2;
		}

		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
