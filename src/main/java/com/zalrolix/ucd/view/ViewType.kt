package com.zalrolix.ucd.view

/**
 * What the product page's quantity layout shows, as the six flags its subclasses hand on in this
 * order: the minus and plus buttons, the title, the input field, the last edited quantity, whether
 * the input can be edited, and speech to text.
 */
open class ViewType(
    val showStepButtons: Boolean,
    val showTitle: Boolean,
    val showInput: Boolean,
    val lastEdited: Boolean,
    val isEdit: Boolean,
    val speechToText: Boolean,
)
