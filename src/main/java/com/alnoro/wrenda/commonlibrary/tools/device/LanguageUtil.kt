/*
 * Returns true only when the app is the calendar app and the current IP country equals "AU".
 * TextUtils.equals makes a null country give false.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME

object LanguageUtil {
    @JvmStatic
    fun isAustralianCalendarApp(): Boolean {
        return AppInfo.getAppName() == APP_NAME.CalendarApp && TextUtils.equals(
            Localize.getCurrentIpCountry(),
            "AU"
        )
    }
}
