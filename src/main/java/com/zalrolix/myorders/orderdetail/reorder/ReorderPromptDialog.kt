/*
 * Title-less prompt dialog with edit, keep and cancel buttons, built from a view binding in
 * onCreate. Each button dismisses the dialog first; edit and keep then invoke their callbacks.
 */
package com.zalrolix.myorders.orderdetail.reorder

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.alnoro.jallator.workflow.pages.account.MyOrderDetailActivity
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DlgReorderPromptBinding
import com.zalrolix.views.debounceClick

class ReorderPromptDialog(
  context: MyOrderDetailActivity,
  private val canEdit: Boolean,
  val onEdit: ReorderMDProductsAction,
  val onKeep: ReorderMDProductsAction,
) : Dialog(context) {

  private lateinit var binding: DlgReorderPromptBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This must come before setContentView, because Android rejects window features requested
    // after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    binding = DlgReorderPromptBinding.inflate(LayoutInflater.from(context))
    setContentView(binding.root)
    // Back dismisses the dialog without running either callback, while touches outside it are
    // ignored.
    setCancelable(true)
    setCanceledOnTouchOutside(false)
    val title = binding.tvTitle
    val editButton = binding.tvEdit

    title.text = context.getString(R.string.DLG_TITLE_REORDER_EDIT_CONFIRM_2)
    editButton.text = context.getString(R.string.str_edit_design)
    // When editing isn't allowed, the button leaves the layout, so only keep and cancel remain.
    if (!canEdit) {
      editButton.visibility = View.GONE
    }
    run {
      editButton.debounceClick {
        dismiss()
        onEdit.invoke()
      }
      val keepButton = binding.tvKeep
      keepButton.debounceClick {
        dismiss()
        onKeep.invoke()
      }
      val cancelButton = binding.tvCancelReal
      cancelButton.debounceClick {
        dismiss()
      }
    }
  }
}
