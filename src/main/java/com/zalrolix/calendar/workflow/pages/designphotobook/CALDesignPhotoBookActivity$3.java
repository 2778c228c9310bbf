/*
 * Runnable that handles the front cover of the current book, choosing a branch each time it runs.
 * If the cover already holds a photo, or its layout takes none, it opens the cover selection
 * screen limited to foil covers. Otherwise it starts photo picking for the cover's first slot.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Intent;
import android.view.View;

import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

import java.util.ArrayList;

class CALDesignPhotoBookActivity$3 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$3(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
        CALPage page = CALPhotoBookManager.getInstance().currentBook.frontCover();
        CALLayoutTemplate layoutTemplate = page.getLayoutTemplate();
        page.getPhotoItems();
        // For example, one photo item, or a template with no photos, opens the selector; zero
        // items on a template with slots goes to picking.
        if ((page.getPhotoItems().size() >= 1) || (layoutTemplate.hasNoPhotos())) {
        	Intent intent = new Intent(this.this$0, CALSelectCoverActivity.class);
    		intent.addCategory(Intent.CATEGORY_DEFAULT);
    		intent.putExtra("page_index", 0);
    		intent.putExtra("isOnlyShowFoilCover", true);
    		// This passes false, where $2 passes true, and sets isOnlyShowFoilCover instead of
    		// isJumpFromFoilAlert; both use request code 1006.
    		intent.putExtra("jumptoeditpage", false);
    		this.this$0.startActivityForResult(intent, 1006);
    		ActivityUtils.overrideTransitionOpen(this.this$0, R.anim.slide_in_down, R.anim.no_animation);
        } else {
            // v stays null when there are no slots or the first slot has no label. The unattached
            // view only carries the label as its tag.
            View v = null;
            ArrayList allSlots = layoutTemplate.getPhotoSlots(page.layoutMode);
            if (allSlots != null && allSlots.size() > 0) {
                CALPhotoSlot slot = (CALPhotoSlot)allSlots.get(0);
                if (slot != null && slot.label != null) {
                    v = new View(this.this$0);
                    v.setTag(slot.label);
                }
            }
            // The front cover is read again from the manager's current book at this point.
            this.this$0.onPickPhoto(v, CALPhotoBookManager.getInstance().currentBook.frontCover());
        }
        
        return;
    }
}
