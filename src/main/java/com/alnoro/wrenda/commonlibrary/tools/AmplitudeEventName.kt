/*
 * Empty class with an empty companion object; it declares no event names.
 */
package com.alnoro.wrenda.commonlibrary.tools

class AmplitudeEventName {
    companion object
}
