/*
 * Adds ClickedCmCategoryShowMatches, an Event subtype that carries no extra data.
 */
package com.zalrolix.tracklib

class ClickedCmCategoryShowMatches : Event()
