/*
 * Returns the factory stored on the activity's ComposeViewModel each time it is invoked, creating
 * nothing itself.
 */
package com.zalrolix.fpa.pages.activity;

import kotlin.jvm.functions.Function0;

public final class ComposeViewModelKeySupplier implements Function0 {

	@Override
	public final Object invoke() {
        final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
        return SelectPhotoHolderActivity.ComposeViewModel.factory;
	}
}
