/*
 * Lets the keyboard's Done action on a page's text field close the activity's caption menu. The
 * event is consumed only when the menu was actually open, so all other actions keep their default
 * handling.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class CustomPageEditorActionListener implements TextView.OnEditorActionListener {
    public final SelectSizeActivity.CustomPage page;

    public CustomPageEditorActionListener(SelectSizeActivity.CustomPage custompage) {
        this.page = custompage;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning false keeps default handling; Done is consumed only
        // while the caption menu is open.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        SelectSizeActivity.CustomPage custompage = this.page;
        if (!custompage.activity.captionMenuOpen) {
            return false;
        }
        custompage.activity.closeCaptionMenu();
        return true;
    }
}
