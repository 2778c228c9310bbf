/*
 * Opens the single-choice photo picker for one editor slot when the slot is clicked. If the cell's
 * data carries a select_photo_po_url, a prompt is shown first. The URL is read from
 * viewParam.addition, and from viewParam.json only when addition lacks that key. The picker's
 * result goes to a SelectPhotoEditorPhotoListener bound to the same editor view and fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import kotlinx.coroutines.launch

class SelectPhotoClickListener(private val fragment: DynamicFragment, private val viewParam: DynamicUiCell.ViewParam?, private val editorView: SelectPhotoEditorView) : View.OnClickListener {
    override fun onClick(v: View) {
        val willShow = SelectPhotoEditorView.shownOnce
        var poUrl: String? = null
        // While the fragment's pcuView is null, neither the prompt nor the picker is shown.
        if (fragment.pcuView == null)  {
            return
        }
        if (viewParam != null && viewParam.addition?.has("select_photo_po_url") == true) {
            poUrl = viewParam.addition?.optString("select_photo_po_url")
        } else {
            poUrl = viewParam?.json?.optString("select_photo_po_url")
        }
        // The prompt runs as a coroutine in the editor view's lifecycle scope. It is skipped when
        // the view has no lifecycle owner, and it does not hold up the picker call below.
        poUrl?.let { editorView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch { with(editorView) { showPOAwaitSelectPhotoShow(it) } } }
        fragment.showPhotoPickerWithListener(fragment.requireActivity(),
            SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, false, fragment.pcuView, fragment.templateId,
            editorView.slotName, SelectPhotoEditorPhotoListener(editorView, fragment))
    }
}
