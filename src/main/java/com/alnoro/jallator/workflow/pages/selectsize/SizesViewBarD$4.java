/*
 * Click listener for size bar views that keeps no state of its own.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

class SizesViewBarD$4 implements View.OnClickListener {
    SizesViewBarD$4() {
    }

    @Override
    public final void onClick(View view) {
        throw null;
    }
}
