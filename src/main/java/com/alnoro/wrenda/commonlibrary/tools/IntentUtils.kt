/*
 * Declares an empty IntentUtils class with no members.
 */
package com.alnoro.wrenda.commonlibrary.tools

class IntentUtils {
}
