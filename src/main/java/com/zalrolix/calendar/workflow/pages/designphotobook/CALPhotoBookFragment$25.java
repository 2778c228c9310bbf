/*
 * Implements CALAddPagesDialog.OnAddPagesDialogListener for the photo book fragment and declares
 * no members of its own.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.workflow.pages.bottomsheet.CALAddPagesDialog;

class CALPhotoBookFragment$25 implements CALAddPagesDialog.OnAddPagesDialogListener {
}
