package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.TextObject

suspend fun UCDDesignViewModel.addTextObject(textObject: TextObject, onDone: () -> Unit) {
    // The text object is saved into the current sub template, and onDone is handed to the
    // repository.
    repository.saveTextObject(uiState.value.currentSubTemplate, textObject, onDone)
}
