/*
 * Shows a photo thumbnail that can be marked as selected in one of two ways, depending on FPLib's
 * loggingEnabled flag. When the flag is clear, the view shrinks inside its cell by animating
 * RelativeLayout margins. When it is set, onDraw paints a tinted rectangle with a border over the
 * image. Selection is allowed only after setCanSelected(true); setSelection then applies a change
 * directly or starts its own animation, while getBorderImageViewAnimator returns an animator
 * without starting it. Both paths take the full cell width in pixels, end any running animator
 * first, and share mStatus, mMargin, color and borderwidth, of which onDraw reads the last two.
 * The view's layout params must be RelativeLayout.LayoutParams, and FPLib must hold a context
 * before this class is first loaded.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.tools.Utils;

/**
 * Selection state and layout changes are guarded by synchronizing on the instance in both public
 * selection methods, while onDraw and reset read or write the same fields without the lock.
 */
public class BorderImageView extends AppCompatImageView {

    /**
     * Border stroke width in pixels, filled once by the static block below; the -1 is only the
     * value before class initialisation finishes.
     */
    private static int SELECT_BORDER_WIDTH = -1;
    /**
     * PAGE_SELECTED and OTHER_PAGE_SELECTED both shrink the view in margin mode, but onDraw only
     * paints a border for PAGE_SELECTED; NO_CHANGES is not tested anywhere in this class.
     */
    public enum BORDER_IMAGE_STATUS {
        NONE_SELECTED,
        OTHER_PAGE_SELECTED,
        PAGE_SELECTED,
        NO_CHANGES
    }

    /**
     * Resolved once at class load from a colour resource, so a theme change after loading does not
     * update it.
     */
    private static final int SELECT_COLOR = Utils.getColor(R.color.select_photo_highlight);
    /**
     * Gate for both selection methods: while false, setSelection does nothing and
     * getBorderImageViewAnimator returns null.
     */
    private boolean canSelected = false;
    /**
     * Status as last applied; compared against the requested status to decide which transition to
     * run.
     */
    private BORDER_IMAGE_STATUS mStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
    private static final String TAG = "BorderImageView";
    /**
     * Most recent animator built by either selection method; kept so that a later call can end it
     * before starting another transition.
     */
    ValueAnimator animator;
    /**
     * Colour used by onDraw for the fill and stroke; 0 while not selected.
     */
    private int color = 0;
    /**
     * Stroke width in pixels used by onDraw; either 0 or SELECT_BORDER_WIDTH.
     */
    private int borderwidth = 0;
    /**
     * Inset in dp applied on every side while selected in margin mode; set to 10 on select and
     * reset to 0 once a deselect finishes.
     */
    private int mMargin = 0;
    static
    {
        // Rounds 3 dp to whole pixels, for example density 2.0 gives 6.5 truncated to 6, and
        // density 2.75 gives 8.75 truncated to 8; this needs FPLib.getInstance().context to exist
        // when the class loads.
        SELECT_BORDER_WIDTH = (int) (FPLib.getInstance().context.getResources().getDisplayMetrics().density * 3.0F + 0.5);
    }
    /**
     * Passes a null attribute set; the fields keep their declared defaults, which match what the
     * other constructors set.
     */
    public BorderImageView(Context context) {
        super(context, null);
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        canSelected = false;
        mMargin = 0;
        mStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
    }

    public BorderImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        canSelected = false;
        mMargin = 0;
        mStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
    }
    /**
     * Reused by onDraw to receive the canvas clip bounds, so that no Rect is allocated on each
     * frame.
     */
    private Rect rec = new Rect();
    /**
     * Shared paint whose style and alpha are changed during each draw and reset at the end.
     */
    private Paint paint = new Paint();


    /**
     * Used by the animator listeners to read mMargin at the moment they fire rather than the value
     * at the time the listener was created.
     */
    public static int getMargin(BorderImageView image){
        return image.mMargin;
    }
    /**
     * Called from the deselect listeners so that mMargin returns to 0 only after the view has
     * grown back to full size.
     */
    public static void resetMargin(BorderImageView image){
        image.mMargin = 0;
    }

    public boolean canSelected() {
        return canSelected;
    }

    /**
     * Builds, but does not start, an animator for the transition to currentStatus and records the
     * new status. It returns null when selection is disabled, when the status is unchanged, or
     * when the width is 0. nStartWidthSelect is the full unshrunk cell size in pixels and is used
     * for both width and height.
     */
    public Animator getBorderImageViewAnimator(final BORDER_IMAGE_STATUS currentStatus, final int nStartWidthSelect){
        // Holds the instance lock so that status, margin and animator are updated together against
        // setSelection.
        synchronized (BorderImageView.this) {
            if (!canSelected) {
                return null;
            }

            if (mStatus == currentStatus) {//no Changes
                return null;
            }

            // end() jumps the old animation to its final frame and runs its onAnimationEnd, so
            // layout and mMargin reach a settled state before the new transition reads them.
            while( animator != null && animator.isRunning()){
                animator.end();
                Log.d(TAG, "animator not finished");
            }
            // In loggingEnabled mode neither branch runs. Only the status and border colour change,
            // and onDraw draws the border instead of the view resizing. Only NONE_SELECTED to
            // PAGE_SELECTED or OTHER_PAGE_SELECTED, and back to NONE_SELECTED, build a new animator.
            if (!FPLib.getInstance().loggingEnabled &&
                    ((currentStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED && mStatus == BORDER_IMAGE_STATUS.NONE_SELECTED)
                    || ((currentStatus == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) && mStatus == BORDER_IMAGE_STATUS.NONE_SELECTED) )) {
                RelativeLayout.LayoutParams layoutParams_clip = (RelativeLayout.LayoutParams) getLayoutParams();
                // With a zero cell size there is nothing to shrink, so only the status is
                // recorded, and this early return also skips invalidate.
                if (nStartWidthSelect == 0 || nStartWidthSelect == 0) {
                    mStatus = currentStatus;
                    return null;
                }
                // Final inset in dp; the end and cancel listeners read it through getMargin, so it
                // must be set before the animator can finish.
                mMargin = 10;
                {
                    color = SELECT_COLOR;
                    borderwidth = SELECT_BORDER_WIDTH;
                    // Animates the inset from 0 to 10 dp over 300 ms; the animated integer is the
                    // current inset in dp.
                    animator = ValueAnimator.ofInt(0, 10).setDuration(300);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int val = (Integer) animation.getAnimatedValue();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            // Keeps the outer footprint constant: with density 2 and a 300 px
                            // cell, val 10 gives 20 px margins on each side and a 260 px width,
                            // and 20 + 260 + 20 equals 300.
                            layoutParams.setMargins( DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, val));
                            layoutParams.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;
                            layoutParams.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;

                            setLayoutParams(layoutParams);
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            layoutParams.setMargins(DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)));
                            layoutParams.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                            layoutParams.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                            setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            layoutParams.setMargins(DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)));
                            layoutParams.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                            layoutParams.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                            setLayoutParams(layoutParams);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }

            }else if (!FPLib.getInstance().loggingEnabled
                    && currentStatus == BORDER_IMAGE_STATUS.NONE_SELECTED
                    && (mStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED || mStatus == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED)) {
                // Clears the border values right away; margin mode does not draw them, but they
                // stay consistent for a later switch to logging mode.
                color = 0;
                borderwidth = 0;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                // Size of the currently shrunk view: with density 2, a 300 px cell and mMargin 10,
                // this is 300 minus 40, which equals 260, the starting width for growing back.
                final int nStartWidthDeSelect = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                final int nStartHeightDeSelect = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                {
                    animator = ValueAnimator.ofInt(0, 10).setDuration(300);
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int val = (Integer) animation.getAnimatedValue();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            // Grows by twice the animated inset, so at val 10 the width returns to
                            // 260 + 40 = 300 px.
                            layoutParams.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;
                            layoutParams.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;

                            // Margins shrink from 10 dp to 0 as val rises, mirroring the growth in
                            // width so that the footprint stays the same.
                            layoutParams.setMargins(DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                    DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val));

                            setLayoutParams(layoutParams);
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            // mMargin is still 10 at this point, so the width becomes the full
                            // cell size; the margin is cleared only afterwards by resetMargin.
                            layoutParams.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                            layoutParams.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                            layoutParams.setMargins(0, 0, 0, 0);

                            setLayoutParams(layoutParams);
                            // Must come after the size is computed from getMargin, otherwise the
                            // view would stay at the shrunk width.
                            resetMargin(BorderImageView.this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                            layoutParams.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                            layoutParams.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                            layoutParams.setMargins(0, 0, 0, 0);

                            setLayoutParams(layoutParams);
                            resetMargin(BorderImageView.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
            // In logging mode there is no layout change, only the border values that onDraw uses.
            if (FPLib.getInstance().loggingEnabled) {
                color = currentStatus == BORDER_IMAGE_STATUS.NONE_SELECTED ? 0 : SELECT_COLOR;
                borderwidth = currentStatus == BORDER_IMAGE_STATUS.NONE_SELECTED ? 0 : SELECT_BORDER_WIDTH;
            }
            // Recorded even when an animator was only built and not yet run, so a repeated request
            // for the same status returns null.
            mStatus = currentStatus;
            invalidate();
        }
        // Returns the animator field, which only the two branches above replace; in logging mode
        // or for other transitions it holds whatever an earlier call left there.
        return animator;
    }

    /**
     * Returns the status recorded by the last selection call, even if its animation has not yet
     * run or finished.
     */
    public BORDER_IMAGE_STATUS getSelectedStatus(){
        return mStatus;
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        if (FPLib.getInstance().loggingEnabled) {
            if (mStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED) {
                // Uses the canvas clip bounds rather than the view size, so the highlight covers
                // the area currently being drawn.
                canvas.getClipBounds(rec);

                RectF rectF = new RectF();
                // Insets by half the stroke width because a stroke is centred on the rectangle
                // edge; with a width of 6 and bounds 0 to 200, the rectangle is 3 to 197 and the
                // stroke covers 0 to 200 exactly.
                rectF.bottom = rec.bottom - borderwidth / 2.0F;
                rectF.right = rec.right - borderwidth / 2.0F;
                rectF.top = rec.top + borderwidth / 2.0F;
                rectF.left = rec.left + borderwidth / 2.0F;

                paint.setColor(color);
                // setColor also sets alpha from the colour, so alpha is overridden afterwards to
                // give a faint fill of 30 out of 255.
                paint.setAlpha(30);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rectF, paint);

                // Restores full opacity for the outline drawn over the same rectangle.
                paint.setAlpha(255);
                paint.setColor(color);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(borderwidth);
                canvas.drawRect(rectF, paint);
                // Clears the style, stroke width and alpha changed above so that the shared paint
                // starts each draw from defaults with anti-aliasing on.
                paint.reset();
                paint.setAntiAlias(true);
            }
        }
    }

    /**
     * Clears selection state and disables selection, but leaves layout params, mMargin and any
     * running animator as they are, and does not invalidate.
     */
    public void reset() {
        color = 0;
        borderwidth = 0;
        canSelected = false;
        mStatus = BORDER_IMAGE_STATUS.NONE_SELECTED;
    }

    /**
     * Must be set to true before either selection method has any effect.
     */
    public void setCanSelected(boolean bCanSelected) {
        canSelected = bCanSelected;
    }

    /**
     * Applies initStatus right away, either by snapping the layout or by starting a 300 ms
     * animation when isAnimation is true. Unlike getBorderImageViewAnimator, in margin mode it
     * repeats the work even when the status is unchanged. nStartWidthSelect is the full cell size
     * in pixels, used for both width and height.
     */
    public void setSelection(final BORDER_IMAGE_STATUS initStatus, boolean isAnimation,
                             final int nStartWidthSelect) {
        synchronized (BorderImageView.this) {
            Log.d(TAG, "initStatus:" + initStatus + " is animation:" + String.valueOf(isAnimation));
            if (canSelected) {
                // Only logging mode skips a repeated status; margin mode reapplies the layout for
                // the same status.
                if (FPLib.getInstance().loggingEnabled && mStatus == initStatus) {
                    return;
                }
                // Forces any previous transition to its final layout, and for a deselect this
                // resets mMargin, so the calculations below start from a settled state.
                while( animator != null && animator.isRunning()){
                    animator.end();
                    Log.d(TAG, "animator not finished");
                }

                if (initStatus == BORDER_IMAGE_STATUS.PAGE_SELECTED || initStatus == BORDER_IMAGE_STATUS.OTHER_PAGE_SELECTED) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();

                    // A zero cell size records the status without touching layout or redrawing.
                    if (nStartWidthSelect == 0 || nStartWidthSelect == 0) {
                        mStatus = initStatus;
                        return;
                    }
                    // Logging mode only needs the border values and a redraw; the margins stay as
                    // they are.
                    if (FPLib.getInstance().loggingEnabled) {
                        color = SELECT_COLOR;
                        borderwidth = SELECT_BORDER_WIDTH;
                        mStatus = initStatus;
                        invalidate();
                        return;
                    }
                    // Set before the animator or the direct layout below reads it, and read again
                    // later by the end and cancel listeners and by the deselect branch.
                    mMargin = 10;
                    // color and borderwidth are set only on the animated path; onDraw uses them
                    // only in logging mode, which has already returned above.
                    if (isAnimation) {
                        color = SELECT_COLOR;
                        borderwidth = SELECT_BORDER_WIDTH;
                        animator = ValueAnimator.ofInt(0, 10).setDuration(300);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());

                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int val = (Integer) animation.getAnimatedValue();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.setMargins( DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, val));
                                layoutParams.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;
                                layoutParams.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;

                                setLayoutParams(layoutParams);
                            }
                        });
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.setMargins(DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)));
                                layoutParams.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                                layoutParams.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                                setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.setMargins(DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)));
                                layoutParams.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                                layoutParams.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                                setLayoutParams(layoutParams);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Started here, unlike the animator returned by
                        // getBorderImageViewAnimator.
                        animator.start();
                    }
                    else{
                        // Without animation the view jumps straight to the final shrunk layout:
                        // with density 2 and a 300 px cell, that is 20 px margins and a 260 px
                        // width.
                        RelativeLayout.LayoutParams layoutParams_clip = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams_clip.setMargins( DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin),
                                DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin),
                                DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin),
                                DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin));
                        layoutParams_clip.width = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                        layoutParams_clip.height = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;

                        setLayoutParams(layoutParams_clip);
                    }
                } else if (initStatus == BORDER_IMAGE_STATUS.NONE_SELECTED) {
                    // Clears the border values first so that both the logging and the margin paths
                    // leave no highlight.
                    color = 0;
                    borderwidth = 0;
                    // Logging mode has no layout to restore, only a redraw without the border.
                    if (FPLib.getInstance().loggingEnabled) {
                        mStatus = initStatus;
                        invalidate();
                        return;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Computed from mMargin as it stands after the running animator was ended; 10
                    // gives the shrunk size, while 0 gives the full cell size.
                    final int nStartWidthDeSelect = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                    final int nStartHeightDeSelect  = nStartWidthSelect - DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                    // The animated deselect grows the view back while the margins fall to 0, and
                    // its end listener resets mMargin.
                    if (isAnimation) {

                        animator = ValueAnimator.ofInt(0, 10).setDuration(300);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());

                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int val = (Integer) animation.getAnimatedValue();
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;
                                layoutParams.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, val) * 2;

                                layoutParams.setMargins(DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val),
                                        DeviceUtil.dipToPixels(FPLib.getInstance().context, 10) - DeviceUtil.dipToPixels(FPLib.getInstance().context, val));

                                setLayoutParams(layoutParams);
                            }
                        });
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                                layoutParams.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                                layoutParams.setMargins(0, 0, 0, 0);

                                setLayoutParams(layoutParams);
                                resetMargin(BorderImageView.this);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                                layoutParams.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;
                                layoutParams.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, getMargin(BorderImageView.this)) * 2;

                                layoutParams.setMargins(0, 0, 0, 0);

                                setLayoutParams(layoutParams);
                                resetMargin(BorderImageView.this);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // After this starts, mMargin stays at 10 until the animation ends or is
                        // cancelled.
                        animator.start();
                    } else {
                        // The width works back to nStartWidthSelect: the shrunk width plus twice
                        // the inset is the full cell size.
                        RelativeLayout.LayoutParams layoutParams_clip = (RelativeLayout.LayoutParams) getLayoutParams();
                        layoutParams_clip.width = nStartWidthDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                        layoutParams_clip.height = nStartHeightDeSelect + DeviceUtil.dipToPixels(FPLib.getInstance().context, mMargin) * 2;
                        layoutParams_clip.setMargins(0, 0, 0, 0);
                        setLayoutParams(layoutParams_clip);
                        // Reset only after it was used in the size calculation above.
                        mMargin = 0;
                    }
                }
                // Reached after either layout path, but not after the early returns for logging
                // mode or zero size, which record the status themselves.
                mStatus = initStatus;
                invalidate();
            }
        }
    }
}
