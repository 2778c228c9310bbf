/*
 * Runs the photo-related action on a design fragment chosen by kind. Kind 0 opens the camera and
 * kind 1 shows photo selection. Kind 2 opens a document picker, kind 3 sets mode to 2 before
 * showing selection, and kind 4 marks a save pending and shows upload progress for itemIdList. Any
 * other value shows the photo picker.
 */
package com.zalrolix.ucd.fragment

import android.app.Activity
import android.content.Intent
import com.zalrolix.ucd.exp.showPhotoPicker

class FragmentPickerActions(private val fragment: UCDBaseDesignFragment,
                            private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> fragment.openCamera()

            1 -> fragment.showSelectPhoto()
            2 -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(
                        Intent.EXTRA_MIME_TYPES, arrayOf(
                        "application/postscript",
                        "image/*",
                        "application/illustrator"
                ))

                (fragment.context as? Activity)?.startActivityForResult(intent, 1001)
            }
            3 -> {
                fragment.mode = 2
                fragment.showSelectPhoto()
            }
            4 -> {
                fragment.savePending = true
                fragment.viewModel.showUploadProgress(fragment.requireContext(), fragment.parentFragmentManager, fragment.itemIdList)
            }
            else -> fragment.showPhotoPicker()
        }
    }
}
