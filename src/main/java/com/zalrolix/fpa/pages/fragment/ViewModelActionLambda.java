/*
 * Runs one view-model action on a captured target chosen by kind, casting the target to the type
 * that kind expects. Kinds 0 and 5 act as factories that build a ChooseYourDesignViewModel or a
 * SelectSizeViewModel from page configuration. The other kinds return Unit after calling
 * onAfterRequest or changeFilter, or after clearing flags. ChooseYourDesignContentLambda uses kind
 * 0 as its view-model factory and kind 1 as its on-resume callback.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.fpa.pages.activity.CYDPageConfig;
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig;
import com.zalrolix.fpa.viewmodel.AIPosterViewModel;
import com.zalrolix.fpa.viewmodel.ChooseYourDesignViewModel;
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel;
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.HangingOptionsViewModel;

public final class ViewModelActionLambda implements Function0 {
    // Selects which action runs on the captured target.
    public final int kind;
    /**
     * Its type must match kind; a mismatch only shows up as ClassCastException when invoke runs,
     * not at construction.
     */
    public final Object target;

    public ViewModelActionLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A null config yields a null section key instead of an exception.
                CYDPageConfig cydPageConfig = (CYDPageConfig) this.target;
                return new ChooseYourDesignViewModel(cydPageConfig != null ? cydPageConfig.getSectionKey() : null);
            case 1:
                ((ChooseYourDesignViewModel) this.target).onAfterRequest();
                return Unit.INSTANCE;
            case 2:
                AIPosterViewModel posterViewModel = (AIPosterViewModel) this.target;
                // Kind 2 sets both showDialog and showOverlay to false in one call.
                posterViewModel.showDialog.setValue(Boolean.FALSE);
                posterViewModel.showOverlay.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                ((HangingOptionsViewModel) this.target).onAfterRequest();
                return Unit.INSTANCE;
            case 4:
                ((FPACategoryViewModel) this.target).changeFilter(null);
                return Unit.INSTANCE;
            case 5:
                SelectSizeFragment selectSizeFragment = (SelectSizeFragment) this.target;
                SelectSizePageConfig selectSizePageConfig = selectSizeFragment.getPageConfig4();
                // A missing config or item id becomes the empty string. isEditFromCart and
                // isPcuType default to false when there is no config.
                String itemId = selectSizePageConfig != null ? selectSizePageConfig.getItemId() : null;
                if (itemId == null) {
                    itemId = "";
                }
                // Each value reads getPageConfig4 again rather than reusing the first result.
                SelectSizePageConfig selectSizePageConfig2 = selectSizeFragment.getPageConfig4();
                boolean isEditFromCart = selectSizePageConfig2 != null && selectSizePageConfig2.isEditFromCart();
                SelectSizePageConfig selectSizePageConfig3 = selectSizeFragment.getPageConfig4();
                // For example, a config with a null item id, isEditFromCart true and isPcuType
                // true yields SelectSizeViewModel("", true, true). No config at all yields ("",
                // false, false).
                return new SelectSizeViewModel(itemId, isEditFromCart, selectSizePageConfig3 != null ? selectSizePageConfig3.isPcuType() : false);
            default:
                ((SelectSizeViewModel) this.target).upgradeVisible.setValue(Boolean.FALSE);
                // upgradeHidden is the companion's, so it applies to every SelectSizeViewModel, not
                // just the target.
                SelectSizeViewModel.Companion.setUpgradeHidden(true);
                return Unit.INSTANCE;
        }
    }
}
