package com.zalrolix.gallerylib.smartalbum

import java.time.LocalDate

/**
 * Holiday representation for theme detection.
 *
 * @property name Holiday name
 * @property type Holiday type
 * @property region Region code
 * @property date The holiday date
 */
data class Holiday(
    val name: String,
    val type: String,
    val region: String,
    val date: LocalDate
)
