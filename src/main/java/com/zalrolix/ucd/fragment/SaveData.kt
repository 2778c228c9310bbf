/*
 * A suspend extension on the view model; calling it changes no state.
 */
package com.zalrolix.ucd.fragment

suspend fun UcdPdpViewModel.saveData() {
}
