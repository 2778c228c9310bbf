/*
 * It carries only a tag, and unlike PhotoUploadFinished that tag has no default.
 */
package com.zalrolix.ucd.event

class PhotoUploadStatusFailed(val tag: String)
