/*
 * Platform long-click callback for a view.
 */
package com.zalrolix.views;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        throw null;
    }
}
