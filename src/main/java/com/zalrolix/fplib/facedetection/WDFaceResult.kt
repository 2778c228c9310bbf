/*
 * Holds one detection result: a merged face, every face, an eye-center point and the matching
 * object fields. It is Parcelable, so it can be passed in an Android Parcel. mergeFrom combines
 * results from several passes without overwriting anything.
 */
package com.zalrolix.fplib.facedetection

import android.graphics.PointF
import android.os.Parcelable
import com.zalrolix.fplib.mode.WDFace
import com.zalrolix.fplib.mode.WDObject
import kotlinx.parcelize.Parcelize

@Parcelize
data class WDFaceResult(
    var totalFace: WDFace? = null,
    var allFaces: List<WDFace> = emptyList(),
    var eyeCenter: PointF? = null,
    var totalObject: WDObject? = null,
    var allObjects: List<WDObject> = emptyList()
) : Parcelable {

    // A null face list is stored as an empty one
    constructor(totalFace: WDFace?, allFaces: List<WDFace>?, eyeCenter: PointF?) : this() {
        this.totalFace = totalFace
        this.allFaces = allFaces ?: emptyList()
        this.eyeCenter = eyeCenter
    }

    /**
     * A field is filled only where this result is still null or empty and other has a value, so
     * the first source to supply a field wins. Lists are taken by reference, not copied.
     */
    fun mergeFrom(other: WDFaceResult) {
        if (other.totalFace != null && totalFace == null) {
            totalFace = other.totalFace
        }

        if (other.allFaces.isNotEmpty() && allFaces.isEmpty()) {
            allFaces = other.allFaces
        }

        if (other.eyeCenter != null && eyeCenter == null) {
            eyeCenter = other.eyeCenter
        }

        if (other.totalObject != null && totalObject == null) {
            totalObject = other.totalObject
        }

        if (other.allObjects.isNotEmpty() && allObjects.isEmpty()) {
            allObjects = other.allObjects
        }
    }
}
