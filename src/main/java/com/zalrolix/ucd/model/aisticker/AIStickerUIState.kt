/*
 * Lists four states for the AI sticker flow, with no data attached.
 */
package com.zalrolix.ucd.model.aisticker

enum class AIStickerUIState {
    TYPE_NORMAL,
    TYPE_GENERATE_AI,
    TYPE_ERROR,
    TYPE_BACK_TO_DESIGN_PAGE,
}
