/*
 * Supplies CreationExtras by invoking the wrapped source and casting the result; any other result
 * type throws ClassCastException.
 */
package com.zalrolix.fpa.pages.activity

import androidx.lifecycle.viewmodel.CreationExtras

class SelectPhotoHolderCreationExtrasLambda(
    private val source: () -> Any,
    activity: SelectPhotoHolderActivity
) : () -> CreationExtras {
    override fun invoke() = source() as CreationExtras
}
