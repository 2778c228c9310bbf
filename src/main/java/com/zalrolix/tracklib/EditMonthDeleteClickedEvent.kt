/*
 * Adds EditMonthDeleteClickedEvent, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class EditMonthDeleteClickedEvent: Event()
