/*
 * Observer for integer values on the product page fragment, with kind choosing the reaction. Kind
 * 0 hides the loading view, shows the page indicator and refreshes pages when the value exceeds 1,
 * then updates the item index. Kind 1 only updates the index. Any other kind switches the page
 * mode to 2 unless the value is 0 or 2.
 */
package com.zalrolix.ucd.fragment;

import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PdpStateObserver implements Function1 {

    public final int kind;
    public final UcdPdpFragmentPcType pdpFragment;

    public PdpStateObserver(UcdPdpFragmentPcType pdpFragment, int i) {
        this.kind = i;
        this.pdpFragment = pdpFragment;
    }

    @Override
    public final Object invoke(Object value) {
        Integer num = (Integer) value;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 ignore null values.
                if (num == null) {
                    return Unit.INSTANCE;
                }
                UcdPdpFragmentPcType fragment = this.pdpFragment;
                fragment.getUiHolder().getLoadingView().hide();
                if (num.intValue() > 1) {
                    // 0 is View.VISIBLE; a value of exactly 1 leaves the indicator and pages as
                    // they are.
                    fragment.getUiHolder().getPageIndicator().setVisibility(0);
                    fragment.refreshPages();
                }
                fragment.updateItemIndex();
                return Unit.INSTANCE;
            case 1:
                if (num == null) {
                    return Unit.INSTANCE;
                }
                this.pdpFragment.updateItemIndex();
                return Unit.INSTANCE;
            default:
                // Null also passes this test, so null switches to mode 2; for example, 1 and 3
                // switch, while 0 and 2 do nothing.
                if ((num == null || num.intValue() != 0) && (num == null || num.intValue() != 2)) {
                    UcdPdpFragmentPcType pcType = this.pdpFragment;
                    MutableLiveData mutableLiveData = pcType.getPdpViewModel().pageMode;
                    Integer currentMode = (Integer) mutableLiveData.getValue();
                    // The mode is written only when it differs, so observers get no update when it
                    // is already 2.
                    if (currentMode == null || currentMode.intValue() != 2) {
                        mutableLiveData.setValue(2);
                    }
                    pcType.getUiHolder().getPageIndicator().setVisibility(0);
                    pcType.refreshPages();
                    pcType.updateItemIndex();
                }
                return Unit.INSTANCE;
        }
    }
}
