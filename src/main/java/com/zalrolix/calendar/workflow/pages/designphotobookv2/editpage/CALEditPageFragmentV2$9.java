/*
 * Click listener that swipes the edit page by calling the fragment's swipePage with true;
 * swipePage decides which direction true selects.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.view.View;

class CALEditPageFragmentV2$9 implements View.OnClickListener {
    public final CALEditPageFragmentV2 fragment;

    public CALEditPageFragmentV2$9(CALEditPageFragmentV2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int spineMargin = CALEditPageFragmentV2.SPINE_MARGIN_PX;
        this.fragment.swipePage(true);
    }
}
