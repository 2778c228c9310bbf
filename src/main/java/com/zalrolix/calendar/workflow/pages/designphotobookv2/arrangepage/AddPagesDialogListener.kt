package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog

/**
 * Listener for the add pages dialog in the arrange photobook page.
 */
internal class AddPagesDialogListener : CALAddPagesDialog.OnAddPagesDialogListener
