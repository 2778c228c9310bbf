/*
 * Click handler for the two style choices on the T-shirt style fragment. Type 0 acts on the first
 * list entry and any other type on the second. The chosen StylePageItem's type is tracked first,
 * then its template id becomes the selected style.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.view.View;

import java.util.ArrayList;

public final class StyleClickListener implements View.OnClickListener {
    public final int type;
    public final MDTShirtSelectStyleFragment fragment;
    /**
     * Read at click time; it must hold at least one StylePageItem for type 0 and at least two for
     * any other type.
     */
    public final ArrayList list;

    public StyleClickListener(MDTShirtSelectStyleFragment mDTShirtSelectStyleFragment, ArrayList array, int i) {
        this.type = i;
        fragment = mDTShirtSelectStyleFragment;
        list = array;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MDTShirtSelectStyleFragment fragment = this.fragment;
                fragment.trackStyleClick(((StylePageItem) list.get(0)).getType());
                fragment.setSelectedStyle(((StylePageItem) list.get(0)).getTemplateId());
                return;
            default:
                MDTShirtSelectStyleFragment fragment2 = this.fragment;
                fragment2.trackStyleClick(((StylePageItem) list.get(1)).getType());
                fragment2.setSelectedStyle(((StylePageItem) list.get(1)).getTemplateId());
                return;
        }
    }
}
