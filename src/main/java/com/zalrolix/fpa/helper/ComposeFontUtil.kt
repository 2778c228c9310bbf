/*
 * Declares an empty singleton object with no members or state.
 */
package com.zalrolix.fpa.helper

object ComposeFontUtil {

}
