package com.zalrolix.screens.mydeals.upsell.menu.emojimenu

import android.content.Context
import androidx.compose.runtime.Composable
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDBaseCaptionMenuSubView

class WDTextEmojiMenuSubView(
    context: Context
) : WDBaseCaptionMenuSubView(context) {
    /**
     * Null when no AppCompatActivity was found while this view was built.
     */
    var viewmodel: MenuEmojiViewModel? = null

    companion object {
        const val DEFAULT_MODE = 0
    }
}

/**
 * The emoji menu of a caption menu: a picked emoji becomes the selection and goes to the menu's
 * caption listener.
 */
@Composable
fun EmojiMenuContent(subView: WDTextEmojiMenuSubView) {
    MenuEmojiContent(subView.viewmodel) { item ->
        subView.viewmodel?.selectedItem?.value = item
        subView.onCaptionChangeListener?.onEmojiSelected(item)
    }
}
