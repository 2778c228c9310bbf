/*
 * An RxJava Action whose run method does nothing when called.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import io.reactivex.functions.Action;

public final class NoOpAction implements Action
{
	@Override
	public final void run()
	{

	}
}
