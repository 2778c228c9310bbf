package com.zalrolix.ucd.view

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.utils.isUniversalProduct

class ColorSelectWindow(
    val recommendColors: List<ColorItem>,
    val customColor: ColorItem,
    @JvmField val onColorSelect: (colorItem: ColorItem) -> Unit,
    val isDismissible: Boolean = false,
    val ucdData: UCDFullData? = null,
    val sourceTag: String? = null,
    @JvmField val onDismiss:((ColorItem)->Unit)? = null,
    @JvmField val callback:((ColorItem)->Unit)? = null,
    val showDimming:Boolean = true,
    themeResId:Int? = null
): BottomSheetDialogFragment(){

    private var cancelView:View? = null
    private var doneView: View? = null
    internal var pendingColor:ColorItem? = null
    private var selectedColor:ColorItem? = null
    private val showCancel = true
    private var composeView:ComposeView?= null
    private var savedSoftInputMode: Int = 0
    private var themeResId:Int? = themeResId

    /**
     * The activity's soft input mode is saved before it is changed, and onDestroy puts it back.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // remember the activity's soft input mode and switch it to adjustNothing while the sheet is shown
        activity?.window?.let { window ->
            savedSoftInputMode = window.attributes.softInputMode
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = if(themeResId != null) BottomSheetDialog(requireActivity(), themeResId!!)
            else super.onCreateDialog(savedInstanceState)
        val rootView = View.inflate(context, R.layout.dialog_color_selector, null)
        // Seeding with customColor means the !! in the cancel and done handlers always has a
        // value.
        selectedColor = customColor
        cancelView = rootView.findViewById(R.id.tv_cancel)
        doneView = rootView.findViewById(R.id.tv_done)
        if (showCancel) cancelView?.visibility = View.VISIBLE
        else cancelView?.visibility = View.GONE
        cancelView?.setOnClickListener {
            // Cancel reports whatever color is currently selected, which may be a pick made inside
            // the sheet.
            onDismiss?.invoke(selectedColor!!)
            dismiss()
        }
        doneView?.setOnClickListener {
            onColorSelect.invoke(selectedColor!!)
            dismiss()
        }
        dialog.setContentView(rootView)
        // compose_view can only be found after setContentView has attached the inflated layout to
        // the dialog.
        composeView = dialog.findViewById(R.id.compose_view)
        // callback receives every selection. onColorSelect fires here only for checked items,
        // otherwise on Done. onCustomClick just closes the sheet.
        composeView?.setContent {
            ColorSelectorView(
                modifier = Modifier.navigationBarsPadding(),
                recommendColors = recommendColors,
                customColor = customColor,
                onSelect = {
                    selectedColor = it
                    if(it.isChecked)
                        onColorSelect.invoke(it)
                    callback?.invoke(it)
                },
                selectedColor = selectedColor,
                ucdData = ucdData,
                sourceTag = sourceTag,
                onCustomClick = {
                    dismiss()
                }
            )
        }
        val window = dialog.window
        // The dim amount is 0, so nothing behind the sheet is darkened.
        window?.setDimAmount(0.0f)
        return dialog
    }

    override fun onDestroy() {
        activity?.window?.setSoftInputMode(savedSoftInputMode)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // This runs in onStart because the bottom sheet container exists only once the dialog is
        // shown.
        if (isUniversalProduct(ucdData?.ucdConfigurations)) {
            val dialog = dialog as? BottomSheetDialog
            dialog?.let {
                val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
                sheet?.let {
                    val behavior = BottomSheetBehavior.from(sheet)
                    // For universal products the sheet cannot be dragged.
                    behavior.setDraggable(false)
                }
            }
            composeView?.let {
                // The compose area is set to a third of the screen height: 2400 px gives 792 px.
                // If layoutParams is null, no height is set.
                it.layoutParams?.height = (DeviceUtil.getScreenHeight(context) * 0.33f).toInt()
            }
        }
    }
}
