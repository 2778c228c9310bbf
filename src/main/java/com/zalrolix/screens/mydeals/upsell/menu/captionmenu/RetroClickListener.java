/*
 * Handles taps on the retro menu by reporting whether one of its two switches is enabled to the
 * menu's listener, if one is set at tap time. Mode 0 reports firstSwitch as the third toggle; any
 * other mode reports secondSwitch as the fifth toggle.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.view.View;

public final class RetroClickListener implements View.OnClickListener
{
    public final int mode;
    public final WDRetroMenuSubView menu;

    public RetroClickListener(WDRetroMenuSubView menu, int mode)
    {
        this.mode = mode;
        this.menu = menu;
    }

    @Override
    public final void onClick(View view)
    {
        int mode = this.mode;
        WDRetroMenuSubView menu = this.menu;
        switch (mode)
        {
            case 0:
                {
                    RetroMenuListener retroMenuListener = menu.retroMenuListener;
                    if (retroMenuListener != null)
                    {
                        // The value sent is the switch's isEnabled result, not its checked state.
                        retroMenuListener.setThirdToggle(menu.firstSwitch.isEnabled());
                    }
                }
                return;
            default:
                {
                    RetroMenuListener retroMenuListener = menu.retroMenuListener;
                    if (retroMenuListener != null)
                    {
                        retroMenuListener.setFifthToggle(menu.secondSwitch.isEnabled());
                    }
                }
        }
    }
}
