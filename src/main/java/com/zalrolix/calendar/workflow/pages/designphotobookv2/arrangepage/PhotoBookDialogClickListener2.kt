/*
 * Dialog button listener that ignores both the dialog and the pressed button index.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.content.DialogInterface

private class PhotoBookDialogClickListener2 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
    }
}
