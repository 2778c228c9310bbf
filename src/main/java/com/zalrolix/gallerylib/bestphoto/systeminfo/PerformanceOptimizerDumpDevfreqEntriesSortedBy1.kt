/*
 * Compares File objects by their final path component only, so same-named files in different
 * directories count as equal.
 */
package com.zalrolix.gallerylib.bestphoto.systeminfo

import java.io.File
import kotlin.comparisons.compareValues

// Orders files by name.
class FileNameComparator : Comparator<File> {
    /**
     * Names compare case-sensitively by character code, so "B" sorts before "a".
     */
    override fun compare(a: File, b: File): Int = compareValues(a.name, b.name)
}
