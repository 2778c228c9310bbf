/*
 * RadioGroup that restyles its child buttons as one joined segmented control. After inflation, and
 * whenever the tint changes, updateChildBackgrounds picks first, middle or last shapes by position
 * and orientation. styleChild then gives each button a checked/unchecked background and a text
 * color list built from the tint. Every child but the last gets a negative end margin of one
 * stroke width, so neighbouring borders overlap into a single line.
 */
package com.alnoro.jallator.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.core.content.res.ResourcesCompat;

import com.zalrolix.fpie.R;

@SuppressLint("NewApi")
public class SegmentedGroup extends RadioGroup {

    /**
     * One dp in pixels, computed in the constructor. It is used as both the border width and the
     * overlap margin; at density 2.0 it is 2 px.
     */
    public final int strokeWidth;

    public final int checkedTextColor = Color.WHITE;

    /**
     * Fill of checked buttons, border of unchecked ones, and text color of unpressed unchecked
     * ones. It starts as R.color.primary_color.
     */
    public int tintColor;

    public final Resources resources;

    public SegmentedGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = getResources();
        tintColor = resources.getColor(R.color.primary_color);
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.getDisplayMetrics());
    }

    /**
     * Each child is cast to Button in styleChild, so the group must hold only buttons. With three
     * horizontal children: child 0 gets left shapes and the margin, child 1 middle shapes and the
     * margin, and child 2 right shapes. With no children, nothing happens.
     */
    public final void updateChildBackgrounds() {
        int count = super.getChildCount();
        if (count > 1) {
            View child = getChildAt(0);
            RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) child.getLayoutParams();

            // New params are built from width, height and weight alone, so any other margins the
            // child had are replaced.
            ViewGroup.MarginLayoutParams newParams = new RadioGroup.LayoutParams(params.width, params.height, params.weight);
            if (getOrientation() == HORIZONTAL) {
                newParams.setMargins(0, 0, -strokeWidth, 0);
            } else {
                newParams.setMargins(0, 0, 0, -strokeWidth);
            }
            child.setLayoutParams(newParams);

            // The first button
            if (getOrientation() == HORIZONTAL) {
                styleChild(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);
            } else {
                styleChild(getChildAt(0), R.drawable.radio_checked_top, R.drawable.radio_unchecked_top);
            }

            // 2..n-1 buttons
            for (int i = 1; i < count - 1; i++) {
                if (getOrientation() == HORIZONTAL) {
                    styleChild(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);
                } else {
                    // Vertical middles use their own unchecked shape, while the checked middle
                    // shape is shared by both orientations.
                    styleChild(getChildAt(i), R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle_vertical);
                }

                child = getChildAt(i);
                params = (RadioGroup.LayoutParams) child.getLayoutParams();
                newParams = new RadioGroup.LayoutParams(params.width, params.height, params.weight);
                if (getOrientation() == HORIZONTAL) {
                    newParams.setMargins(0, 0, -strokeWidth, 0);
                } else {
                    newParams.setMargins(0, 0, 0, -strokeWidth);
                }
                child.setLayoutParams(newParams);
            }

            // The last button
            if (getOrientation() == HORIZONTAL) {
                styleChild(getChildAt(count - 1), R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
            } else {
                styleChild(getChildAt(count - 1), R.drawable.radio_checked_bottom, R.drawable.radio_unchecked_bottom);
            }
        } else if (count == 1) { // Single child
            styleChild(getChildAt(0), R.drawable.radio_checked_default, R.drawable.radio_unchecked_default);
        }
    }

    public final void styleChild(View view, int checked, int unchecked) {
        // The first matching state wins, so a pressed button is gray whether checked or not.
        // Unpressed checked text is white, and unpressed unchecked text takes the tint.
        final int states[][] = {{android.R.attr.state_pressed}, {-android.R.attr.state_pressed, -android.R.attr.state_checked}, {-android.R.attr.state_pressed, android.R.attr.state_checked}};
        final int colors[] = {Color.GRAY, tintColor, checkedTextColor};
        final ColorStateList myColorStateList = new ColorStateList(states, colors);

        final Button button;
        button = (Button) view;
        button.setTextColor(myColorStateList);

        // mutate() gives this button its own drawable state, so the recoloring below does not
        // change other users of the resource. The casts require shape (gradient) drawables.
        final Drawable checkedDrawable = ResourcesCompat.getDrawable(resources, checked, null).mutate();
        final Drawable uncheckedDrawable = ResourcesCompat.getDrawable(resources, unchecked, null).mutate();
        // Set the background tint
        ((GradientDrawable) checkedDrawable).setColor(tintColor);
        // Set the button's border
        ((GradientDrawable) uncheckedDrawable).setStroke(strokeWidth, tintColor);

        StateListDrawable newBg = new StateListDrawable();
        newBg.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
        newBg.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);

        button.setBackground(newBg);

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        updateChildBackgrounds();
    }

    /**
     * Restyles the current children immediately with the new tint.
     */
    public void setTintColor(int tint) {
        this.tintColor = tint;
        updateChildBackgrounds();
    }

}
