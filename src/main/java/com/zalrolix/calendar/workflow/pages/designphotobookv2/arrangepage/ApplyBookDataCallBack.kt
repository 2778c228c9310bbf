package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager
import com.zalrolix.utils.LoadingHandler

import org.json.JSONObject

/**
 * Callback for applying photo book data received from an API call.
 * Uses the provided [CALPhotoBook] and [CALArrangePageFragmentV2] to apply the data.
 *
 * It handles both successful responses and errors, applying the data if successful
 * and managing UI states accordingly.
 *
 *
 * @param fragment The [CALArrangePageFragmentV2] that will apply the data.
 * @param photoBook The [CALPhotoBook] instance to which the data will be applied.
 * @param position The position passed to the fragment when the data is applied.
 *
 */
internal class ApplyBookDataCallBack(
    private val fragment: CALArrangePageFragmentV2,
    private val photoBook: CALPhotoBook,
    private val position: Int
) : CALPhotoBookAPI.APICallBack() {
    override fun onSuccess(jsonObject: JSONObject) {
        fragment.applyBookData(photoBook, position, jsonObject)
    }

    /**
     * On error no book data is applied and the fragment is not told about the position.
     */
    override fun onError(jsonObject: JSONObject) {
        //Try to dismiss the progress loading dialog
        if (fragment.activity != null) {
            LoadingHandler.dismissProgress(fragment.requireActivity())
        }

        // The book's undo state is pushed whether or not the dialog could be dismissed.
        CALUndoRedoManager.pushUndoState(photoBook.currentPageIndex)
    }
}
