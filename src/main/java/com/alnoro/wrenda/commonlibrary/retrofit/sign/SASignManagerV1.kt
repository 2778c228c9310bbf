/*
 * Holds one process-wide nullable signature string that callers set and read.
 */
package com.alnoro.wrenda.commonlibrary.retrofit.sign

//sa sign
object SASignManagerV1 {
    var signature: String? = null
}
