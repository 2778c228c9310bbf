package com.zalrolix.swbusiness.kt

import com.zalrolix.ucd.kt.PhotoObj

/**
 * Equality, hashing and copy cover photo, i and facesCount together.
 */
data class CandidatePhoto(val photo: PhotoObj, val i: Int, val facesCount: Int)
