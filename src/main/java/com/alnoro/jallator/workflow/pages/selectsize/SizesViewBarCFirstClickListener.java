/*
 * Click listener whose onClick throws NullPointerException through throw null.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

class SizesViewBarCFirstClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        throw null;
    }
}
