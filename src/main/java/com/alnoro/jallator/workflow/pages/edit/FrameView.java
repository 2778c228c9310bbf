/*
 * Strokes a border around a content rectangle and masks the rest of the view. updateRects derives
 * a frame rectangle and four mask strips from contentRect, borderWidth, the insets and two flags.
 * onDraw strokes the frame in borderColor at borderWidth, then fills the strips with maskColor.
 * onDraw builds the rects only while frameRect is null, so after changing inputs a caller must
 * call updateRects to see the change.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class FrameView extends View
{
  public final Paint paint = new Paint();
  public int borderColor;
  public int maskColor;
  public float borderWidth;
  /**
   * In this view's coordinates, since the strips run from (0,0) to the view's size; while it is
   * null, nothing is drawn.
   */
  public RectF contentRect;
  /**
   * Checked before hasPhotoFrameFlag, so it wins when both flags are set.
   */
  public boolean needEaselBleeding = false;
  public boolean hasPhotoFrameFlag = false;

  public RectF frameRect;
  public RectF topBorderRect;
  public RectF bottomBorderRect;
  public RectF leftBorderRect;
  public RectF rightBorderRect;
  /**
   * Only the easel branch uses these, to shrink the content on each side; they have no setter and
   * default to 0.
   */
  public float horizontalInset;
  public float verticalInset;

  public FrameView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public FrameView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Requires a non-null contentRect; the view size is 0 before layout, so the strips are right
   * only once the view has been measured.
   */
  public final void updateRects()
  {
    if (needEaselBleeding)
    {
      RectF content = new RectF(contentRect.left + horizontalInset, contentRect.top + verticalInset, contentRect.right - horizontalInset, contentRect.bottom - verticalInset);
      // Offsetting by half the width places the stroke, which is centered on the rect's edges,
      // exactly between the content edge and borderRect, so the masks meet its outer edge without
      // covering it.
      frameRect = new RectF(content.left - borderWidth / 2, content.top - borderWidth / 2, content.right + borderWidth / 2, content.bottom + borderWidth / 2);

      RectF wholeRect = new RectF(0, 0, getWidth(), getHeight());
      RectF borderRect = new RectF(content.left - borderWidth, content.top - borderWidth, content.right + borderWidth, content.bottom + borderWidth);
      topBorderRect = new RectF(wholeRect.left, wholeRect.top, wholeRect.right, borderRect.top);
      bottomBorderRect = new RectF(wholeRect.left, borderRect.bottom, wholeRect.right, wholeRect.bottom);
      leftBorderRect = new RectF(wholeRect.left, borderRect.top, borderRect.left, borderRect.bottom);
      rightBorderRect = new RectF(borderRect.right, borderRect.top, wholeRect.right, borderRect.bottom);
    }
    else if(hasPhotoFrameFlag)
    {
      // Here the stroke falls inside the content: content (100,100,300,200) with width 10 gives
      // frame (105,105,295,195), so the left stroke spans x 100 to 110.
      RectF frame = new RectF(contentRect.left + borderWidth/2, contentRect.top + borderWidth/2, contentRect.right - borderWidth/2, contentRect.bottom - borderWidth/2);
      frameRect = frame;
      // The content rect is both the whole and the border area, so the masks collapse to its edges
      topBorderRect = new RectF(contentRect.left, contentRect.top, contentRect.right, contentRect.top);
      bottomBorderRect = new RectF(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom);
      leftBorderRect = new RectF(contentRect.left, contentRect.top, contentRect.left, contentRect.bottom);
      rightBorderRect = new RectF(contentRect.right, contentRect.top, contentRect.right, contentRect.bottom);
    }
    else
    {
      // Example: content (100,100,300,200) with width 10 gives frame (95,95,305,205), a left
      // stroke from x 90 to 100 and borderRect (90,90,310,210), so the left mask covers x 0 to 90.
      frameRect = new RectF(contentRect.left - borderWidth / 2, contentRect.top - borderWidth / 2, contentRect.right + borderWidth / 2, contentRect.bottom + borderWidth / 2);

      RectF wholeRect = new RectF(0, 0, getWidth(), getHeight());
      RectF borderRect = new RectF(contentRect.left - borderWidth, contentRect.top - borderWidth, contentRect.right + borderWidth, contentRect.bottom + borderWidth);
      // Full-width top and bottom strips with left and right limited to borderRect's height, so
      // the masks never overlap.
      topBorderRect = new RectF(wholeRect.left, wholeRect.top, wholeRect.right, borderRect.top);
      bottomBorderRect = new RectF(wholeRect.left, borderRect.bottom, wholeRect.right, wholeRect.bottom);
      leftBorderRect = new RectF(wholeRect.left, borderRect.top, borderRect.left, borderRect.bottom);
      rightBorderRect = new RectF(borderRect.right, borderRect.top, wholeRect.right, borderRect.bottom);
    }
  }

  @Override
  public final void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    if (contentRect == null)
      return;

    if (frameRect == null)
    {
      updateRects();
    }

    paint.setColor(borderColor);
    paint.setStyle(Paint.Style.STROKE);
    // With STROKE style, borderWidth becomes the line thickness, centered on frameRect's edges.
    paint.setStrokeWidth(borderWidth);
    canvas.drawRect(frameRect, paint);

    paint.setColor(maskColor);
    // Switched back to FILL because the same Paint serves both passes and every later draw.
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(topBorderRect, paint);
    canvas.drawRect(bottomBorderRect, paint);
    canvas.drawRect(leftBorderRect, paint);
    canvas.drawRect(rightBorderRect, paint);
  }

  public void setBorderColor(int color)
  {
    borderColor = color;
  }

  public void setContentRect(RectF rect)
  {
    contentRect = rect;
  }

  public RectF getContentRect()
  {
    return contentRect;
  }

  public void setBorderWidth(float width)
  {
    borderWidth = width;
  }

  public float getBorderWidth()
  {
    return borderWidth;
  }

  public void setMaskColor(int color)
  {
    maskColor = color;
  }

  public int getMaskColor()
  {
    return maskColor;
  }

  public int getBorderColor()
  {
    return borderColor;
  }

  public void setNeedEaselBleeding(boolean needEaselBleeding)
  {
    this.needEaselBleeding = needEaselBleeding;
  }

  public void setHasPhotoFrameFlag(boolean flag)
  {
    hasPhotoFrameFlag = flag;
  }

  public RectF getFrameRect()
  {
    // Null until updateRects has run, directly or through the first onDraw with a content rect
    // set.
    return frameRect;
  }

  public void setEaselBleedingColor(int color)
  {

  }
}
