/*
 * A single-argument function object whose caseIndex picks one of many unrelated callbacks. Several
 * branches only cast the argument and return Unit, doing nothing else with it. The CustomConfig
 * branches change the selected flags of its upsellings in place: most pick one mounting upgrade
 * and clear the others, while some select or clear a single entry. The remaining branches filter
 * nulls from a list, empty a database table, or return a Boolean test on a gallery item. The
 * result type therefore depends on the branch.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.sqlite.SQLiteConnection
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.repository.UpgradeCanvasRepository
import com.zalrolix.gallerylib.exp.isSquare
import com.zalrolix.gallerylib.facebook.bean.FacebookBean
import com.zalrolix.gallerylib.jallator.bean.Photo
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googlephoto.bean.PickedMediaItem
import com.zalrolix.gallerylib.instagram.bean.InstagramBean
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager
import com.zalrolix.ucd.model.CustomConfig
import com.zalrolix.ucd.model.UCDFullData

/**
 * Single-argument callbacks shared by several screens; [caseIndex] selects which one runs.
 */
class UpsellActionFunction(private val caseIndex: Int) : (Any) -> Any {
    /**
     * Callers must know their caseIndex to read the result, which is Unit, a List or a Boolean
     * depending on the branch.
     */
    override fun invoke(p1: Any): Any = when(caseIndex) {
        // Branches 0 and 5 ignore the argument entirely.
        0 -> Unit
        1 -> {
            // A cast with no further use: a wrong argument type throws ClassCastException, and
            // otherwise nothing happens.
            p1 as ShoppingCartItem
            Unit
        }
        2 -> {
            p1 as ShoppingCartUpselling
            Unit
        }
        3 -> {
            p1 as ShoppingCartItem
            Unit
        }
        4 -> {
            p1 as ShoppingCartUpselling
            Unit
        }
        5 -> Unit
        6 -> {
            p1 as ShoppingCartItem
            Unit
        }
        7 -> {
            p1 as ShoppingCartUpselling
            Unit
        }
        8 -> {
            p1 as ShoppingCartUpselling
            Unit
        }
        9 -> {
            p1 as Boolean
            Unit
        }
        10 -> {
            p1 as EditTemplateResponse
            Unit
        }
        11 -> {
            val it = p1 as CustomConfig
            // Clear every mounting upgrade, including the frame's mat settings
            it.upsellings?.run {
                // firstOrNull changes only the first entry with a key, so later duplicates keep
                // their flag; a missing key is skipped, and a null upsellings list leaves
                // everything unchanged.
                firstOrNull { it.upsellKey == "upgrade_mag_frame" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_canvas" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_foamboard" }?.selected = false
                // The frames entry loses its mat as well, with color and border set to null.
                firstOrNull { it.upsellKey == "upgrade_frames" }?.let {
                    it.selected = false
                    it.mat = false
                    it.matColor = null
                    it.matBorder = null
                }
            }
            Unit
        }
        12 -> {
            val it = p1 as CustomConfig
            // With no cached upsell, no frame option is cleared, but the floating frame below is
            // still selected.
            val framesOption = UpgradeCanvasRepository.cachedUpsell?.frameOptions
            if (framesOption != null) {
                // For example, options named A and B give keys [A, B], and each key maps to the
                // first upselling with that key; a key with no matching upselling is dropped by
                // mapNotNull.
                val frameKeys = framesOption.map { it.upsellName }
                // First upselling matching each frame option, in option order
                val selectedFrameUpsellings = frameKeys.mapNotNull { key ->
                    it.upsellings?.firstOrNull { upselling -> upselling.upsellKey == key }
                }

                selectedFrameUpsellings.forEach { upselling ->
                    upselling.selected = false
                }
            }

            // This runs after the clearing step, so if the floating-frame key is also a frame
            // option, it ends up selected.
            it.upsellings?.firstOrNull { upselling ->
                upselling.upsellKey == "upgrade_floating_frame"
            }?.let { upselling ->
                upselling.selected = true
            }
            Unit
        }
        13 -> {
            val it = p1 as CustomConfig
            // Only the floating frame is cleared; the other selections stay as they were.
            it.upsellings?.firstOrNull {upselling ->
                upselling.upsellKey == "upgrade_floating_frame"
            }?.let {upselling ->
                upselling.selected = false
            }
            Unit
        }
        14 -> {
            val it = p1 as CustomConfig
            // Selects canvas without clearing the other upgrades, unlike case 20.
            it.upsellings?.firstOrNull { upselling ->
                upselling.upsellKey == "upgrade_canvas"
            }?.let {
                it.selected = true
            }
            Unit
        }
        15 -> {
            p1 as CustomConfig
            Unit
        }
        16 -> {
            p1 as CustomConfig
            Unit
        }
        17 -> {
            p1 as UCDFullData
            Unit
        }
        18 -> {
            val it = p1 as CustomConfig
            it.upsellings?.run {
                // Cases 18, 19 and 20 each select one mounting upgrade and clear the other three.
                // Here the mag frame becomes true, while canvas, foamboard and frames become
                // false, and the frames mat is cleared.
                firstOrNull { it.upsellKey == "upgrade_mag_frame" }?.selected = true
                firstOrNull { it.upsellKey == "upgrade_canvas" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_foamboard" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_frames" }?.let {
                    it.selected = false
                    it.mat = false
                    it.matColor = null
                    it.matBorder = null
                }
            }
            Unit
        }
        19 -> {
            val it = p1 as CustomConfig
            it.upsellings?.run {
                firstOrNull { it.upsellKey == "upgrade_foamboard" }?.selected = true
                firstOrNull { it.upsellKey == "upgrade_mag_frame" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_canvas" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_frames" }?.let {
                    it.selected = false
                    it.mat = false
                    it.matColor = null
                    it.matBorder = null
                }
            }
            Unit
        }
        20 -> {
            val it = p1 as CustomConfig
            it.upsellings?.run {
                firstOrNull { it.upsellKey == "upgrade_canvas" }?.selected = true
                firstOrNull { it.upsellKey == "upgrade_mag_frame" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_foamboard" }?.selected = false
                firstOrNull { it.upsellKey == "upgrade_frames" }?.let {
                    it.selected = false
                    it.mat = false
                    it.matColor = null
                    it.matBorder = null
                }
            }
            Unit
        }
        21 -> {
            val it = p1 as List<*>
            // Returns a new list with the null elements removed, so [a, null, b] gives [a, b];
            // case 22 is identical.
            it.filterNotNull()
        }
        22 -> {
            val it = p1 as List<*>
            it.filterNotNull()
        }
        23 -> {
            val it = p1 as SQLiteConnection
            // Deletes every row of the table.
            val statement = it.prepare("DELETE FROM smart_album_best_photos")
            try {
                statement.step()
            } finally {
                // The statement is closed even if step throws.
                statement.close()
            }
            Unit
        }
        24 -> {
            val it = p1 as FacebookBean
            // Returns the Boolean from the isSquare extension rather than Unit.
            it.isSquare()
        }
        25 -> {
            val it = p1 as Photo
            it.isSquare()
        }
        26 -> {
            val it = p1 as GoogleDriveBean
            it.isSquare()
        }
        27 -> {
            val it = (p1 as PickedMediaItem)
            // True when the item's mime type is not in the set from GalleryMimeTypeManager.
            !GalleryMimeTypeManager.getMimeTypes().contains(it.galleryMimeType)
        }
        28 -> {
            val it = p1 as PickedMediaItem
            it.isSquare()
        }
        else -> {
            // Every caseIndex outside 0 to 28, including negative ones, reaches this branch and
            // casts the argument to InstagramBean.
            val it = (p1 as InstagramBean)
            // True for anything that is neither an image nor a carousel album
            !(it.media_type == "IMAGE" || it.media_type == "CAROUSEL_ALBUM")
        }
    }
}
