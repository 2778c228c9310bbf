/*
 * One click handler serves both buttons of the layout menu, and kind picks the behaviour: kind 0
 * logs the selected layout options and background, and any other kind logs a cancel.
 */
package com.zalrolix.ucd.editmenuview;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem;

public final class SelectLayoutClickListener implements View.OnClickListener {

    public final int kind;
    public final UCDSelectLayoutMenuView layoutView;

    public SelectLayoutClickListener(UCDSelectLayoutMenuView menuView, int kind) {
        this.kind = kind;
        this.layoutView = menuView;
    }

    @Override
    public final void onClick(View view) {
        UCDSelectLayoutMenuView menuView = this.layoutView;
        switch (this.kind) {
            case 0:
                // The current selection is only read for the debug log; nothing is applied or
                // stored here.
                UCDSelectLayoutItem.UCDTemplateLayoutOptions layoutOptions = menuView.selectedLayoutOptions;
                UCDSelectLayoutItem.BackgroundOption backgroundOption = menuView.selectedBackground;
                Log.d("UCDSelectLayoutMenuView", " done click selectedLayout = " + layoutOptions + " selectedBackground = " + backgroundOption);
                return;
            // The cancel path only logs and leaves the menu state untouched.
            default:
                int index = UCDSelectLayoutMenuView.defaultIndex;
                Log.d("UCDSelectLayoutMenuView", " cancel click");
                menuView.getClass();
                return;
        }
    }
}
