/*
 * Implements the add-pages dialog listener but declares no members of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog;

class CALArrangePageFragment$14 implements CALAddPagesDialog.OnAddPagesDialogListener {
}
