/*
 * Click listener for the photo book fragment that declares no fields of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

class CALPhotoBookFragment$14 implements View.OnClickListener {
    
    @Override
    public final void onClick(final View view) {
        throw null;
    }
}
