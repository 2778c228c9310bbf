/*
 * Package-private View.OnClickListener type placed alongside SizesTypeBar.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;

class SizesTypeBar$1 implements View.OnClickListener {
    @Override
    public final void onClick( View view ) {
        throw null;
    }
}
