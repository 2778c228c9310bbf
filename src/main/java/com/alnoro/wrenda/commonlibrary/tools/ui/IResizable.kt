/*
 * Declares a single resize hook that implementing types provide.
 */
package com.alnoro.wrenda.commonlibrary.tools.ui

interface IResizable {
    fun resize()
}
