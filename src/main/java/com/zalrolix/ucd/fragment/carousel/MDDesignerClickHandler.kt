package com.zalrolix.ucd.fragment.carousel

/**
 * The designer's steps that follow a view model's work (kind): a text removed (10) or reset (14) closes the text
 * editor, the photo editor's close (13) leaves the photo's edit mode, and the gift bag's designs merged (16) fetch its
 * items, each checked against the designer's items (MDDesignerCallback 5).
 */
class MDDesignerClickHandler(private val fragment: MDDesignerFragment, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            13 -> fragment.updateEditMode(false)
            16 -> fragment.fetchGiftBagItems(fragment.subTemplateJsons) { MDDesignerCallback(fragment, 5)(it) }
            else -> fragment.setTextEditing(false)
        }
    }
}
