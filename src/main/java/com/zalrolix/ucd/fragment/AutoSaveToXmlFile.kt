package com.zalrolix.ucd.fragment

// Suspend entry point for auto saving to an XML file.
internal suspend fun runAutoSaveToXmlFile(
    viewModel: UCDDesignViewModel,
    path: String,
    xmlMasterId: Long
) {
    // Arguments go id first, then path, the reverse of this function's parameters.
    viewModel.repository.saveToXmlFile(xmlMasterId, path)
}
