/*
 * Records a page's date field as the activity's focusedEditText whenever the watched view gains
 * focus. Losing focus changes nothing, so the activity keeps pointing at the last field that was
 * focused.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

public final class CustomPageFocusListener implements View.OnFocusChangeListener {
    public final SelectSizeActivity.CustomPage page;

    public CustomPageFocusListener(SelectSizeActivity.CustomPage custompage) {
        this.page = custompage;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SelectSizeActivity.CustomPage custompage = this.page;
        if (hasFocus) {
            custompage.activity.focusedEditText = custompage.dateEdit;
        }
    }
}
