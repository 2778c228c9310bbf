/*
 * A payment button that swaps its background button and text row for a progress bar and draws its
 * own accent-coloured rounded rectangle while an animation runs. onSizeChanged measures the area
 * inside the padding and builds two animator sets from that size. The expand set plays
 * widthAnimator with insetAnimator, and the collapse set plays radiusAnimator with shiftAnimator.
 * Starting the expand set sets isAnimating, which turns on the drawing in onDraw. Its end calls
 * the listener's onReset. The end of the collapse set shows the text row and button again and
 * disables the view.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.listeners.DispatchClickListener;
import com.zalrolix.fpie.R;

public class AnimationButton extends LinearLayout {

    /**
     * End value of the collapse shift animator, so the collapse ends with an offset of zero.
     */
    public static final int DEFAULT_VALUE = 0 ;
    /**
     * The constructor replaces 15 with the button_corner_radius dimension. This radius is the
     * start value of the expand width animator and the end value of the collapse radius animator.
     */
    public int cornerRadius = 15;
    public final Button button;
    public final ProgressBar progressBar;
    public final AnimatorSet expandSet;
    public final AnimatorSet collapseSet;
    public ValueAnimator insetAnimator;
    public ValueAnimator widthAnimator;
    public ValueAnimator radiusAnimator;
    public ValueAnimator shiftAnimator;
    public final ViewGroup normalContainer;
    public final TextView placeOrderView;
    public final ImageView arrowView;
    /**
     * Set in onSizeChanged to the width minus the padding dimension on both sides.
     */
    public int innerWidth;
    public final int duration;
    /**
     * onDraw adds this to the left edge of the drawn rectangle and subtracts it from the right
     * edge; the shown code only reads it.
     */
    public int startOffset;
    /**
     * Half of innerWidth minus innerHeight. This is the inset at which the drawn shape is exactly
     * innerHeight wide.
     */
    public int horizontalInset;
    public final RectF bounds;
    public int innerHeight;
    /**
     * Turns on the drawing in onDraw. It is set to true when the expand set starts.
     */
    public boolean isAnimating;
    public final Paint paint;
    public AnimationButtonListener animationListener;
    /** Told of each click on this view (see DispatchClickListener); nothing happens while null. */
    public OnButtonClickListener listener;

    public AnimationButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        duration = 450;
        expandSet = new AnimatorSet();
        collapseSet = new AnimatorSet();
        bounds = new RectF();
        isAnimating = false;
        paint = new Paint();


        paint.setStrokeWidth(4.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        // The layout must be inflated before the findViewById calls below, or they find nothing.
        View.inflate(context, R.layout.button_animation, this);
        button = findViewById(R.id.btn_bg);
        progressBar = findViewById(R.id.pb);
        ImageView doneView = findViewById(R.id.iv_done);
        ImageView infoView = findViewById(R.id.iv_info);
        normalContainer = findViewById(R.id.container_not_anim);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.button_corner_radius);
        placeOrderView = findViewById(R.id.tvPlaceOrder);
        arrowView = findViewById(R.id.iv_arrow_right);
        // A LinearLayout skips onDraw by default. Clearing this flag lets onDraw paint the rounded
        // rectangle.
        setWillNotDraw(false);
        setOnClickListener(new DispatchClickListener(this, 14));

        expandSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Once the expand set starts, only the progress bar stays visible, so the drawn
                // rectangle is what shows the shape changing.
                isAnimating = true;
                button.setVisibility(View.GONE);
                normalContainer.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // onReset is called only if a listener was set through setAnimationButtonListener.
                if (animationListener != null) {
                    animationListener.onReset();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        collapseSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                button.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                normalContainer.setVisibility(View.VISIBLE);
                // This goes through the setEnabled override, so the inner button is disabled too
                // before it is made visible again.
                AnimationButton.this.setEnabled(false);
                button.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    public TextView getTvPlaceOrder() {
        return placeOrderView;
    }


    @Override
    public final void onDraw(Canvas canvas) {
        if (AnimationButton.this.isAnimating) {
            // For example, with a 400 by 100 view and 10 px padding, innerWidth is 380,
            // innerHeight is 80 and horizontalInset is 150. With startOffset at 150 the rectangle
            // runs from 160 to 240 across and 10 to 90 down, an 80 by 80 square.
            AnimationButton.this.bounds.left = (float) AnimationButton.this.startOffset + getResources().getDimensionPixelSize(R.dimen.button_padding_vertical_material);
            AnimationButton.this.bounds.top = 0 + getResources().getDimensionPixelSize(R.dimen.button_padding_vertical_material);
            AnimationButton.this.bounds.right = (float) (AnimationButton.this.innerWidth - AnimationButton.this.startOffset) + getResources().getDimensionPixelSize(R.dimen.button_padding_vertical_material);
            AnimationButton.this.bounds.bottom = AnimationButton.this.innerHeight + getResources().getDimensionPixelSize(R.dimen.button_padding_vertical_material) ;
            canvas.drawRoundRect(AnimationButton.this.bounds, (float) AnimationButton.this.cornerRadius, (float) AnimationButton.this.cornerRadius, AnimationButton.this.paint);
        }
        // The shape is drawn before the superclass pass. Children are drawn later in dispatchDraw,
        // so the progress bar appears on top of it.
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The padding dimension is subtracted twice, once for each side, in both directions.
        AnimationButton.this.innerWidth = w - getResources().getDimensionPixelSize(R.dimen.button_padding_vertical_material) * 2;
        AnimationButton.this.innerHeight = h - getResources().getDimensionPixelSize(R.dimen.button_padding_vertical_material) * 2;
        AnimationButton.this.horizontalInset = (AnimationButton.this.innerWidth - AnimationButton.this.innerHeight) / 2;

        if (AnimationButton.this.widthAnimator != null) {
            // All four animators are created together below, so a non-null widthAnimator means the
            // others exist too. Later size changes only reset their values to the new size.
            AnimationButton.this.widthAnimator.setIntValues(AnimationButton.this.cornerRadius, AnimationButton.this.innerHeight / 2);
            AnimationButton.this.insetAnimator.setIntValues(0, horizontalInset);
            AnimationButton.this.radiusAnimator.setIntValues(AnimationButton.this.innerHeight / 2, AnimationButton.this.cornerRadius);
            AnimationButton.this.shiftAnimator.setIntValues(AnimationButton.this.horizontalInset, AnimationButton.this.DEFAULT_VALUE);
            return;
        }
        // Animators are built on the first size change and only get new values on later ones,
        // because their end values depend on the size; before the first layout they are null.
        AnimationButton.this.widthAnimator = ValueAnimator.ofInt(new int[]{AnimationButton.this.cornerRadius, AnimationButton.this.innerHeight / 2});
        AnimationButton.this.widthAnimator.setDuration(AnimationButton.this.duration);
        AnimationButton.this.widthAnimator.addUpdateListener(new AnimationButtonUpdateListener(AnimationButton.this, 3));
        AnimationButton.this.insetAnimator = ValueAnimator.ofInt(new int[]{0, horizontalInset});
        AnimationButton.this.insetAnimator.setDuration((long) duration);
        AnimationButton.this.insetAnimator.addUpdateListener(new AnimationButtonUpdateListener(AnimationButton.this, 2));
        // Both sets stay empty until the first size change, so starting them before layout
        // animates no values.
        this.expandSet.play(AnimationButton.this.widthAnimator).with(this.insetAnimator);

        AnimationButton.this.radiusAnimator = ValueAnimator.ofInt(new int[]{AnimationButton.this.innerHeight / 2, AnimationButton.this.cornerRadius});
        AnimationButton.this.radiusAnimator.setDuration(AnimationButton.this.duration);
        AnimationButton.this.radiusAnimator.addUpdateListener( new AnimationButtonUpdateListener(AnimationButton.this, 0));

        AnimationButton.this.shiftAnimator = ValueAnimator.ofInt(new int[]{AnimationButton.this.horizontalInset, AnimationButton.this.DEFAULT_VALUE});
        AnimationButton.this.shiftAnimator.setDuration(AnimationButton.this.duration);
        AnimationButton.this.shiftAnimator.addUpdateListener(new AnimationButtonUpdateListener(AnimationButton.this, 1));
        // The collapse reverses the expand: the radius goes from innerHeight / 2 back to
        // cornerRadius, and the shift goes from horizontalInset back to zero.
        AnimationButton.this.collapseSet.play(AnimationButton.this.radiusAnimator).with(AnimationButton.this.shiftAnimator);

    }


    /**
     * This listener receives the onReset call when the expand set ends.
     */
    public void setAnimationButtonListener(AnimationButtonListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The inner button is enabled and disabled together with this view, so it does not stay
        // clickable after collapseSet disables the layout.
        button.setEnabled(enabled);
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public interface AnimationButtonListener {
        void onAnimationComplete();
        void onReset();
    }

}
