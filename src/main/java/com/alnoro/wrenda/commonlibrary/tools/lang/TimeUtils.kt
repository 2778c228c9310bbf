/*
 * Holds a yyyyMMddHHmmss formatter whose locale is read once, when the object is first
 * initialized.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang

import com.alnoro.wrenda.commonlibrary.data.Localize
import java.text.SimpleDateFormat

/** 获取对应语言时间格式类 */
object TimeUtils {

    private val AP_DEFAULT_VALUE = 0

    private val hhmmssFormatter = SimpleDateFormat("yyyyMMddHHmmss", Localize.getCurrentLocale())
}
