/*
 * Wraps selectedPhotosFlow in PhotoLayoutsMapFlow, PhotoSelectionMapFlow and PhotoObjectMapFlow,
 * innermost first, then collects the result into PhotoLayoutCollector.
 */
package com.zalrolix.fpa.pages.activity

private suspend fun SelectPhotoHolderActivity.ComposeViewModel.collectPhotoLayouts() {
    PhotoObjectMapFlow(
        PhotoSelectionMapFlow(
            PhotoLayoutsMapFlow(selectedPhotosFlow), this
        ), this
    )
        .collect(PhotoLayoutCollector(this))
}
