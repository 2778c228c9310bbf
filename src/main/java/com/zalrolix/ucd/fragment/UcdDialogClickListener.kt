/*
 * Handles a dialog button press by choosing between two actions based on mode, unpacking three
 * loosely typed slots by cast. In mode 0 it dismisses the dialog, shows the fragment's progress
 * indicator and, inside a coroutine, asks the fragment's view model to reset the upload status of
 * failed photos. Any other mode dismisses the dialog, calls the view model to shrink the sub
 * template and stores true under the supplied preference key.
 */
package com.zalrolix.ucd.fragment

import android.content.DialogInterface
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDSubTemplate

// mode 0: fragment, add-to-cart response and photo ids; any other mode: view model, sub template and preference key
class UcdDialogClickListener(
    val mode: Int,
    val data1: Parcelable?,
    val data2: Any?,
    val data3: Any?
) : DialogInterface.OnClickListener {

    /**
     * The button index in which is ignored, so every button that uses this listener runs the same
     * action.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                // data2 and data3 must be non-null and of the type this mode expects, or the cast
                // throws; only data1 may be null.
                val fragment: UCDBaseDesignFragment = data2 as UCDBaseDesignFragment
                val addToCartResponse: AddToCartResponse? = data1 as AddToCartResponse?
                val listPhotoIds: List<String> = data3 as List<String>
                dialog.dismiss()
                fragment.showProgress()
                // Launching in the fragment's lifecycleScope means the reset is cancelled if that
                // lifecycle is destroyed first.
                fragment.lifecycleScope.launch {
                    // When the add-to-cart response is null, null is passed in place of the failed
                    // photos.
                    fragment.viewModel.resetFailedPhotosUploadStatus(
                        addToCartResponse?.failedPhotos,
                        FragmentActions(1, fragment, listPhotoIds)
                    )
                }
            }
            else -> {
                val viewModel: UCDDesignViewModel = data2 as UCDDesignViewModel
                val subTemplate: UCDSubTemplate? = data1 as UCDSubTemplate?
                val pref: String = data3 as String
                dialog.dismiss()
                viewModel.shrinkEnlargeSubTemplate(false, subTemplate)
                PersistData.instance().putBoolean(pref, true)
            }
        }
    }

}
