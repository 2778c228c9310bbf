/*
 * When the observed string changes, redraws every caption slot of the current page in sorted
 * caption order, then the dedication slot if the page has one, then the graphic slots; the string
 * is not read, and nothing happens without a page view and page.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import androidx.lifecycle.Observer;

import com.zalrolix.calendar.mode.CALCaption;

import java.util.Iterator;

class CALEditPageFragment$2 implements Observer<String> {
    public final CALEditPageFragment this$0;

    public CALEditPageFragment$2(CALEditPageFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onChanged(String s) {
        if (this.this$0.pageView != null && this.this$0.pageView.getWDPage() != null) {
            Iterator it = this.this$0.pageView.getWDPage().getCaptionsSorted().iterator();
            while (it.hasNext()) {
                this.this$0.pageView.refreshSlot(((CALCaption) it.next()).getSlot());
            }
            if (this.this$0.pageView.getWDPage().getDedicationCaption() != null) {
                this.this$0.pageView.refreshSlot("dedication");
            }
            this.this$0.pageView.refreshGraphicSlots();
        }
    }
}
