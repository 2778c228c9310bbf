/*
 * Four seasons of the year, declared in the order winter, spring, summer, fall.
 */
package com.zalrolix.gallerylib.smartalbum

enum class Season {
    WINTER,
    SPRING,
    SUMMER,
    FALL
}
