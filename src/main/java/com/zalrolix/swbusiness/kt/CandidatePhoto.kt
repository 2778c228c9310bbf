package com.zalrolix.swbusiness.kt

import com.zalrolix.ucd.kt.PhotoObj

/**
 * Equality, hashing and copy cover photo, index and facesCount together.
 */
data class CandidatePhoto(val photo: PhotoObj, val index: Int, val facesCount: Int)
