/*
 * Builds and reads album ids of the form album_start-end_count_hash, with both dates written as
 * yyyyMMdd. Two ids are equal only when their strings match, whatever dates they hold, so ids can
 * serve as map keys and set members.
 */
package com.zalrolix.gallerylib.smartalbum

import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class AlbumId(
    val idString: String,
    val startDate: LocalDate,
    val endDate: LocalDate
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumId) return false
        return idString == other.idString
    }

    override fun hashCode(): Int = idString.hashCode()

    override fun toString(): String = idString

    companion object {
        private val BASIC_ISO_DATE_FORMATTER = DateTimeFormatter.BASIC_ISO_DATE

        /**
         * Needs at least one photo. For example, 12 photos from 2024-01-01 to 2024-01-03 give
         * album_20240101-20240103_12_ followed by the first four hash characters.
         */
        fun create(photos: List<SmartAlbumPhoto>, startDate: LocalDate, endDate: LocalDate): AlbumId {
            require(photos.isNotEmpty()) { "Photos list cannot be empty" }

            val photoCount = photos.size
            val firstPhotoId = photos.first().id
            val lastPhotoId = photos.last().id

            // Only the first and last photo ids go into the hash, so two lists with the same ends,
            // size and dates get the same id.
            val hash: String = FBYMD5Utils.getStringHash("${firstPhotoId}_${lastPhotoId}")
            val hashSuffix = hash.take(4)

            val startString = startDate.format(BASIC_ISO_DATE_FORMATTER)
            val endString = endDate.format(BASIC_ISO_DATE_FORMATTER)
            val idString = StringBuilder("album_").append(startString).append("-").append(endString).append("_").append(photoCount).append("_").append(hashSuffix).toString()

            return AlbumId(idString, startDate, endDate)
        }

        /**
         * Returns null when the prefix is missing, the part count is wrong, a date is bad or the
         * count is not a number. Any exception thrown while parsing also gives null.
         */
        fun parse(idString: String): AlbumId? {
            try {
                if (!idString.startsWith("album_")) return null

                // Splitting the example id on underscores gives album, the date range, the count
                // and the hash: four parts in all.
                val components = idString.split("_")
                if (components.size != 4) return null

                val datePart = components[1]
                val dates = datePart.split("-")
                if (dates.size != 2) return null

                val startDate = LocalDate.parse(dates[0], BASIC_ISO_DATE_FORMATTER)
                val endDate = LocalDate.parse(dates[1], BASIC_ISO_DATE_FORMATTER)

                val count = components[2].toIntOrNull() ?: return null
                val hash = components[3]

                return AlbumId(idString, startDate, endDate)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
