/*
 * Dispatches a click to an action on the AI sticker fragment, chosen by the integer type code
 * fixed when the listener is built: picking a photo, dismissing the intro dialog, updating the
 * generate button, navigating back, returning to design, showing the existing cartoons, or showing
 * the intro dialog. Type 6 builds the intro dialog from viewModel.dialogTips the first time and
 * keeps it in fragment.alertDialog. Its two buttons get listeners of types 1 and 2, which dismiss
 * that stored dialog, so showing, dismissing and reshowing all work on one shared instance. Any
 * code outside 0 to 8 behaves like 5.
 */
package com.zalrolix.ucd.fragment.aisticker

import android.text.Html
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.mydeaslib.databinding.AiStickerIntroduceDialogBinding
import com.zalrolix.mydeaslib.databinding.AiStickerIntroduceDialogItemBinding
import com.zalrolix.ucd.exp.showPhotoSelectDialog

class AIStickerClickListener(private val fragment: AIStickerFragment, private val type: Int) :
    View.OnClickListener {

    /**
     * The clicked view is ignored; only the type given at construction decides what happens.
     */
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The config flag picks between the photo picker dialog and showSelectPhoto, and
                // the browse event is logged on both paths.
                if (FPLibConfig.isPhotoPickerEnabled()) {
                    fragment.showPhotoSelectDialog()
                } else {
                    fragment.showSelectPhoto()
                }
                AmplitudeEventHelper.aIStickerBrowsePhotoClicked()
            }

            // Types 1 and 2 do the same thing, and both do nothing while no dialog has been
            // stored.
            1 -> fragment.alertDialog?.dismiss()
            2 -> fragment.alertDialog?.dismiss()
            3 -> fragment.updateGenerateButton()
            4 -> fragment.viewModel.gotoNormalPage()
            5 -> {
                fragment.goBackToDesign()
                AmplitudeEventHelper.aIStickerCreateCartoonCancelClicked()
            }

            6 -> {
                // Once the dialog is built it is kept on the fragment, so later clicks show the
                // same instance without inflating views or loading images again.
                val lastDialog = fragment.alertDialog
                if (lastDialog != null) {
                    lastDialog.show()
                } else {
                    // While the tips are still null the click does nothing and nothing is cached,
                    // so a later click tries the build again.
                    val dialogTips = fragment.viewModel.dialogTips ?: return
                    val ctx = fragment.requireContext()
                    val inflater = LayoutInflater.from(ctx)
                    val binding = AiStickerIntroduceDialogBinding.inflate(inflater, null, false)
                    binding.tvTitle.text = dialogTips.title
                    binding.tvStepBtn.text = dialogTips.stepBtn
                    binding.exhibitionTitle.text = dialogTips.exhibitionTitle
                    // These listeners dismiss through fragment.alertDialog, which is assigned
                    // below before the dialog can be shown and clicked.
                    binding.stepBtn.setOnClickListener(
                        AIStickerClickListener(
                            fragment,
                            1
                        )
                    )
                    binding.ivCancel.setOnClickListener(
                        AIStickerClickListener(
                            fragment,
                            2
                        )
                    )

                    // Null items means no rows; otherwise each row is inflated straight into
                    // llExhibition, so the rows appear in list order.
                    dialogTips.items?.forEach {
                        val itemBinding = AiStickerIntroduceDialogItemBinding.inflate(
                            LayoutInflater.from(ctx),
                            binding.llExhibition,
                            true
                        )
                        Glide.with(fragment).load(it.exhibitionItemIcon).z(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(itemBinding.itemIcon)
                        // The item title is parsed as HTML, so its markup shows as styled text
                        // rather than raw tags.
                        itemBinding.itemText.text =
                            Html.fromHtml(it.exhibitionItemTitle, Html.FROM_HTML_MODE_LEGACY)
                    }

                    Glide.with(fragment).load(dialogTips.transformBefore).z(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.tvTransformBefore)
                    Glide.with(fragment).load(dialogTips.transformArrow).z(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.tvTransformArrow)
                    Glide.with(fragment).load(dialogTips.transformAfter).z(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(binding.tvTransformAfter)

                    // Because the dialog is not cancelable, back presses and outside taps leave it
                    // open, and only the step and cancel buttons close it.
                    val dialog =
                        AlertDialog.Builder(ctx, R.style.UCDSelectPhotoPOTheme).setView(binding.root)
                            .setCancelable(false).create()
                    fragment.alertDialog = dialog
                    dialog.show()
                }
            }

            7 -> {
                fragment.viewModel.gotoNormalPage()
            }

            8 -> {
                // This hides both create-cartoon layouts and shows the existing cartoons list in
                // their place.
                fragment.binding.createCartoonLayout.visibility = View.GONE
                fragment.binding.createCartoonActionLayout.visibility = View.GONE
                fragment.binding.existingCartoonsLayout.visibility = View.VISIBLE
                AmplitudeEventHelper.aIStickerViewExistingCartoonsClicked()
            }

            else -> {
                fragment.goBackToDesign()
                AmplitudeEventHelper.aIStickerCreateCartoonCancelClicked()
            }
        }
    }
}
