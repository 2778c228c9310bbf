/*
 * Paints a colored area around a content rectangle and covers the rest of the view with a
 * background color. updateRects turns contentRect, borderWidth, the insets and the three flags
 * into one frame rectangle and four strips. onDraw fills the frame with spaceColor, then fills the
 * strips with commonBackgroundColor, so the strips cover any part of the frame that lies outside
 * the border. onDraw builds the rects only while frameRect is null, so after changing any input a
 * caller must call updateRects, or the earlier rects keep being drawn.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundFrameView extends View
{
  public final Paint paint = new Paint();
  public int spaceColor;
  public int commonBackgroundColor;
  public float borderWidth;
  /**
   * Expected in this view's own coordinates, because the strips are measured from (0,0) to the
   * view's size; while it is null, onDraw draws nothing.
   */
  public RectF contentRect;
  /**
   * Checked before hasPhotoFrameFlag, so easel bleeding wins when both are set; easelSize only
   * matters when this is true.
   */
  public boolean needEaselBleeding = false;
  public boolean hasPhotoFrameFlag = false;
  public boolean easelSize = false;

  public RectF frameRect;
  public RectF topBorderRect;
  public RectF bottomBorderRect;
  public RectF leftBorderRect;
  public RectF rightBorderRect;
  /**
   * Only the easel branch uses these, to shrink the content rect on each side; they have no setter
   * and stay 0 unless assigned directly.
   */
  public float horizontalInset;
  public float verticalInset;

  public BackgroundFrameView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public BackgroundFrameView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  /**
   * Reads contentRect without a null check, so setContentRect must come first; before layout
   * getWidth and getHeight are 0, so the strips do not reach the real view edges.
   */
  public final void updateRects()
  {
    if (needEaselBleeding)
    {
      RectF content = new RectF(contentRect.left + horizontalInset, contentRect.top + verticalInset, contentRect.right - horizontalInset, contentRect.bottom - verticalInset);
      // easelSize puts the frame a full borderWidth inside the inset content; otherwise it extends
      // half a borderWidth past it, and no strip covers it because the strips start a full
      // borderWidth out.
      if (easelSize)
      {
        frameRect = new RectF(content.left + borderWidth, content.top + borderWidth, content.right - borderWidth, content.bottom - borderWidth);
      }
      else {
        frameRect = new RectF(content.left - borderWidth / 2, content.top - borderWidth / 2, content.right + borderWidth / 2, content.bottom + borderWidth / 2);
      }

      RectF wholeRect = new RectF(0, 0, getWidth(), getHeight());
      RectF borderRect = new RectF(content.left - borderWidth, content.top - borderWidth, content.right + borderWidth, content.bottom + borderWidth);
      // Top and bottom strips span the full width, while left and right span only borderRect's
      // height, so the four never overlap.
      topBorderRect = new RectF(wholeRect.left, wholeRect.top, wholeRect.right, borderRect.top);
      bottomBorderRect = new RectF(wholeRect.left, borderRect.bottom, wholeRect.right, wholeRect.bottom);
      leftBorderRect = new RectF(wholeRect.left, borderRect.top, borderRect.left, borderRect.bottom);
      rightBorderRect = new RectF(borderRect.right, borderRect.top, wholeRect.right, borderRect.bottom);
    }
    else if(hasPhotoFrameFlag)
    {
      // Shrinks the frame two border widths inside the content: content (100,100,300,200) with
      // width 10 gives (120,120,280,180).
      RectF frame = new RectF(contentRect.left + borderWidth*2, contentRect.top + borderWidth*2, contentRect.right - borderWidth*2, contentRect.bottom - borderWidth*2);
      frameRect = frame;
      // The content rect is both the whole and the border area, so the borders collapse to its edges
      topBorderRect = new RectF(contentRect.left, contentRect.top, contentRect.right, contentRect.top);
      bottomBorderRect = new RectF(contentRect.left, contentRect.bottom, contentRect.right, contentRect.bottom);
      leftBorderRect = new RectF(contentRect.left, contentRect.top, contentRect.left, contentRect.bottom);
      rightBorderRect = new RectF(contentRect.right, contentRect.top, contentRect.right, contentRect.bottom);
    }
    else
    {
      // Example: content (100,100,300,200) with width 10 gives frameRect (80,80,320,220) and
      // borderRect (90,90,310,210); the strips cover everything outside borderRect, so a 10-px
      // spaceColor ring and the content area stay visible.
      frameRect = new RectF(contentRect.left - borderWidth * 2, contentRect.top - borderWidth * 2, contentRect.right + borderWidth * 2, contentRect.bottom + borderWidth * 2);

      RectF wholeRect = new RectF(0, 0, getWidth(), getHeight());
      RectF borderRect = new RectF(contentRect.left - borderWidth, contentRect.top - borderWidth, contentRect.right + borderWidth, contentRect.bottom + borderWidth);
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

    // Nothing is drawn until a content rect has been set.
    if (contentRect == null)
      return;

    if (frameRect == null)
    {
      updateRects();
    }

    paint.setColor(spaceColor);
    paint.setStyle(Paint.Style.FILL);
    // Filled before the strips, so the strips painted next hide any part of it beyond the border.
    canvas.drawRect(frameRect, paint);

    paint.setColor(commonBackgroundColor);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawRect(topBorderRect, paint);
    canvas.drawRect(bottomBorderRect, paint);
    canvas.drawRect(leftBorderRect, paint);
    canvas.drawRect(rightBorderRect, paint);
  }

  /**
   * Stores the reference as given; the rects are not rebuilt here.
   */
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

  public void setNeedEaselBleeding(boolean needEaselBleeding)
  {
    this.needEaselBleeding = needEaselBleeding;
  }

  public void setHasPhotoFrameFlag(boolean flag)
  {
    hasPhotoFrameFlag = flag;
  }

  public float getBorderWidth()
  {
    return borderWidth;
  }

  public void setSpaceColor(int color)
  {
    spaceColor = color;
  }

  public int getSpaceColor()
  {
    return spaceColor;
  }

  public void setCommonBackgroundColor(int color)
  {
    commonBackgroundColor = color;
  }

  public int getCommonBackgroundColor()
  {
    return commonBackgroundColor;
  }

  public RectF getFrameRect()
  {
    // Null until updateRects has run, either directly or through the first onDraw after a content
    // rect is set.
    return frameRect;
  }

  public void setEaselSize(boolean flag)
  {
    easelSize = flag;
  }

}
