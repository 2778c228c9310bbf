/*
 * Three small actions around UpgradesViewModel, chosen by variant. Variant 0 builds a
 * GenericViewModelFactory whose producer is this class at variant 1. Variant 1 creates the view
 * model from the fragment's page config. Any other value calls onAfterRequest on the fragment's
 * view model and returns Unit.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.fpa.pages.activity.UpgradesPageConfig;
import com.zalrolix.fpa.viewmodel.UpgradesViewModel;
import com.zalrolix.fpa.viewmodel.factory.GenericViewModelFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpgradesViewModelLambda implements Function0 {
    // Selects which action this lambda runs.
    public final int variant;
    public final UpgradesFragment fragment;

    public UpgradesViewModelLambda(UpgradesFragment upgradesFragment, int variant) {
        this.variant = variant;
        this.fragment = upgradesFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                UpgradesFragment upgradesFragment = this.fragment;
                // The producer captures the same fragment, so the page config is read only when
                // the factory actually creates a view model.
                com.zalrolix.fpa.pages.fragment.UpgradesViewModelLambda upgradesViewModelLambda = new com.zalrolix.fpa.pages.fragment.UpgradesViewModelLambda(upgradesFragment, 1);
                return new GenericViewModelFactory<>(upgradesViewModelLambda);
            case 1:
                UpgradesPageConfig pageConfig = this.fragment.getPageConfig();
                // A missing page config and a null item id both fall back to this literal, so
                // UpgradesViewModel never gets null.
                String itemId = "";
                if (pageConfig != null) {
                    String configItemId = pageConfig.getItemId();
                    if (configItemId == null) {
                        configItemId = "";
                    }
                    itemId = configItemId;
                }
                return new UpgradesViewModel(itemId);
            default:
                // Unlike the other branches, this returns Unit rather than a factory or model, and
                // it relies on the fragment's view model being reachable.
                this.fragment.getViewModel().onAfterRequest();
                return Unit.INSTANCE;
        }
    }
}
