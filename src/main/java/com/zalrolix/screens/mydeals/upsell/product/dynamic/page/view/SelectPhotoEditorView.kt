/*
 * Shows one photo slot in two states: an empty placeholder showing the slot name with a shrunken
 * preview, or the chosen photo at full scale. updatePreview picks the state by whether the path is
 * empty and loads the image together with a loading view. In either case it passes the preview to
 * ClarityUtil.maskViewClarity. A coroutine extension waits until the photo picker screen is on
 * top, then shows a tips dialog there.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdPhotoEditor2Binding
import com.zalrolix.utils.ClarityUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Photo slot view that previews the photo picked for [slotName].
 */
class SelectPhotoEditorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    lateinit var binding: MdPhotoEditor2Binding
    /**
     * Read by SelectPhotoEditorPhotoListener to tag the saved DynamicPhoto; it stays null unless a
     * caller sets it.
     */
    var slotName: String? = null
    /**
     * Preference key that is written as true once the tips dialog has been shown.
     */
    val KEY_PO_HAS_SHOW = "po_has_show"

    init {
        binding = MdPhotoEditor2Binding.inflate(LayoutInflater.from(context), this, true)
    }

    companion object {
        var shownOnce = false
    }

    fun updatePreview(path: String?) {
        // A null or zero-length path counts as no photo.
        if (TextUtils.isEmpty(path)) {
            binding.groupHasPhoto.visibility = View.INVISIBLE
            binding.groupNoPhoto.visibility = View.VISIBLE
            // The empty state shrinks the preview to 85%, and the photo state restores it to full
            // size.
            binding.ivPreview.scaleX = 0.85f
            binding.ivPreview.scaleY = 0.85f
            binding.tvName.visibility = View.VISIBLE
        } else {
            binding.groupHasPhoto.visibility = View.VISIBLE
            // ivIcon is only hidden here; the empty branch leaves its visibility as it is.
            binding.ivIcon.visibility = View.INVISIBLE
            binding.groupNoPhoto.visibility = View.INVISIBLE
            binding.ivPreview.scaleX = 1f
            binding.ivPreview.scaleY = 1f
            binding.tvName.visibility = View.INVISIBLE

            // The loading view is passed to the image loader together with the path.
            binding.ivPreview.display(path, binding.loading)
        }
        ClarityUtil.maskViewClarity(binding.ivPreview)

    }

    // Polls until the photo picker is in front, then shows the tips dialog and records that it was shown
    suspend fun CoroutineScope.showPOAwaitSelectPhotoShow(tips: String) {
        // isActive stops the loop once the scope is cancelled, and delay is also a cancellation
        // point.
        while (isActive) {
            val topActivity = AppInfo.getThisActivity()
            // The picker is recognised by comparing simple class names with the class that
            // SelectPhotoPicker reports. It must also be a FragmentActivity so it can host the
            // dialog.
            if (topActivity != null && topActivity.javaClass.simpleName == SelectPhotoPicker.getSelectPhotoClass().simpleName && topActivity is FragmentActivity) {
                val dialog = TipsDialog.newInstance(tips)
                dialog.show(topActivity.supportFragmentManager, TipsDialog::class.java.simpleName)
                PersistData.instance().putBoolean(KEY_PO_HAS_SHOW, true)
                // Leaving the loop here means each call shows the dialog at most once.
                break
            }
            // Polls every 100 ms.
            delay(100)
        }
    }

}
