/*
 * Holds nullable after and before cursor strings, and is Java Serializable.
 */
package com.zalrolix.gallerylib.bean.zalrolix

import java.io.Serializable

data class Cursors(val after: String?, val before: String?): Serializable
