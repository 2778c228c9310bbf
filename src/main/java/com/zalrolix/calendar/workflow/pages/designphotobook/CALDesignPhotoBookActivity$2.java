/*
 * Runnable that opens the cover selection screen for page 0. It marks the request as coming from
 * the foil alert and asks for a jump to the edit page afterwards.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.content.Intent;

import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

class CALDesignPhotoBookActivity$2 implements Runnable {
	public final CALDesignPhotoBookActivity this$0;
	
    public CALDesignPhotoBookActivity$2(CALDesignPhotoBookActivity this$0) {
        super();
        this.this$0 = this$0;
        return;
    }

    @Override
    final public void run() {
    	Intent intent = new Intent(this.this$0,CALSelectCoverActivity.class);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("page_index", 0);
		intent.putExtra("isJumpFromFoilAlert", true);
		intent.putExtra("jumptoeditpage", true);
		// $3 opens the same screen with the same request code 1006, so results from both arrive
		// under one code.
		this.this$0.startActivityForResult(intent, 1006);
		// Called after starting the activity so the slide-in-down transition applies to the
		// opening screen.
		ActivityUtils.overrideTransitionOpen(this.this$0, R.anim.slide_in_down, R.anim.no_animation);
        return;
    }
}
