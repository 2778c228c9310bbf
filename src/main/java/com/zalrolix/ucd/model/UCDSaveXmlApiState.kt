/*
 * Closed set of save-XML call states, so a when over it must cover all five cases.
 */
package com.zalrolix.ucd.model

sealed class UCDSaveXmlApiState {
    data object Init: UCDSaveXmlApiState()
    data object Loading: UCDSaveXmlApiState()
    data object NoChange: UCDSaveXmlApiState()
    /**
     * Success and Failed both carry a SaveXmlResponse that may be null.
     */
    data class Success (val response: SaveXmlResponse?): UCDSaveXmlApiState()
    data class Failed (val response: SaveXmlResponse?): UCDSaveXmlApiState()
}
