/*
 * Declares FPDebug as an empty singleton object with no members or state.
 */
package com.zalrolix.fplib.tools

object FPDebug {

}
