/*
 * Bundles one selected photo with an optional face detection result and a designer tag.
 */
package com.zalrolix.ucd.event

import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.workflow.selectphoto.common.Photo

/**
 * The tag defaults to TAG_UCD_NORMAL, which is declared in UCDEvents.kt.
 */
class AddNewUploadPhoto(val faceResult: WDFaceResult?, val photo: Photo, val tag:String = TAG_UCD_NORMAL)
