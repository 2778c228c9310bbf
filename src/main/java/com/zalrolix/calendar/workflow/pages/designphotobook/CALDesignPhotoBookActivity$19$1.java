/*
 * Delayed step posted by the $19 dialog handler. It gives the arrange fragment a new page view,
 * then starts photo picking for the current book's front cover.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;

import java.util.ArrayList;

class CALDesignPhotoBookActivity$19$1 implements Runnable {
	public final CALDesignPhotoBookActivity$19 this$1;
	
    public CALDesignPhotoBookActivity$19$1(CALDesignPhotoBookActivity$19 this$1) {
        super();
        this.this$1 = this$1;
        return;
    }

    @Override
    final public void run() {
        if (this.this$1.this$0.arrangePageFragment != null) {
            // Replaces any current page view the click handler may have set, using arguments 0,
            // 200 and 200.
            this.this$1.this$0.arrangePageFragment.currentPageView = CALPageViewProvider.instance().createPageView(this.this$1.this$0, 0, 200, 200);
        }
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            // The template and page layout mode come from the values $19 captured when the dialog
            // was built.
            ArrayList allSlots = this.this$1.template.getPhotoSlots(this.this$1.page.layoutMode);
            CALPhotoSlot slot = null;
            View v = null;
            if (allSlots != null && allSlots.size() > 0) {
                slot = (CALPhotoSlot)allSlots.get(0);
                if (slot != null && slot.label != null) {
                    // The view is never attached; it only carries the first slot's label as its
                    // tag. With no slots, or an unlabelled first slot, v stays null.
                    v = new View(this.this$1.this$0);
                    v.setTag(slot.label);
                }
            }
            // Picking always targets the front cover read now, not the captured page.
            this.this$1.this$0.onPickPhoto(v, CALPhotoBookManager.getInstance().currentBook.frontCover());
        }
        
        return;
    }
}
