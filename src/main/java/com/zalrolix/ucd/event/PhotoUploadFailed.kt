/*
 * It carries the upload photo that failed, together with a required tag string.
 */
package com.zalrolix.ucd.event

import com.zalrolix.fplib.upload.imageupload.UploadPhoto

class PhotoUploadFailed(val uploadPhoto: UploadPhoto, val tag:String)
