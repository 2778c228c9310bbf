/*
 * Downloads the template for an item, prepares it for editing and reports the outcome through a
 * callback on the main dispatcher. When the response has no template, a placeholder is built from
 * the configurations, and an invalid template is only logged as a tracking event. Before storing,
 * missing client photos are filled in, local edit data is deleted and undo history is reset. Any
 * exception turns into a failure response with code -1. The two helpers pass a response and
 * result, or a failure response with a null result, to a two-argument callback.
 */
package com.zalrolix.fpa.repository

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.repository.UCDUndoRedoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun downloadTemplate3(
    itemId: String,
    sectionKey: String,
    callback: Function1<EditTemplateResponse?, Unit>,
) {
    try {
        val webAPIRepository = FPAUcdRepository.getApiStores()
        val response = webAPIRepository.getUcdTemplate(itemId)
        val configurations = response.ucdConfigurations
        // Falling back to a placeholder means later steps always work on a non-null template, even
        // when the server sends none.
        val ucdTemplate = response.ucdTemplate ?: UCDTemplate.createFakeTemplate(configurations?.itemId, configurations?.cartId.toString())
        // The error event only reports the problem; the invalid template is still processed and
        // stored below.
        if (ucdTemplate.isInvalidTemplate()) {
            val params = hashMapOf(
                "itemId" to configurations?.itemId,
                "sectionKey" to ucdTemplate.sectionKey,
                "is_in_cart" to ucdTemplate.isInCart,
                "templates_size" to ucdTemplate.subTemplates?.size
            )
            TrackRepository.trackClientEventWithParams("UcdTemplateError", params, null);
        }
        //Attach client photo
        val subTemplates = ucdTemplate.subTemplates
        if (subTemplates != null) {
            for (subTemplate in subTemplates) {
                // A sub-template with no photo objects is skipped instead of ending the loop.
                val photoObjects = subTemplate.photoObjects ?: continue;
                for (object_ in photoObjects) {
                    var clientPhoto = object_.clientPhoto;
                    // An existing client photo is kept; only null ones are derived from the photo
                    // object.
                    if (clientPhoto == null) {
                        clientPhoto = FPAUcdRepository.photoObjectToClientPhoto(object_);
                    }
                    object_.clientPhoto = clientPhoto;
                }
            }
        }

        ucdTemplate.isInCart = true;

        AIPosterHelper.currentPosterInfo = configurations?.smartArtPhoto

        val localDataSource = FPAUcdRepository.localDataSource;
        // Saved edits for this item and the undo history are cleared before the new template is
        // inserted.
        localDataSource.deleteLocalEditData(itemId);

        val undoRedoManager = UCDUndoRedoManager;
        undoRedoManager.reset();

        val repository = UCDTemplateRepository;
        val additionalParams = ucdTemplate.generateAdditionalParam(configurations);
        repository.insertTemplateAndConfig(sectionKey, additionalParams, configurations, true);

        withContext(Dispatchers.Main) {
            // The callback gets the original response, not the modified template.
            callback.invoke(response)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Any exception from the fetch, preparation or insert goes to the callback as a failure
        // response holding the exception message.
        withContext(Dispatchers.Main) {
            callback.invoke(
                EditTemplateResponse(
                    -1,
                    e.message,
                    "failed",
                    false,
                    null,
                    null
                )
            )
        }
    }
}

/** Hands a downloaded My Deals template and the collected result to the callback. */
internal fun deliverUcdMyDealsTemplate(
    callback: Function2<EditTemplateResponse?, Any?, Unit>,
    response: EditTemplateResponse,
    result: Any?,
) {
    callback.invoke(response, result)
}

/** Reports a failed My Deals template download to the callback. */
internal fun deliverUcdMyDealsFailure(
    callback: Function2<EditTemplateResponse?, Any?, Unit>,
    e: Exception,
) {
    // This failure response has the same fields as the one in downloadTemplate3, and the second
    // argument is null.
    callback.invoke(
        EditTemplateResponse(
            -1,
            e.message,
            "failed",
            false,
            null,
            null
        ), null
    )
}
