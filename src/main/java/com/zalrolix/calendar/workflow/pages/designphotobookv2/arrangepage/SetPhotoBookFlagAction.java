package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage;

import com.zalrolix.calendar.mode.CALPhotoBook;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetPhotoBookFlagAction implements Function0<Unit> {
	public final CALPhotoBook photoBook;

	public SetPhotoBookFlagAction(
			CALPhotoBook photoBook) {
		this.photoBook = photoBook;
	}

	/**
	 * Records that the user declined the custom event import (userImportAction 1); repeated calls
	 * have the same effect.
	 */
	@Override
	public final Unit invoke() {
		photoBook.userImportAction = 1;
		return Unit.INSTANCE;
	}
}
