/*
 * Reacts to screen-log change notifications by posting a Runnable through the application object's
 * postInMainQuery method.
 */
package com.zalrolix.calendar.workflow.pages.home

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log

class HomeScreenLogObserver : Log.ScreenLogObserver {
    override fun onScreenLogChanged() {
        AppInfo.getApplication().postInMainQuery(Runnable { throw NullPointerException() })
    }
}
