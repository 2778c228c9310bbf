/*
 * Declares GZIPUtils as an empty class with no fields or methods.
 */
package com.alnoro.wrenda.commonlibrary.tools

class GZIPUtils {
}
