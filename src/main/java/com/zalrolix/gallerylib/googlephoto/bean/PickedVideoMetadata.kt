package com.zalrolix.gallerylib.googlephoto.bean

//  "videoMetadata": {
//      "fps": 5,
//      "processingStatus": "string"
//  }
data class PickedVideoMetadata(
    val fps: Double,
    val processingStatus: String
)
