/*
 * Reads the item id and deal flag from the activity's intent, loads that item's stored template
 * data and copies the template and configurations onto the activity. When configurations exist, it
 * sets up photo selection and the compose view. If the collage-canvas flag is true, it first
 * switches to a half-screen layout. The progress indicator is dismissed in every case. Last, it
 * collects the client photos of the first sub-template into the selected list and the zoom-changed
 * ones into the edited list, and publishes or lays them out only when those lists are non-empty.
 */
package com.zalrolix.fpa.pages.activity

import android.view.View
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.utils.LoadingHandler
import kotlinx.coroutines.flow.update

/**
 * Loads the UCD template of the requested item and sets up the photo holder screen from it.
 */
internal class SelectPhotoHolderInitializer(
    private val activity: SelectPhotoHolderActivity
) {
    /**
     * Must be called from a coroutine; every step after the query reads activity fields set from
     * its result.
     */
    suspend fun run() {
        val extras = activity.intent.extras
        // A null extras bundle or a missing itemId key falls back to this fixed id.
        val itemId = extras?.getString("itemId") ?: "838143"
        val templateData = UCDTemplateRepository.localDataSource.queryTemplateData(itemId)

        // Null extras or a missing key both leave fromMyDeals false.
        activity.fromMyDeals = activity.intent.extras?.getBoolean("fromMyDeals") ?: false
        activity.ucdTemplate = templateData?.ucdTemplate
        activity.ucdConfigurations = templateData?.ucdConfigurations

        val ucdConfigurations = activity.ucdConfigurations
        if (ucdConfigurations != null) {
            // Only an explicit true changes the layout; false, null flags or a null flag all skip
            // straight to the shared setup below.
            when (ucdConfigurations.flags?.isCollageCanvas) {
                true -> {
                    activity.selectPhotoStatus =
                        SelectPhotoBottomView.SELECTPHOTO_STATUS.HALFSCREEN
                    // Example: with collapsedRatio 0.3 the guideline moves to 0.35 and
                    // expandedRatio becomes 0.65, so the two always add up to 1.
                    val guidelinePercent = activity.collapsedRatio + 0.05f
                    activity.guideline.setGuidelinePercent(guidelinePercent)
                    activity.expandedRatio = 1 - guidelinePercent
                    // Both flags are set before initToolbar runs, so any read of them there sees
                    // false.
                    activity.showBottomView = false
                    activity.showToolbar = false
                    activity.initToolbar()
                    activity.hintView.visibility = View.VISIBLE
                }

                null -> {}
                else -> {}
            }
            // Runs for every non-null configuration, after any collage-specific settings above.
            activity.initSelectPhoto()
            activity.initComposeView()
        }
        // The progress is dismissed whether or not configurations were found.
        LoadingHandler.dismissProgress(activity)

        // Only the first sub-template is read, and objects without a client photo are skipped;
        // photos are appended without clearing either list first.
        activity.ucdTemplate?.subTemplates?.firstOrNull()?.photoObjects?.forEach { photoObject ->
            photoObject.clientPhoto?.let { photo ->
                activity.selectedPhotos.add(photo)
                if (photoObject.isZoomChanged()) {
                    activity.editedPhotos.add(photo)
                }
            }
        }
        // The flow gets a new ArrayList copy, so later changes to editedPhotos do not reach its
        // collectors.
        if (activity.editedPhotos.isNotEmpty()) {
            activity.getComposeViewModel().editedPhotosFlow.update {
                ArrayList(activity.editedPhotos)
            }
        }
        // Layout setup is skipped when the template yielded no photos.
        if (activity.selectedPhotos.isNotEmpty()) {
            activity.setLayoutList()
        }
    }
}
