/*
 * Runs one of two captured actions chosen by variant: a tracked photo-change click, or reading a
 * single-card flag from a fragment's arguments. The return type differs by branch.
 */
package com.zalrolix.swbusiness.components.categories.screens;

import android.os.BaseBundle;

import com.zalrolix.tracklib.ClickedCmCategoryChangePhoto;
import com.zalrolix.tracklib.TrackEventManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CategoryChangePhotoAction implements Function0 {
    public final int variant;
    public final Object target;

    public CategoryChangePhotoAction(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Function0 callback = (Function0) this.target;
                boolean firstLaunch = ProductsByCategoryCodeFragment.isFirstLaunch;
                // The click event is dispatched before the callback check, so a null callback
                // still records it.
                TrackEventManager.dispatch(new ClickedCmCategoryChangePhoto());
                if (callback != null) {
                    callback.invoke();
                }
                return Unit.INSTANCE;
            default:
                ProductsByCategoryCodeFragmentV2 productsByCategoryCodeFragmentV2 = (ProductsByCategoryCodeFragmentV2) this.target;
                BaseBundle arguments = productsByCategoryCodeFragmentV2.getArguments();
                // Returns false when the fragment has no arguments or the key is missing; the
                // target must be that fragment or the cast throws.
                return Boolean.valueOf(arguments != null ? arguments.getBoolean("param_is_single_card", false) : false);
        }
    }
}
