/*
 * Passes a null activity to the base constructor, which skips setup for this type, and hides
 * arrows instead of dimming them.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;
import android.widget.ImageButton;

public class SizesViewBarC extends SizesViewBar {

    protected SizesViewBarC() {
        super(null, null, false);
    }

    @Override
    public void setArrowEnabled(ImageButton aButton, Boolean enable) {
        aButton.setVisibility(View.GONE);
    }
}
