/*
 * Adds ClickedCmCategoryChangePhoto, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class ClickedCmCategoryChangePhoto : Event()
