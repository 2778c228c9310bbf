/*
 * Pairs each display mode with a string code, and RepeatPhoto uses repeat_photo.
 */
package com.zalrolix.ucd.model

enum class DisplayType(val displayType: String) {
    RepeatPhoto("repeat_photo")
}
