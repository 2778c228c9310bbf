/*
 * It pairs a clicked photo object, which may be null, with a required tag string.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.PhotoObject

class PhotoClickEvent(val photoObject: PhotoObject?, val tag:String)
