package com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageButton;

import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;

/**
 * Circle button.
 *
 */
abstract public class CALCircleButton extends AppCompatImageButton {

    /** Button click listener. */
    public WDCircleButtonClickListener clickListener = null;

    /** Selected or not. */
    public boolean selected = false;

    /** Color of the button. */
    public int color = Color.WHITE;

    /** Border color when selected. */
    public int selectedBorderColor = Color.WHITE;

    /**
     * @return color of the button.
     */
    public int getColor() {
        return color;
    }

    /**
     * Reads this class's own flag, which is separate from View.isSelected.
     */
    public boolean getSelected() {
        return selected;
    }

    /**
     * Set selected or not.
     *
     * @param selected: for selected item.
     */
    @Override
    public abstract  void setSelected(boolean selected);

    /**
     * get the color that wrapped in the instance of WDBackgroundBase.
     *
     * @return the instance of WDBackgroundBase wrap with a color.
     */
    public abstract CALBackgroundBase getWDBackground();

    @ColorInt
    public int getSelectedBorderColor() {
        return selectedBorderColor;
    }

    /**
     * Does nothing by default.
     */
    public void setEnableCategoryUI(boolean enable) {
    }

    /**
     * Set the button color.
     */
    public void setBtnColor(int color) {
        // Only stores the color; the drawn background changes only when a subclass redraws.
        this.color = color;
    }

    /**
     * Set the border color.
     *
     * @param color: border color.
     */
    public void setSelectedBorderColor(@ColorInt int color) {
        selectedBorderColor = color;
    }

    /**
     * @param context : The context.
     */
    public CALCircleButton(Context context) {
        // Passes a null attribute set, so no XML attributes apply.
        super(context, null);
    }

    /** The interface listen to the button click event. */
    public interface WDCircleButtonClickListener {
        void onClick(CALCircleButton button);
    }
}
