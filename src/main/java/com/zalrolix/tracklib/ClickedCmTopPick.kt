/*
 * Adds ClickedCmTopPick, an Event subtype that declares no fields.
 */
package com.zalrolix.tracklib

class ClickedCmTopPick: Event()
