/*
 * Runs one of four AIStickerFragment picker or camera calls, chosen by an integer code, when
 * invoked.
 */
package com.zalrolix.ucd.exp

import com.zalrolix.ucd.fragment.aisticker.AIStickerFragment

class AIStickerPhotoAction(val fragment: AIStickerFragment, val action: Int) : () -> Unit {
    override fun invoke() {
        // Any code outside 0 to 2 falls back to showSelectPhoto.
        when (action) {
            0 -> fragment.showFilePicker()
            1 -> fragment.showPhotoPicker()
            2 -> fragment.openCamera()
            else -> fragment.showSelectPhoto()
        }
    }
}
