/*
 * Declares a private suspending function that takes no arguments and has an empty body.
 */
package com.zalrolix.ucd.fragment

private suspend fun updateAddTextState() {
}
