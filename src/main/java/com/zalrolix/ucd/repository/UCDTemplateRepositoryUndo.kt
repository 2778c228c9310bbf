/*
 * Undo hands undoFrom a fixed argument and returns nothing itself.
 */
package com.zalrolix.ucd.repository

internal suspend fun UCDTemplateRepository.undo() {
    undoFrom('\u0000'.code)
}
