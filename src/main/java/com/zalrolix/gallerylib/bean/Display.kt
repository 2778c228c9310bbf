package com.zalrolix.gallerylib.bean

/**
 * How much of the screen the gallery takes: hidden, half or full.
 */
enum class Display {
    STATE_GONE,
    STATE_HALF,
    STATE_FULL
}
