/*
 * Starts watching smart album state for the page on the given owner's lifecycle scope, so the
 * watch is cancelled along with that scope. The argument must be a LifecycleOwner, or the cast
 * throws.
 */
package com.zalrolix.gallerylib.local.fragment

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewModel
import kotlinx.coroutines.launch

class SmartAlbumStateObserver(
    private val page: LocalMainPage,
    private val viewModel: SmartAlbumViewModel
) : Function1<Any?, Unit> {
    override fun invoke(lifecycleOwner: Any?) {
        val lifecycleOwner = lifecycleOwner as LifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            observeSmartAlbumStateWhileStarted(lifecycleOwner, viewModel, page)
        }
    }
}
