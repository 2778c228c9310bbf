package com.zalrolix.gallerylib.googlephoto.bean

//  "photoMetadata": {
//      "focalLength": 5,
//      "apertureFNumber": 5,
//      "isoEquivalent": 0,
//      "exposureTime": "string"
//  }
data class PickedPhotoMetadata(
    val focalLength: Double?,
    val apertureFNumber: Double?,
    val isoEquivalent: Int?,
    val exposureTime: String?
)
