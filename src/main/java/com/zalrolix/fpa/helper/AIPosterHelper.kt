/*
 * Holds shared mutable state for an AI poster flow and turns AI photo items into Photo objects. It
 * can also save an inline base64 image as a local PNG so the item can point at a file instead.
 */
package com.zalrolix.fpa.helper

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.ucd.model.AIPhotoItem
import com.zalrolix.ucd.model.AIPosterInfo
import com.zalrolix.utils.BitmapUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AIPosterHelper {
    // current data
    var currentPosterInfo: AIPosterInfo? = null

    // workflow info
    var pendingFlag = false
    /** The design was opened from My Deals. */
    var fromMyDeals = false



    /**
     * Works on a copy made by Photo.copyPhoto, so dst is left unchanged, and a null copy gives
     * null. The id comes from aiGuid, and all three paths use previewUrl. A null AI width or
     * height keeps the copied value.
     */
    fun copyPhotoFromAi(dst: Photo?, aiPhoto: AIPhotoItem): Photo? {
        val _dst = Photo.copyPhoto(dst)
        return _dst?.apply {
            from = Source.JallaTor
            width = aiPhoto.width ?: width
            height = aiPhoto.height ?: height
            id = aiPhoto.aiGuid
            lowResPath = aiPhoto.previewUrl
            thumbPath = aiPhoto.previewUrl
            path = aiPhoto.previewUrl
        }
    }

    /**
     * Unlike copyPhotoFromAi, this changes the receiver in place. It uses photoId as both id and
     * path, the original preview URL for the low-res and thumbnail paths, the original dimensions,
     * and resets latestmodifieditemstamp to 0.
     */
    fun Photo.fillPhotoFromAi(aiPhoto: AIPhotoItem) {
        this.from = Source.JallaTor
        this.id = aiPhoto.photoId
        this.width = aiPhoto.originalWidth ?: this.width
        this.height = aiPhoto.originalHeight ?: this.height
        this.path = aiPhoto.photoId
        this.lowResPath = aiPhoto.originalPreviewUrl
        this.thumbPath = aiPhoto.originalPreviewUrl
        this.latestmodifieditemstamp = 0
    }

    suspend fun handleBase64Image(aiPhotoItem: AIPhotoItem, imgName: String): AIPhotoItem? {
        var localPath: String? = null
        // The image is saved only if base64Image is non-empty and previewUrl is null or empty; in
        // any other case localPath stays null and the function returns null.
        aiPhotoItem.base64Image?.takeIf { it.isNotEmpty() && aiPhotoItem.previewUrl.isNullOrEmpty() }?.let { base64Image ->
            localPath = withContext(Dispatchers.IO) {
                // Any exception while making the directory or saving the file becomes null, so the
                // caller gets null rather than an exception.
                runCatching {
                    val aiPosterDir = File(AppInfo.thisActivity.filesDir, "ai_poster")
                    if (!aiPosterDir.exists()) {
                        aiPosterDir.mkdirs()
                    }
                    // The file is named "<imgName>.png" inside files/ai_poster, and its path is
                    // kept only when saveBase64Image reports true.
                    File(aiPosterDir, "$imgName.png").let { aiPosterFile ->
                        BitmapUtil.saveBase64Image(aiPosterFile, base64Image).takeIf { it }?.let { _ ->
                            aiPosterFile.path
                        }
                    }
                }.getOrNull()
            }
        }
        // An empty path counts as failure. The returned copy has base64Image cleared, so passing
        // that copy in again returns null.
        localPath = localPath?.takeIf { it.isNotEmpty() }
        return localPath?.let {
            aiPhotoItem.copy(
                previewUrl = it,
                base64Image = null
            )
        }
    }
}
