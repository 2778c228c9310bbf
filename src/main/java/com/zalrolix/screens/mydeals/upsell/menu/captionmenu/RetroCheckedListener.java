/*
 * Passes a checked change on a retro menu control to one setter of the menu's listener, choosing
 * the setter by the mode fixed at construction. The new checked state is passed on unchanged. Mode
 * 0 goes to the first toggle, 1 to the second, 2 to the fourth, and any other value to the first
 * toggle.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.widget.CompoundButton;

public final class RetroCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final WDRetroMenuSubView menu;

    public RetroCheckedListener(WDRetroMenuSubView menu, int mode)
    {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void onCheckedChanged(CompoundButton stateBox, boolean isChecked)
    {
        // One instance is made for each control it serves, since the mode never changes after
        // construction.
        int mode = this.mode;
        WDRetroMenuSubView menu = this.menu;
        switch (mode)
        {
            case 0:
                {
                    // The listener is read from the menu on every event, not cached, so a listener
                    // attached after this object was built is still reached; while the menu has
                    // none, the change is dropped.
                    RetroMenuListener retroMenuListener = menu.retroMenuListener;
                    if (retroMenuListener != null)
                    {
                        retroMenuListener.setFirstToggle(isChecked);
                    }
                }
                return;
            case 1:
                {
                    RetroMenuListener retroMenuListener = menu.retroMenuListener;
                    if (retroMenuListener != null)
                    {
                        retroMenuListener.setSecondToggle(isChecked);
                    }
                }
                return;
            case 2:
                {
                    RetroMenuListener retroMenuListener = menu.retroMenuListener;
                    if (retroMenuListener != null)
                    {
                        retroMenuListener.setFourthToggle(isChecked);
                    }
                }
                return;
            default:
                {
                    RetroMenuListener retroMenuListener = menu.retroMenuListener;
                    if (retroMenuListener != null)
                    {
                        retroMenuListener.setFirstToggle(isChecked);
                    }
                }
        }
    }
}
