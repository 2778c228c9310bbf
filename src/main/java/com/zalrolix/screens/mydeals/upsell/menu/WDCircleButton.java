/*
 * Abstract circular image button that the color and pattern swatches extend; it holds the selected
 * flag and color value that their redraw code reads, plus an optional click listener slot.
 */
package com.zalrolix.screens.mydeals.upsell.menu;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageButton;

public abstract class  WDCircleButton extends AppCompatImageButton{
    public interface WDCircleButtonClickListener{
        void onClick(WDCircleButton wdCircleButton);
    }
    public WDCircleButtonClickListener clickListener=null;

    public boolean  selected=false;
    public int      color=-1;
    abstract public WDBackgroundBase getWDBackground();

    public WDCircleButton(Context context) {
        // A null attribute set is passed, so the button is configured only from code, not from XML
        // attributes.
        super(context, null);
    }

    @Override
    public abstract void setSelected(boolean _selected);

    public boolean getSelected(){
        return selected;
    }
}
