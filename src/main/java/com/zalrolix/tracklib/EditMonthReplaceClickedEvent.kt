/*
 * Declares a field-less Event subclass; only its type distinguishes it.
 */
package com.zalrolix.tracklib

class EditMonthReplaceClickedEvent: Event()
