/*
 * Runs menu work later on a handler queue instead of inside the calling view callback. The mode
 * picks both the action and the type the target is cast to. Mode 0 shows the caption menu of a
 * WDCaptionMenuManager; any other mode rebuilds the color buttons of a WDTextColorMenuSubView for
 * its last recorded orientation. WDTextColorMenuSubView posts mode 1 from onSizeChanged.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu;

import android.content.res.Configuration;
import android.widget.FrameLayout;

public final class DeferredUpdateTask implements Runnable
{
    public final int mode;
    public final FrameLayout target;

    public DeferredUpdateTask(int mode, FrameLayout target)
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run()
    {
        int mode = this.mode;
        FrameLayout target = this.target;
        switch (mode)
        {
            case 0:
                {
                    WDCaptionMenuManager wdCaptionMenuManager = (WDCaptionMenuManager) target;
                    wdCaptionMenuManager.captionMenuView.showMenu(wdCaptionMenuManager.activity, null, true, null);
                }
                return;
            default:
                {
                    WDTextColorMenuSubView colorMenuSubView = (WDTextColorMenuSubView) target;
                    // lastConfiguration is assigned only in the view's onConfigurationChanged.
                    // Landscape gets one row. Portrait gets two rows for up to eight colors and
                    // three rows above that, so 10 colors in portrait give 3 rows. Any other
                    // orientation leaves the buttons as they are.
                    int orientation = colorMenuSubView.lastConfiguration.orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    {
                        colorMenuSubView.layoutColorButtons(1);
                    }
                    else if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        if (colorMenuSubView.colors.length <= 8)
                        {
                            colorMenuSubView.layoutColorButtons(2);
                        }
                        else
                        {
                            colorMenuSubView.layoutColorButtons(3);
                        }
                    }
                }
                return;
        }
    }
}
