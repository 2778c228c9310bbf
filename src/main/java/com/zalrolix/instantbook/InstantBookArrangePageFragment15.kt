/*
 * Declares the add-pages dialog listener type with no members of its own.
 */
package com.zalrolix.instantbook

import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog

internal class AddPagesDialogListener : CALAddPagesDialog.OnAddPagesDialogListener
