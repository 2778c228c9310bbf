/*
 * Turns a sub-template into a template whose photo slots are keyed by photo id, and converts photo
 * data in both directions between CollagePhotoObject and ImageData. Going forward, each photo
 * object also gets a cover scale, a zoomed size and pan bounds. Each function returns null on null
 * input.
 */
package com.zalrolix.ucd.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class CollageTemplate (
    @SerializedName("photoslots") val photoslots: Map<String, CollagePhotoSlot?>?  = null,
    @SerializedName("edge") val edge: Edge? = null,
    @SerializedName("orientations") val orientations: List<CollageOrientation>? = null,
    @SerializedName("border") val border : CollageBorder? = null
) : Parcelable

/**
 * Only photo objects, edge, orientations and border carry over, and every slot starts at (0, 0)
 * with size 100 by 100. Objects with a null id are skipped, and toMap keeps the later slot when
 * ids repeat.
 */
fun convertCollageSubTemplateToCollageTemplate(subTemplate: CollageSubTemplate?): CollageTemplate? {
    val defaultPhotoSlotLayoutSize = 100.0
    return subTemplate?.let{
        CollageTemplate(
            it.photoObjects?.mapNotNull { photoObject ->
                photoObject.id?.toInt()?.let { id ->
                    val imageData = convertCollagePhotoObjectToImageData(photoObject)

                    val collagePhotoSlot = CollagePhotoSlot(
                        x = 0, y = 0,
                        width = defaultPhotoSlotLayoutSize, height = defaultPhotoSlotLayoutSize,
                        imageData = imageData
                    )

                    // Slots are keyed by the photo object's id
                    "$id" to collagePhotoSlot
                }
            }?.toMap(),
            subTemplate.edge,
            subTemplate.orientations,
            subTemplate.border
        )
    }
}

fun convertCollagePhotoObjectToImageData(photoObject: CollagePhotoObject?): ImageData? {
    return photoObject?.let {
        // A value of 90 or 270 gives true; 0, 180 or null give false.
        val isRotation = it.rotate?.let { rotate ->
            Math.abs(rotate % 180.0) > 0.0
        } ?: false

        // Width and height are read as stored only when isRotation is true; otherwise they are
        // swapped.
        val imageWidth = if(isRotation) photoObject.imageWidth else photoObject.imageHeight
        val imageHeight = if(isRotation) photoObject.imageHeight else photoObject.imageWidth

        // Scale at which the image covers the slot
        val maxZoom = if((imageWidth?:1.0) > 1.0 && (imageHeight?:1.0) > 1.0) {
            // Example: rotate 90, image 400 by 200 and w = h = 100 give max(100/200, 100/400) =
            // 0.5. A null side, or a side of at most 1, gives 1.0 instead.
            Math.max(
                (photoObject.w?:0.0) / (imageHeight?:1.0),
                (photoObject.h?:0.0) / (imageWidth?:1.0)
            )
        } else {
            1.0
        }
        val zoom = it.zoom?: 1.0

        // Zoomed image size
        val zoomedWidth = (imageHeight?:0.0) * maxZoom * zoom
        // With zoom 2, that example gives 200 * 0.5 * 2 = 200 by 400 * 0.5 * 2 = 400.
        val zoomedHeight = (imageWidth?:0.0) * maxZoom * zoom

        // The bounds are fractions of the zoomed size: panX -50 gives xMin 0.25, and w 100 gives
        // xMax 0.5. A zoomed size of zero or less yields 0.
        val xMin = if(zoomedWidth > 0.0)  Math.abs((photoObject.panX?:0.0) / zoomedWidth) else 0
        val xMax = if(zoomedWidth > 0.0)  ((photoObject.w?:0.0) / zoomedWidth) else 0

        val yMin = if(zoomedHeight > 0.0)  Math.abs((photoObject.panY?:0.0) / zoomedHeight) else 0
        val yMax = if(zoomedHeight > 0.0)  ((photoObject.h?:0.0) / zoomedHeight) else 0

        // zoom is stored as given, even though the sizes used 1.0 when it was null. The offsets
        // are the pan values truncated to Int and made positive.
        ImageData(
            file = photoObject.file,
            width = imageWidth,
            height = imageHeight,
            scaleFactor = maxZoom,
            zoom = photoObject.zoom,
            panX = photoObject.panX,
            panY = photoObject.panY,
            xMin = xMin?.toDouble(),
            yMin = yMin?.toDouble(),
            xMax = xMax?.toDouble(),
            yMax = yMax?.toDouble(),
            zoomedWidth = zoomedWidth,
            zoomedHeight = zoomedHeight,
            xOffset = Math.abs(photoObject.panX?.toInt()?:0).toDouble(),
            yOffset = Math.abs(photoObject.panY?.toInt()?:0).toDouble(),
            origSignedUrl = photoObject.origSignedUrl,
            w = photoObject.w,
            h = photoObject.h,
            filter = photoObject.filter,
            flop = photoObject.flop,
            rotate = photoObject.rotate
        )
    }
}

/**
 * Only raw fields are copied back; derived values such as the scale, bounds and zoomed sizes are
 * dropped.
 */
fun convertImageDataToPhotoObject(id: Int, imageData: ImageData?): CollagePhotoObject? {
    return imageData?.let {
        CollagePhotoObject(
            file = it.file,
            filter = it.filter,
            flop = it.flop,
            id = id,
            panX = it.panX,
            panY = it.panY,
            rotate = it.rotate,
            origSignedUrl = it.origSignedUrl,
            zoom = it.zoom,
            w = it.w,
            h = it.h
        )
    }
}
