/*
 * Keeps a fixed lookup from each APP_NAME to short code strings.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

import com.alnoro.wrenda.commonlibrary.model.APP_NAME

object ScorePackageMatchManager {

    /**
     * Each app maps to three of the four codes, omitting a different one per app.
     */
    private val appCodesByApp: Map<APP_NAME, List<String>> = mapOf(
        APP_NAME.JallaTor to listOf("pb", "pt", "fpa"),
        APP_NAME.PhotoBooks to listOf("fp", "pt", "fpa"),
        APP_NAME.PhotoTitles to listOf("fp", "pb", "fpa"),
        APP_NAME.PhotoArt to listOf("fp", "pb", "pt")
    )
}
