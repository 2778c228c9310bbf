/*
 * Intro screen for pre-written messages that inflates its layout, loads the configured intro image
 * and styles the try button. Taps on the button go to a ClickDispatchListener built from this
 * fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CustomizerMenuView
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager

class PreWrittenFragment : Fragment() {
    val menuHandler = ActionDispatcher(this, 27)

    @JvmField var cardCustomizeClickListener: CustomizerMenuView.CardCustomizeClickListener? = null

    /**
     * apply runs the setup on the inflated root and then returns that same root as the fragment's
     * view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.md_fragment_prewritten, container, false).apply {
        val imageView = findViewById<ImageView>(R.id.md_bg_intro_message)
        // The config object is nullable, so when it is absent the image loader receives a null
        // URL.
        MDResourceHelper.getInstance().loadImageFullSize(ChatGPTConfigManager.chatGPTConfig?.introduceImageUrl, imageView, null)
        findViewById<AppCompatButton>(R.id.btnTry).apply {
            // The semibold font is read from the app's assets again each time the view is created.
            typeface = Typeface.createFromAsset(AppInfo.getApplication().assets, "fonts/ProximaNova-SemiBold.otf")
            // this@PreWrittenFragment passes the fragment, not the button that apply makes the
            // receiver, to the listener.
            setOnClickListener(ClickDispatchListener(this@PreWrittenFragment, 14))
        }
    }
}
