/*
 * A callable object that turns the held AiPhoto into a user photo and has the fragment's view
 * model delete it.
 */
package com.zalrolix.ucd.fragment.aisticker

import com.zalrolix.ucd.model.aisticker.AiPhoto
import com.zalrolix.ucd.model.aisticker.toUserPhoto

class DeleteUserPhotoAction(val fragment: AIStickerFragment, val photo: AiPhoto) :
    () -> Unit {

    override fun invoke() {
        fragment.viewModel.deleteUserPhoto(photo.toUserPhoto())
    }
}
