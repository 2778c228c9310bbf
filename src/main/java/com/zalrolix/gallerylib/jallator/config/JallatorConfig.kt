/*
 * Holds three shared SimpleDateFormat instances for EXIF-style colon dates, ISO timestamps with a
 * literal 'T', and dash-separated timestamps.
 */
package com.zalrolix.gallerylib.jallator.config

import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Freeprints配置类
 *
 * 这个类包含Freeprints相关的配置和常用工具
 */
class JallatorConfig {
    companion object {
        // 用于解析和格式化EXIF日期格式和ISO日期格式的SimpleDateFormat
        @JvmField
        val exifDateFormat = SimpleDateFormat("yyyy:MM:dd HH:mm:ss").apply {
            // Each format is fixed to UTC, so parsing and formatting give the same result on every
            // device time zone.
            timeZone = TimeZone.getTimeZone("UTC")
        }
        @JvmField
        val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        @JvmField
        val dashDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }
}
