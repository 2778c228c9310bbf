package com.zalrolix.gallerylib.local.api

import android.provider.MediaStore

/**
 * Builds SQL selection fragments whose output is meant to be used as part of a MediaStore query
 * selection.
 */
object AlbumSelectionApi {
    /**
     * build MimeType select
     *
     * @param mineType mime types to match
     * @return String
     */
    fun buildMimeTypeSelection(mineType: Array<String>): String {
        // An empty array returns "", so the caller must handle an empty selection.
        var mimeTypeSelect = ""
        for (i in mineType.indices) {
            if (i != mineType.size - 1) {
                // One placeholder per type, so the caller passes mineType as selection args in the
                // same order; two types give "mime_type =? or mime_type =? ".
                mimeTypeSelect += MediaStore.MediaColumns.MIME_TYPE + " =? or "
            } else {
                //This code means that these are the last array
                mimeTypeSelect += MediaStore.MediaColumns.MIME_TYPE + " =? "
            }
        }
        return mimeTypeSelect
    }

    /**
     * Build RelativePath Exclusion
     *
     * @return The exclusion
     */
    fun buildRelativePathExclusion(relativePaths: List<String>): String {
        val build = StringBuilder()
        relativePaths.toTypedArray().let {
            for (i in it.indices) {
                // quotes are doubled so a path cannot end the SQL string literal
                val path = it[i].replace("'", "''")
                // Clauses are joined with "and", so a row is kept only if no listed path occurs
                // anywhere in its relative path; an empty list returns "".
                if (i != it.size - 1) {
                    build.append(" (${MediaStore.Images.Media.RELATIVE_PATH} NOT LIKE '%${path}%') and ")
                } else {
                    //this code means that this is the last array
                    build.append(" (${MediaStore.Images.Media.RELATIVE_PATH} NOT LIKE '%${path}%')  ")
                }
            }
        }

        return build.toString()
    }
}
