/*
 * Opens the text editor screen for the current page after checking the activity, the page and, for
 * a rear cover, that captions exist; each failed check only logs. It passes the page index and
 * sizes as intent extras, starts the editor for a result, applies a slide transition and hides the
 * edit navigation.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Intent;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.tools.CALPersistData;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

class CALEditPageFragment$27 implements Runnable {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$27(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        if (this.this$0.getActivity() == null) {
            int i = CALEditPageFragment.marginDip15;
            Log.e("CALEditPageFragment", "run: getActivity() == null");
        } else if (this.this$0.pageView == null || this.this$0.pageView.getWDPage() == null) {
            int i2 = CALEditPageFragment.marginDip15;
            Log.e("CALEditPageFragment", "page is null");
        } else if (this.this$0.pageView.getWDPage().isRearCover() && (this.this$0.pageView.getWDPage().getCaptionsSorted() == null || this.this$0.pageView.getWDPage().getCaptionsSorted().isEmpty())) {
            int i3 = CALEditPageFragment.marginDip15;
            Log.e("CALEditPageFragment", "no caption");
        } else {
            Intent intent = new Intent(this.this$0.getActivity(), CALEditTextActivity.class);
            // Regular pages outside the two CP layout modes get a caption through
            // ensureCaptionExists before the editor opens.
            if (this.this$0.pageView.getWDPage().pageType == CALPage.PageType.Page) {
                CALPage wdPage = this.this$0.pageView.getWDPage();
                CALPage.LayoutMode layoutMode = wdPage.layoutMode;
                if (layoutMode != CALPage.LayoutMode.ModeDefaultCP && layoutMode != CALPage.LayoutMode.ModeEnlargeCP) {
                    wdPage.ensureCaptionExists();
                }
            }
            intent.putExtra("page_index", this.this$0.pageView.getPageIndex());
            intent.putExtra("page_width", this.this$0.pageView.getPageWidth());
            intent.putExtra("page_Height", this.this$0.pageView.getPageHeight());
            // The view width is stored under this key the first time (value missing or zero), and
            // that stored width is sent on every later launch even if the view has changed size;
            // it replaces the page_width extra put above.
            if (CALPersistData.instance().preferences.getInt("pageview_width_for_texteditor", 0) <= 0) {
                intent.putExtra("page_width", this.this$0.pageView.getWidth());
                CALPersistData.instance().putIntString(this.this$0.pageView.getWidth(), "pageview_width_for_texteditor");
            } else {
                intent.putExtra("page_width", CALPersistData.instance().preferences.getInt("pageview_width_for_texteditor", 0));
            }
            // The height follows the same rule, stored once and then reused, under its own key.
            if (CALPersistData.instance().preferences.getInt("pageview_height_for_texteditor", 0) <= 0) {
                intent.putExtra("page_height", this.this$0.pageView.getHeight());
                CALPersistData.instance().putIntString(this.this$0.pageView.getHeight(), "pageview_height_for_texteditor");
            } else {
                intent.putExtra("page_height", CALPersistData.instance().preferences.getInt("pageview_height_for_texteditor", 0));
            }
            // The editor's result returns to the activity's onActivityResult with request code
            // 1007, not to this fragment.
            this.this$0.getActivity().startActivityForResult(intent, 1007);
            ActivityUtils.overrideTransitionOpen(this.this$0.getActivity(), R.anim.slide_in_down, R.anim.slide_out_up);
            this.this$0.hideEditNavigation();
        }
    }
}
