/*
 * Both branches work on the single photo object captured at construction. Kind 0 expects a path
 * string and launches an acrylic update with a copy whose signedUrl is that path. The other kind
 * ignores its argument and resets scale, selection, edit data, the design view and the menus, in
 * that order.
 */
package com.zalrolix.ucd.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.ucd.model.PhotoObject
import kotlinx.coroutines.launch

// Photo callbacks of UCDUniversalDesignFragment: 0 updates the acrylic photo, else resets the photo edit.
class UcdPhotoObjectCallback(
    val fragment: UCDUniversalDesignFragment,
    val photoObject: PhotoObject?,
    val proxyKind: Int
) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (proxyKind) {
            0 -> {
                val path = arg as String
                fragment.viewModel.run {
                    viewModelScope.launch {
                        // A null photo object passes null rather than a copy.
                        updateAcrylicPhotoObject(this@run, photoObject?.copy(signedUrl = path))
                    }
                }
            }

            else -> {
                fragment.pendingFlag = fragment.isCardOrUniversalProduct()
                fragment.updateDesignScale()
                fragment.viewModel.setSelectedPhoto(null)
                fragment.viewModel.updatePhotoObj(photoObject?.resetEditInfo())
                fragment.ucdDesignView?.reset()
                fragment.updateMenuVisibility(fragment.viewModel.fullDataFlow.value?.ucdConfigurations, true)
            }
        }
    }
}
