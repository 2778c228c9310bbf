/*
 * A companion view that slides sideways in step with MyImageView, which calls show, fadeIn,
 * fadeOut and hide on it. show() arms a 0.65 offset, fadeIn slides in from that offset, and
 * fadeOut slides back and then rebuilds rectF through expandHandle. hide() returns to a full-width
 * offset with a 1 ms move. Its posted delays are a fifth of the animation length: 150 / 5 = 30 ms,
 * and 1 / 5 = 0.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.FPLib;

public class MyTrackingView extends View {
    boolean expanded = false;
    RectF rectF;
    /**
     * Chooses the branch in makeRect. expandHandle sets it to true before calling makeRect, so
     * calls through expandHandle always take the first branch.
     */
    boolean bShow = false;
    Context context;
    boolean hidden = true;

    /**
     * Fraction of the view's own width used as the out position. It is 1.0 until show() sets 0.65,
     * and hide() restores 1.0.
     */
    float ration = 1.0f;

    public MyTrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private float getHideRatio(){
        return ration;
    }

    /**
     * The first branch gives a 10dp-wide oval from 4dp left to 6dp right of getLeft(). The other
     * branch gives a zero-width oval at x = 0.
     */
    private RectF makeRect(){
        if(bShow) {
            Rect rect = new Rect(getLeft() - DeviceUtil.dipToPixels(FPLib.getInstance().context, 4), this.getTop(), this.getLeft() + DeviceUtil.dipToPixels(FPLib.getInstance().context, 6), this.getBottom());
            return new RectF(rect);
        }else {
            Rect rect = new Rect(0, this.getTop(), 0, this.getBottom());
            return new RectF(rect);
        }
    }

    public MyTrackingView(Context context) {
        super(context);
        this.context = context;
    }

    public void collapseHandle(){
        expanded = true;
        rectF = new RectF(new Rect(getRight(),getTop(),getRight(),getBottom()));
        invalidate();
    }
    public void expandHandle(){
        bShow = true;
        expanded = false;
        rectF = makeRect();
        invalidate();
    }

    public void show(){
        ration = 0.65f;
    }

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
            }, animation.getDuration() / 5);

        }
    }

    /**
     * Acts only once show() has set 0.65, then hands off to hideOut, which leaves hidden true.
     */
    public void hide(){
        if(ration == 0.65f) {
            ration = 1.0f;
            hidden = false;
            hideOut();
        }
    }

    public void hideOut(){
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.65f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(1);
        animation.setFillAfter(true);
        hidden = true;
        this.startAnimation(animation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                expandHandle();
            }
        }, animation.getDuration() / 5);
    }

}
