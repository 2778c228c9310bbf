/*
 * Closed set of three top edit menu modes: photo, page and cover.
 */
package com.zalrolix.ucd.view

sealed class TopEditMenuMode {
    data object PhotoEdit : TopEditMenuMode()
    data object PageEdit : TopEditMenuMode()
    data object CoverEdit : TopEditMenuMode()
}
