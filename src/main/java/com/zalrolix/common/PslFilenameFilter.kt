/*
 * Accepts only names ending in ".psl", matched case-sensitively, whatever the directory.
 */
package com.zalrolix.common

import java.io.File
import java.io.FilenameFilter

class PslFilenameFilter : FilenameFilter {
    override fun accept(dir: File, fileName: String): Boolean {
        return fileName.endsWith(".psl")
    }
}
