package com.zalrolix.ucd.event

/**
 * Has no fields, so it cannot say which upload finished.
 */
class PhotoUploadFinished
