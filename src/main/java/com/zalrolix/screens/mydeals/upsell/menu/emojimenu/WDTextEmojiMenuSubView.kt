package com.zalrolix.screens.mydeals.upsell.menu.emojimenu

import android.content.Context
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
