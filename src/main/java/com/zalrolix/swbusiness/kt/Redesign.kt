/*
 * Reports whether the redesign applies by delegating to AppInfo.isPCA().
 */
package com.zalrolix.swbusiness.kt

import com.alnoro.wrenda.commonlibrary.data.AppInfo

fun getRedesign(): Boolean {
    return AppInfo.isPCA()
}
