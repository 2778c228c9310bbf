/*
 * Produces one of two values on demand, chosen by variant. For 0 it builds view model creation
 * extras from the select photo activity's UCD template and configurations; for any other value it
 * reads a State holding a List and returns that list's current size.
 */
package com.zalrolix.fpa.pages.activity;

import androidx.compose.runtime.State;
import androidx.lifecycle.viewmodel.MutableCreationExtras;

import java.util.List;

import kotlin.jvm.functions.Function0;

/** Supplies the view model creation extras (variant 0) or the size of a list state. */
public final class ComposeStateSupplier implements Function0 {

	public final int variant;
	/**
	 * Its type depends on variant: the activity for 0, otherwise a State whose value is a List;
	 * the casts throw ClassCastException if these do not match.
	 */
	public final Object source;

	public ComposeStateSupplier(final Object source, final int variant) {
		this.variant = variant;
		this.source = source;
	}

    @Override
	public final Object invoke() {
        switch (this.variant) {
            default: {
                final State state = (State)this.source;
                final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
                // The int size is boxed to Integer because invoke returns Object; an empty list
                // gives 0.
                return ((List)state.getValue()).size();
            }
            case 0: {
                final SelectPhotoHolderActivity selectPhotoHolderActivity = (SelectPhotoHolderActivity)this.source;
                final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
                final MutableCreationExtras mutableCreationExtras = new MutableCreationExtras();
				// Both entries use keys held by ComposeViewModel, and each value is read from the
				// activity when invoke runs, not when the supplier is created; whatever reads
				// these extras must look them up under those same keys.
				mutableCreationExtras.set(SelectPhotoHolderActivity.ComposeViewModel.access$getUcdTemplateKey$cp(), selectPhotoHolderActivity.ucdTemplate);
				mutableCreationExtras.set(SelectPhotoHolderActivity.ComposeViewModel.access$getUcdConfigurationsKey$cp(), selectPhotoHolderActivity.ucdConfigurations);
                return mutableCreationExtras;
            }
        }
	}
}
