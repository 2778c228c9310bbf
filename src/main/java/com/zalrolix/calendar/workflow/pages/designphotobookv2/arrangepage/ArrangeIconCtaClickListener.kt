/*
 * Dialog button listener whose only effect is recording an arrange-icon call-to-action click
 * event, whichever button or dialog triggered it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.content.DialogInterface
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper

class ArrangeIconCtaClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        AmplitudeEventHelper.designCalendarArrangeIconCtaClick()
    }
}
