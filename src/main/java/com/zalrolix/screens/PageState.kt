/*
 * Three page states: Loading, Complete, and Error carrying its cause.
 */
package com.zalrolix.screens

sealed class PageState {
    object Loading : PageState()

    object Complete : PageState()

    class Error(val throwable: Throwable) : PageState()
}
