/*
 * Bundles optional callbacks and a no-duplicate flag for the photo selection step; each field
 * defaults to false or null.
 */
package com.zalrolix.fplib.workflow.selectphoto

import androidx.fragment.app.Fragment

data class SelectPhotoPickerParams(
    val noDuplicate: Boolean = false,
    val getSelectedCount: (() -> Int)? = null,
    val getSelectPhotoTitle: (() -> String)? = null,
    val afterPhotoSelected: (() -> Unit)? = null,

    val onClickCancel: (() -> Unit)? = null,
    val onClickNext: ((nowSelectedFragment: Fragment) -> Boolean)? = null,
)
