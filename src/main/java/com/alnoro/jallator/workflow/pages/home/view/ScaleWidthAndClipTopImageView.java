/*
 * Image view that scales its drawable to cover the frame at one uniform scale and centres it
 * horizontally. By default it anchors the bottom edge, so overflow is cut from the top; with
 * clipBottom set it anchors the top instead. setFrame computes the result during layout and stores
 * the scaled size, scale and offsets in public fields so other code can map between image and view
 * coordinates.
 */
package com.alnoro.jallator.workflow.pages.home.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleWidthAndClipTopImageView extends AppCompatImageView {
	/**
	 * These hold the values from the last setFrame that had a drawable. They are zero before that
	 * and keep their old values while there is no drawable.
	 */
	public boolean clipBottom = false;
	public float scaleW = 0;
	public float scaleH = 0;
	public float offsetX = 0;
	public float offsetY = 0;
	public float scale = 0;

	public void setClipBottom(boolean clipBottom) {
		this.clipBottom = clipBottom;
		// requestLayout forces a new layout pass, which calls setFrame again and recomputes the
		// offsets for the new anchor.
		requestLayout();
	}

	public float getScale() {
		return this.scale;
	}

	public float getOffsetX() {
		return this.offsetX;
	}

	public float getOffsetY() {
		return this.offsetY;
	}

	public float getScaleH() {
		return this.scaleH;
	}

	public float getScaleW() {
		return this.scaleW;
	}

	/**
	 * Returns a new empty Rect on each call; it does not depend on the fields above.
	 */
	public Rect getClickRec() {
		return new Rect();
	}

	/**
	 * Declares no methods.
	 */
	public interface FrameCompleteListener {

	}

	public ScaleWidthAndClipTopImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonConstructor();
	}

	public ScaleWidthAndClipTopImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonConstructor();
	}

	private void commonConstructor() {
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public final boolean setFrame(int l, int t, int r, int b) {
		if (this.getDrawable() == null) {
			return super.setFrame(l, t, r, b);
		} else {
			float frameWidth = (float)(r - l);
			float frameHeight = (float)(b - t);
			float imageWidth = (float)this.getDrawable().getIntrinsicWidth();
			float imageHeight = (float)this.getDrawable().getIntrinsicHeight();
			float frameToImageRatio = frameWidth / frameHeight;
			float imageWHRatio = imageWidth / imageHeight;

			// Frame 200x100 with image 400x400: 2 >= 1, so scaleW = 200, scaleH = 200 and scale =
			// 0.5. Without clipBottom, offsetY = 100 - 200 = -100, so the top 100 are cut. Frame
			// 100x200: scaleW = 200 and offsetX = -50.
			if (frameToImageRatio < imageWHRatio) {
				this.scaleH = frameHeight;
				this.scaleW = frameHeight * imageWidth / imageHeight;
			} else {
				this.scaleW = frameWidth;
				this.scaleH = frameWidth * imageHeight / imageWidth;
			}

			this.scale = this.scaleW / imageWidth;
			Matrix m = this.getImageMatrix();
			m.setScale(this.scale, this.scale);
			if (this.clipBottom) {
				this.offsetX = (frameWidth - this.scaleW) / 2.0F;
				this.offsetY = 0.0F;
				m.postTranslate(this.offsetX, this.offsetY);
			} else {
				this.offsetX = (frameWidth - this.scaleW) / 2.0F;
				this.offsetY = frameHeight - this.scaleH;
				m.postTranslate(this.offsetX, this.offsetY);
			}

			this.setImageMatrix(m);
			return super.setFrame(l, t, r, b);
		}
	}
}
