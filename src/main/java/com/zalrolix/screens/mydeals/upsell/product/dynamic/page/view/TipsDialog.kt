/*
 * Dialog fragment that shows one image, given by URL in its arguments, inside a box fitted to the
 * screen at a 280:390 width-to-height ratio. newInstance stores the URL and a closeAble flag.
 * onViewCreated loads the image and wires the close button. When closeAble is true, a tap anywhere
 * on the root also dismisses the dialog. resizeToScreen runs once the view exists and again on
 * each configuration change, so the box follows rotation.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.os.bundleOf
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdSelectPhotoEditorBinding

class TipsDialog : AppCompatDialogFragment() {

    /**
     * This stays null until onCreateView runs, so a resize before then changes nothing.
     */
    private var binding: MdSelectPhotoEditorBinding? = null

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resizeToScreen()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = MdSelectPhotoEditorBinding.inflate(inflater)
        this.binding = binding
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resizeToScreen()
        binding?.ivContent?.display(arguments?.getString("imageUrl"))
        binding?.ivClose?.setOnClickListener { dismiss() }
        if (arguments?.getBoolean("closeAble") == true) {
            binding?.rootView?.setOnClickListener { dismiss() }
        }
    }

    fun resizeToScreen() {
        val screenSize = DeviceUtil.getScreenSize(context)
        // The usable area is the screen minus a 20dp margin on each side.
        var h = screenSize.height - DeviceUtil.dp2px(20f) * 2
        var w = screenSize.width - DeviceUtil.dp2px(20f) * 2

        val ratio = 280f / 390f
        val hToW = (h * ratio).toInt()
        var width: Int
        var height: Int
        // The box is sized by whichever side limits it. For example, with h=1600 and w=1000,
        // h*ratio is about 1148, which exceeds w. So width becomes 1000 and height becomes
        // 1000/ratio, about 1392.
        if (hToW > w) {
            width = w
            height = (width / ratio).toInt()
        } else {
            height = h
            width = (height * ratio).toInt()
        }

        binding?.rootView?.layoutParams?.apply {
            this.width = width
            this.height = height
        }
    }

    companion object {
        /**
         * closeAble defaults to false, so only the close button dismisses the dialog.
         */
        fun newInstance(imageUrl: String, closeAble: Boolean = false): TipsDialog {
            val tipsDialog = TipsDialog()
            tipsDialog.arguments = bundleOf(
                "imageUrl" to imageUrl,
                "closeAble" to closeAble
            )
            return tipsDialog
        }
    }
}
