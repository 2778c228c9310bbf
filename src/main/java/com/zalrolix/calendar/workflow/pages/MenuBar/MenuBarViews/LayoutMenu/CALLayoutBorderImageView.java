/*
 * Draws a translucent colored box with a solid outline over its image, plus a red two-pixel frame
 * when the view is selected. setFocusEffect and setSelection choose currentColor (highlight blue
 * or white) and invalidate. onDraw then paints from currentColor, selected and the two Paint
 * fields.
 */
package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.LayoutMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CALLayoutBorderImageView extends AppCompatImageView 
{
	public static final int highlightColor = Color.rgb(0, 180, 213);
	/**
	 * Starts at 0, but onDraw overrides the alpha, so until a setter runs the box is drawn
	 * translucent black with a black outline.
	 */
	public int		 currentColor = 0; 
	/**
	 * Reused by onDraw to receive the canvas clip bounds, so no Rect is allocated on each frame.
	 */
	public final Rect      clipRect   = new Rect();
	public final Paint fillPaint = new Paint();
    public final Paint strokePaint = new Paint();
	public boolean selected = false;
	public boolean focusEffect = false;
	public boolean selectable  = false; 

	public CALLayoutBorderImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
        // strokePaint draws only the selection frame, while fillPaint is set up again on every
        // draw in onDraw.
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);

	}
	
	public CALLayoutBorderImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);

	}
		
	@Override
	public final void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		final Rect 	clipRect = this.clipRect;
        canvas.getClipBounds(clipRect);
		// lineWidth is 0, so rectf equals the clip bounds; the half-width insets would keep a
		// wider frame inside the bounds.
		RectF rectf = new RectF();
        final float lineWidth = 0;
        rectf.bottom = (float) clipRect.bottom - lineWidth / 2;
        rectf.right  = (float) clipRect.right  - lineWidth / 2;
        rectf.top	 = (float) clipRect.top    + lineWidth / 2; 
        rectf.left	 = (float) clipRect.left   + lineWidth / 2; 
        
        int color = currentColor;
        final Paint paint = fillPaint;
	  	paint.setColor(color);
	  	// Alpha 76 of 255 gives about 30% opacity for the fill; it goes back to 255 before the
	  	// outline is drawn.
	  	paint.setAlpha(76);
	  	paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rectf, paint);
	  	paint.setAlpha(255);
	  	paint.setColor(currentColor);
	  	paint.setStyle(Paint.Style.STROKE);
	    // Stroke width 0 draws a one-pixel hairline outline.
	    paint.setStrokeWidth(0);
		canvas.drawRect(rectf, paint);
	    
	    // The red frame is drawn on top of the fill and the outline, and only for a selected view.
	    if(selected == true)
	    {
	    	paint.reset();
	    	if(focusEffect == false)
	    		paint.setAntiAlias(true);
	        canvas.drawRect(rectf, strokePaint);
	    }
	    else if (focusEffect == true)
	    {
	    	paint.reset();
	    	paint.setAntiAlias(true);
	    }
	}
	
	public void setFocusEffect(boolean shouldFocus)
	{
		focusEffect = shouldFocus;
		if (shouldFocus == true)
			this.currentColor = highlightColor;
		else 
			this.currentColor = Color.WHITE;
		invalidate();
	}
	
	public void setCanSelected(boolean canBeSelected)
	{
		this.selectable = canBeSelected;
	}
	  
	public void setSelection(boolean selected)
	{
		// Has no effect unless setCanSelected(true) was called first; selected, currentColor and
		// the drawing then stay as they were.
		if(this.selectable == false)
			return; 
		
		this.selected = selected;
		if(selected == true)
		{
			this.currentColor = highlightColor;
		} 
		else 
		{
			this.currentColor = Color.WHITE;
		}
		invalidate();
	}
}
