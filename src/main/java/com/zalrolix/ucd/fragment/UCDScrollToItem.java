/*
 * Selects the tab of a given item in the design fragment's edit view, finding its position by
 * looking up itemId in the fragment's item id list; both classId values do the same.
 */
package com.zalrolix.ucd.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UCDScrollToItem implements Function0<Unit> {
    public final int classId;
    public final String itemId;
    public final UCDDesignFragment fragment;

    public UCDScrollToItem(UCDDesignFragment fragment, String itemId, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.itemId = itemId;
    }

    @Override
    public final Unit invoke() {
        switch (this.classId) {
            case 0:
                UCDDesignFragment uCDDesignFragment = this.fragment;
                // indexOf returns -1 when itemId is absent, and that value is passed to selectTab
                // unchanged.
                uCDDesignFragment.getBinding().editDesign.selectTab(uCDDesignFragment.getItemIdList().indexOf(this.itemId));
                return Unit.INSTANCE;
            default:
                UCDDesignFragment uCDDesignFragment2 = this.fragment;
                uCDDesignFragment2.getBinding().editDesign.selectTab(uCDDesignFragment2.getItemIdList().indexOf(this.itemId));
                return Unit.INSTANCE;
        }
    }
}
