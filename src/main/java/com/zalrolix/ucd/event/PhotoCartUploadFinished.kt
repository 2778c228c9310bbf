/*
 * It carries only a required tag string, such as TAG_UCD_NORMAL or TAG_UCD_MD.
 */
package com.zalrolix.ucd.event

class PhotoCartUploadFinished(val tag : String)
