/*
 * Supplies four no-argument callbacks for the design fragment, chosen by classId. Cases 0 and 2
 * pass a back press to the host activity when it implements IBackPressable, and do nothing
 * otherwise, including when the fragment has no activity; case 1 only logs a cancel. The remaining
 * case rebuilds the editing state: it updates the scale, resets the design view, rebuilds the edit
 * layout from the latest full data, clears the undo checkpoint and refreshes the title.
 */
package com.zalrolix.ucd.fragment;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.ucd.model.UCDFullData;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.ucd.view.UCDDesignView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UCDFragmentCallback2 implements Function0<Unit> {
    public final int classId;
    public final UCDDesignFragment fragment;

    public UCDFragmentCallback2(UCDDesignFragment uCDDesignFragment, int i) {
        this.classId = i;
        this.fragment = uCDDesignFragment;
    }

    @Override
    public final Unit invoke() {
        switch (this.classId) {
            case 0:
                FragmentActivity activity = this.fragment.getActivity();
                IBackPressable iBackPressable = activity instanceof IBackPressable ? (IBackPressable) activity : null;
                if (iBackPressable != null) {
                    iBackPressable.onBackPressedV2();
                }
                return Unit.INSTANCE;
            case 1:
                Log.d(this.fragment.logTag, "initUUCDUploadObserver onCancelClick");
                return Unit.INSTANCE;
            case 2:
                FragmentActivity activity2 = this.fragment.getActivity();
                IBackPressable iBackPressable2 = activity2 instanceof IBackPressable ? (IBackPressable) activity2 : null;
                if (iBackPressable2 != null) {
                    iBackPressable2.onBackPressedV2();
                }
                return Unit.INSTANCE;
            default:
                UCDDesignFragment uCDDesignFragment = this.fragment;
                uCDDesignFragment.pendingFlag = uCDDesignFragment.isCardOrUniversalProduct();
                uCDDesignFragment.updateDesignScale();
                UCDDesignView uCDDesignView = uCDDesignFragment.designView;
                if (uCDDesignView != null) {
                    uCDDesignView.reset();
                }
                // fullDataFlow may not hold data yet, in which case the layout is rebuilt with
                // null configurations.
                UCDFullData uCDFullData = (UCDFullData) uCDDesignFragment.getViewModel().fullDataFlow.getValue();
                uCDDesignFragment.updateEditDesignLayout(uCDFullData != null ? uCDFullData.getUcdConfigurations() : null, true);
                uCDDesignFragment.getViewModel().clearUndoCheckpoint();
                UCDSubTemplate currentSubTemplate = uCDDesignFragment.getViewModel().getCurrentSubTemplate();
                // A missing current sub-template passes a null id to updateTitle.
                uCDDesignFragment.updateTitle(currentSubTemplate != null ? currentSubTemplate.getId() : null, null);
                return Unit.INSTANCE;
        }
    }
}
