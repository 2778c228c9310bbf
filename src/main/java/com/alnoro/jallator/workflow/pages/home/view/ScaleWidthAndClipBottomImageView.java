/*
 * Image view that scales its drawable so it covers the frame at one uniform scale, centres it
 * horizontally and pins it to the top, so any extra height is cut off at the bottom. The scaling
 * is computed in setFrame during layout and applied through the image matrix.
 */
package com.alnoro.jallator.workflow.pages.home.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleWidthAndClipBottomImageView extends AppCompatImageView {

	public ScaleWidthAndClipBottomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonConstructor();
	}

	public ScaleWidthAndClipBottomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonConstructor();
	}

	public ScaleWidthAndClipBottomImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// Delegates to the three-argument constructor; defStyleRes is not passed on.
		this(context, attrs, defStyleAttr);
	}

	private void commonConstructor() {
		// MATRIX mode is required so the matrix built in setFrame is used for drawing instead of a
		// built-in scale type.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public final boolean setFrame(int l, int t, int r, int b) {
		// With no drawable there is nothing to scale, so the frame is set as usual.
		if (getDrawable() == null)
			return super.setFrame(l, t, r, b);

		float frameWidth = r - l;
		float frameHeight = b - t;
		float imageWidth = getDrawable().getIntrinsicWidth();
		float imageHeight = getDrawable().getIntrinsicHeight();
		float frameToImageRatio = frameWidth / frameHeight;
		float imageWHRatio = imageWidth / imageHeight;
		// Width of the image once scaled to fit the frame
		float scaledWidth;
		// Frame 100x200 with image 400x400: 0.5 < 1, so scaledWidth = 200 and offsetX = -50, which
		// crops 50 from each side. Frame 200x100: scaledWidth = 200, height 200, and the bottom
		// 100 are cut.
		if (frameToImageRatio < imageWHRatio) {
			scaledWidth = frameHeight * imageWidth / imageHeight;
		} else {
			scaledWidth = frameWidth;
		}
		float widthScaleRatio = scaledWidth / imageWidth;

		Matrix m = getImageMatrix();
		m.setScale(widthScaleRatio, widthScaleRatio);

		float offsetX = (frameWidth - scaledWidth) / 2f;
		float offsetY = 0;
		m.postTranslate(offsetX, offsetY);

		setImageMatrix(m);
		// The matrix is set before super.setFrame so the new frame draws with the matching scale.
		return super.setFrame(l, t, r, b);
	}
}
