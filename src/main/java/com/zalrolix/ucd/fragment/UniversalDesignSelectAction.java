/*
 * Selects the tab for itemName in the universal design fragment's edit design. Kinds 0 and 1 do
 * this at once; any other kind posts a deferred task of kind 2, with the same fragment and name,
 * to the main looper.
 */
package com.zalrolix.ucd.fragment;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UniversalDesignSelectAction implements Function0<Unit> {

    public final int kind;
    public final UCDUniversalDesignFragment fragment;
    public final String itemName;

    public UniversalDesignSelectAction(int kind, UCDUniversalDesignFragment fragment, String itemName) {
        this.kind = kind;
        this.fragment = fragment;
        this.itemName = itemName;
    }

    @Override
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
            case 1:
                // indexOf returns -1 when the name is not in the id list, and selectTab receives
                // that -1 unchanged.
                this.fragment.getBinding().editDesign.selectTab(this.fragment.getItemIdList().indexOf(this.itemName));
                return Unit.INSTANCE;
            default:
                new Handler(Looper.getMainLooper()).post(new UcdDeferredTask(2, this.fragment, this.itemName));
                return Unit.INSTANCE;
        }
    }
}
