/*
 * A vertical drag handle placed in a RelativeLayout that the user slides up and down beside a
 * list, and that slides sideways into view while pressed. Dragging rewrites the layout topMargin,
 * keeps the top inside the frame height given by setmRecyclerViewFrameHeight, and sends each new
 * top to the delegate. Press and release run horizontal TranslateAnimations sized by ration and
 * drive the MyTrackingView passed to setPhotoTitle through its show, fadeIn, fadeOut and hide
 * calls. onDraw paints a half-oval from rectF in the background colour whenever expanded is false.
 * setPhotoTitle must be called before any touch or slider method, because the tracking view is
 * used without a null check.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;

public class MyImageView extends View {
    
    /**
     * Lower bound for drags is 0 and upper bound is this height minus the view height. While it is
     * 0, every move is rejected.
     */
    int mRecyclerViewFrameHeight = 0;
    int mRecyclerViewFrameWidth = 0;
    /**
     * Set once a drag step lands inside the bounds, and cleared on ACTION_UP.
     */
    public boolean mScrollState = false;
    /**
     * Raw screen y of the previous touch event, so each move applies only the change since the
     * last one.
     */
    private int lastY;
    /**
     * Colour tracks the background through the setBackgroundColor override, so the arc matches the
     * bar.
     */
    Paint paint = new Paint();
    /**
     * When true, onDraw skips the arc. collapseHandle sets it and expandHandle clears it.
     */
    boolean expanded = false;
    RectF rectF;
    boolean held;
    /**
     * Only ever 0 here, which makes onLayout rebuild rectF on every layout pass.
     */
    Integer mode;
    /**
     * Guards showSliderBarAnimation so it runs once until hide or hideSliderBarAnimation clears
     * it.
     */
    Boolean bShow = false;
    Rect boundRect = new Rect();
    Context context;
    /**
     * True while the view sits translated out by ration. fadeIn and fadeOut check it, so repeated
     * calls do nothing.
     */
    boolean hidden = true;
    /**
     * Horizontal offset as a fraction of the view's own width used by the slide animations: 1.0
     * means fully shifted, 0.65 after showSliderBarAnimation. hide() treats 0.65 as the sign that
     * the slider was shown.
     */
    float ration = 1.0f;
    
    private TextView mPhotoTitle;
    private MyTrackingView mHandlerContainer;
    private RelativeLayout mPhotoTitleContainer;

    /**
     * Callbacks from the drag: the new top margin on each accepted move, and a gate checked before
     * any touch is handled.
     */
    public interface IMyImageViewDelegate{
        void IMyImageViewScrollPosition(int nPos);
        boolean EnableImageView();
    }
    public IMyImageViewDelegate delegate;

    public MyImageView(Context context) {
        this(context, null);
    }


    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mode = 0;
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

    }
    private void  ShowOrHideComponents(boolean  show){
        if(show) {
            if (mPhotoTitleContainer != null) mPhotoTitleContainer.setVisibility(View.VISIBLE);
            if (mPhotoTitle != null) mPhotoTitle.setVisibility(View.VISIBLE);
            if (mHandlerContainer != null) mHandlerContainer.setVisibility(View.VISIBLE);

        }else {
            if (mPhotoTitleContainer != null) mPhotoTitleContainer.setVisibility(View.INVISIBLE);
            if (mPhotoTitle != null) mPhotoTitle.setVisibility(View.INVISIBLE);
            if (mHandlerContainer != null) mHandlerContainer.setVisibility(View.INVISIBLE);
        }

    }

    public static RectF rectOf(MyImageView imageView){
        return imageView.makeRect();
    }

    private float getHideRatio(){
        return ration;
    }

    /**
     * Requires RelativeLayout params. Subtracting topMargin gives coordinates relative to the view
     * itself. Example: topMargin 200, top 200, bottom 260 gives an oval from x = -4dp to 6dp and y
     * = 0 to 60. The left half of that oval is drawn, so it bulges past the view's left edge.
     */
    private RectF makeRect(){
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        int startTop = getTop()-mLayoutParams.topMargin;
        int endTop = getBottom()-mLayoutParams.topMargin;
        Rect rect = new Rect(0-DeviceUtil.dipToPixels(FPLib.getInstance().context,4),startTop,DeviceUtil.dipToPixels(FPLib.getInstance().context,6),endTop);
        return new RectF(rect);
    }

    /**
     * A zero-width oval at the right edge leaves the arc with no area, and expanded = true also
     * stops onDraw from drawing it.
     */
    public void collapseHandle(){

        invalidate();
        expanded = true;
        rectF = new RectF(new Rect(getRight(),getTop(),getRight(),getBottom()));
        invalidate();
    }
    public void expandHandle(){
        expanded = false;
        rectF = makeRect();
        invalidate();
    }

    /**
     * Runs the slide-in and then the slide-out in one call with 30 ms animations. The second
     * startAnimation replaces the first, so the view ends shifted by 0.65 of its width with hidden
     * true. Because ration stays 0.65, later fadeIn and fadeOut calls use that smaller offset
     * until hide resets it.
     */
    public void showSliderBarAnimation(){
        if (bShow == false) {
            ration = 0.65f;
            held = true;
            setBackgroundColor(getResources().getColor(R.color.clr_text_discount));
            if (hidden) {
                this.clearAnimation();
                hidden = false;
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, getHideRatio(), Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(30);
                animation.setFillAfter(true);
                this.startAnimation(animation);
                collapseHandle();
            }
            mHandlerContainer.show();
            mHandlerContainer.fadeIn();
            held = false;
            setBackgroundColor(getResources().getColor(R.color.clrTurquoise));
            if (!hidden) {
                Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, getHideRatio(),
                        Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
                animation.setDuration(30);
                animation.setFillAfter(true);
                hidden = true;
                startAnimation(animation);
                // Restores the arc once the 30 ms slide has finished.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        expandHandle();
                    }
                }, animation.getDuration());
            }
            mHandlerContainer.fadeOut();
            ShowOrHideComponents(false);
            invalidate();
            bShow = true;
        }
    }

    /**
     * Slides from ration times the width back to 0 over 150 ms. fillAfter keeps the end position,
     * and the arc is hidden while the bar is out.
     */
    public void fadeIn(){
        if(hidden) {
            hidden = false;
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, getHideRatio(), Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            this.startAnimation(animation);
            collapseHandle();

        }
    }

    /**
     * Slides back out over 150 ms. expandHandle is posted after 150 / 3 = 50 ms, so the arc
     * reappears before the slide finishes.
     */
    public void fadeOut(){
        if(!hidden) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, getHideRatio(),
                    Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            animation.setDuration(150);
            animation.setFillAfter(true);
            hidden = true;
            this.startAnimation(animation);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    expandHandle();
                }
            }, animation.getDuration() / 3);

        }
    }
    /**
     * Acts only after showSliderBarAnimation has set 0.65. Resetting ration to 1.0 and bShow to
     * false lets the next showSliderBarAnimation run again.
     */
    public void hide(){
        if(ration == 0.65f) {
            bShow = false;
            ration = 1.0f;
            hideOut();
        }
    }

    /**
     * Jumps in 1 ms from 0.65 of the parent width to the view's full width. The delay is 1 / 3,
     * which is 0 in integer maths, so expandHandle runs on the next message-loop pass.
     */
    public void hideOut(){
        this.clearAnimation();
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.65f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(1);
        animation.setFillAfter(true);
        hidden = true;
        this.startAnimation(animation);
        invalidate();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                expandHandle();
            }
        }, animation.getDuration() / 3);
    }
    /**
     * Same 1 ms move as hideOut, but the posted step makes the view INVISIBLE instead of redrawing
     * the arc. It also hides the title components and the tracking view.
     */
    public void hideSliderBarAnimation(){
        ShowOrHideComponents(false);
        bShow = false;
        ration = 1.0f;
        this.clearAnimation();
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.65f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(1);
        animation.setFillAfter(true);
        hidden = true;
        expanded = true;
        invalidate();
        this.startAnimation(animation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                expanded = true;
                rectF = rectOf(MyImageView.this);
                MyImageView.this.setVisibility(View.INVISIBLE);
            }
        }, animation.getDuration() / 3);
        mHandlerContainer.hide();
    }





    /**
     * Press state: highlight colour, slide in, and bring in the tracking view.
     */
    public void onDown()
    {
        held = true;
        setBackgroundColor(getResources().getColor(R.color.clr_text_discount));
        fadeIn();
        mHandlerContainer.show();
        mHandlerContainer.fadeIn();
    }

    /**
     * Release state: turquoise colour, slide both views out, and hide the title components.
     */
    public void onUp() {
        held = false;
        setBackgroundColor(getResources().getColor(R.color.clrTurquoise));
        fadeOut();
        mHandlerContainer.fadeOut();
        ShowOrHideComponents(false);
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!expanded) {
            // Before API 28, the negative inset widens the clip by 80dp on each side, so the arc
            // drawn at negative x is not clipped away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                canvas.getClipBounds(boundRect);
                boundRect.inset(-DeviceUtil.dipToPixels(FPLib.getInstance().context,80), 0);
                canvas.clipRect(boundRect, Region.Op.REPLACE);
            }
            // Start 90 with sweep 180 draws the left half of the oval, from bottom through left to
            // top, without joining to the centre.
            canvas.drawArc(rectF, 90, 180,false,paint);
        }
    }

    /**
     * Redraws after an animation so the arc matches the position kept by fillAfter.
     */
    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        paint.setColor(color);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the delegate disables the view, the event is still consumed so the gesture stops
        // here, but nothing moves.
        if(delegate != null ){
            if (!delegate.EnableImageView()){
                return true;
            }
        }
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // lastY is set just before dy is computed, so dy is always 0 and the delegate
                // receives the current top unchanged.
                lastY = (int) event.getRawY();
                if(mPhotoTitle != null){
                    if(TextUtils.isEmpty(mPhotoTitle.getText()) && delegate != null){
                        int dy = (int) event.getRawY() - lastY;
                        int top = this.getTop() + dy;
                        delegate.IMyImageViewScrollPosition(top);
                    }
                    ShowOrHideComponents(true);
                }
                onDown();
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int)event.getRawY() - lastY;
                int top = this.getTop() + dy;
                lastY = (int)event.getRawY();
                // Example: frame height 1000 and view height 60 allow tops 0 to 940. A move to 950
                // is dropped, but lastY has already advanced, so that distance is not carried into
                // the next move.
                if (top < 0 || top > mRecyclerViewFrameHeight - this.getHeight()) {
                    break;
                }
                if(!mScrollState) mScrollState = true;

                setLayoutParamsWithTop(top);
                invalidate();
                if (delegate != null) delegate.IMyImageViewScrollPosition(top);
                break;
            case MotionEvent.ACTION_UP:
                mScrollState = false;
                onUp();
                break;
        }

        // Always returns true so this view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    /**
     * Moves the view by rewriting topMargin. setLayoutParams triggers a new layout, where onLayout
     * rebuilds rectF at the new position.
     */
    public void setLayoutParamsWithTop(int top) {
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        mLayoutParams.topMargin = top;
        this.setLayoutParams(mLayoutParams);
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilding here keeps the arc on the handle after each drag-driven layout.
        if (mode.intValue() == 0) {
            rectF = makeRect();
        }
        invalidate();
    }

    /**
     * Stores the drag bounds and should be called before the first drag. Only the height is read
     * here.
     */
    public void setmRecyclerViewFrameHeight(int height, int width) {
        mRecyclerViewFrameHeight = height;
        mRecyclerViewFrameWidth = width;
    }

    /**
     * Wires the views that press, release and slider calls show, hide and animate. The tracking
     * view must be non-null.
     */
    public void setPhotoTitle(TextView photoTitle, RelativeLayout titleContainer, MyTrackingView containerView) {
        mPhotoTitle = photoTitle;
        mPhotoTitleContainer = titleContainer;
        mHandlerContainer = containerView;
    }

}
