/*
 * Holds a page, a keyword, a data list and a reference holder, and acts as a function of a
 * LifecycleOwner. Invoking it starts coroutines in that owner's lifecycleScope.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

class PickerSearchLauncher(
    val page: PickerPhotoListPage,
    val keyword: String,
    val data: List<*>,
    val tempTag: Ref.ObjectRef<*>
) : Function1<LifecycleOwner, Unit> {
    override fun invoke(lifecycleOwner: LifecycleOwner) {
        // This coroutine starts at once. The next one waits until the owner is at least resumed.
        lifecycleOwner.lifecycleScope.launch {
        }

        lifecycleOwner.lifecycleScope.launchWhenResumed {
        }
    }
}
