package com.zalrolix.gallerylib.smartalbum

/**
 * Boundary for holiday lookups.
 */
interface HolidayProvider
