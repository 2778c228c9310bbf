/*
 * Holds one reprint entry's preview link, name, size label and counts.
 */
package com.zalrolix.order

class Reprint {

    companion object {
    }

    var previewUrl: String? = null
    var name: String? = null
    var sizeLabel: String? = null
    var copies = 0
    var pages = 0
}
