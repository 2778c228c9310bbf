/*
 * Builds one of three caption menu sub-views from a Context, chosen by kind: 0 gives a font list,
 * 1 gives the retro toggle panel, and any other value gives the emoji menu. After it is built,
 * each view is linked back to the tab view. The font and emoji views take the tab's caption change
 * listener. The retro view is stored on the tab as its retroMenu.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import android.content.Context
import android.content.ContextWrapper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.EmojiMenuContent
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.MenuEmojiViewModel
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.WDTextEmojiMenuSubView

/**
 * Implements Function1 so an instance can be passed wherever a (Context) -> View is expected. The
 * kind is fixed when the instance is made, so one factory always builds the same sort of view.
 */
class CaptionSubViewFactory(
    val tabView: WDCaptionMenuTabView,
    val kind: Int,
) : Function1<android.content.Context, android.view.View> {
    override fun invoke(p1: android.content.Context): android.view.View = when (kind) {
        0 -> {
            val view = WDTextFontMenuSubView(p1).apply {
                // The view starts with no fonts. A single FontAdapter instance is then stored on
                // the sub-view and also set on the RecyclerView.
                fonts = null
                layoutInflater.inflate(R.layout.md_menu_caption_font, this, true)
                val list = findViewById<RecyclerView>(R.id.list_font)
                val fontsAdapter = FontAdapter()
                adapter = fontsAdapter
                list.adapter = fontsAdapter
                list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                list.setBackgroundResource(R.color.clrBottomTabMenuBackground)
                // Row taps go to a CaptionPickerListener that holds this sub-view. No other click
                // handling is set on the list here.
                ItemClickSupport.addTo(list).setOnItemClickListener(CaptionPickerListener(this))
            }
            // The listener reference is read from tabView once, at build time. If the tab's
            // listener is replaced later, this view keeps the old one.
            view.onCaptionChangeListener = tabView.captionChangeListener
            view
        }
        1 -> {
            val mRetroMenuSubView = WDRetroMenuSubView(p1).apply {
                // With attachToRoot true, inflate returns the root, so retroToggle is this
                // sub-view itself and the lookups below search its new children.
                val retroToggle = layoutInflater.inflate(R.layout.md_menu_retro_toggle, this, true)
                apply {
                    // The names cross over. The location overlay and location switch go to the
                    // second slots, and the date overlay and date switch go to the first slots.
                    // The apply-all switch goes to the third slot.
                    val overlayView = retroToggle.findViewById<FrameLayout>(R.id.location_not_available)
                    secondOverlay = overlayView
                    val dateOverlayView = retroToggle.findViewById<FrameLayout>(R.id.date_not_available)
                    firstOverlay = dateOverlayView
                    secondSwitch = retroToggle.findViewById<SwitchCompat>(R.id.retro_switcher_location)
                    val dateSwitch = retroToggle.findViewById<SwitchCompat>(R.id.retro_switcher_date)
                    firstSwitch = dateSwitch
                    thirdSwitch = retroToggle.findViewById<SwitchCompat>(R.id.retro_switcher_apply_all)

                    // The location overlay gets click kind 0 and the date overlay gets kind 1.
                    // Only the date switch gets a checked-change listener (kind 3); the location
                    // and apply-all switches get none here.
                    overlayView.setOnClickListener(RetroClickListener(this, 0))
                    dateOverlayView.setOnClickListener(RetroClickListener(this, 1))
                    dateSwitch.setOnCheckedChangeListener(RetroCheckedListener(this, 3))
                }
            }
            tabView.retroMenu = mRetroMenuSubView
            mRetroMenuSubView
        }
        else -> {
            val wDTextEmojiMenuSubView = WDTextEmojiMenuSubView(p1).apply {
                layoutInflater.inflate(R.layout.layout_emoji_menu_content, this, true)

                // The loop stops at the first AppCompatActivity, or when the context is no longer
                // a ContextWrapper. If no activity is found, viewmodel stays null.
                var activity: AppCompatActivity? = null
                var context: Context = p1

                // Walk up the context wrappers to find the hosting activity
                while (context is ContextWrapper) {
                    if (context is AppCompatActivity) {
                        activity = context
                        break
                    }
                    context = context.baseContext
                }

                activity?.let {
                    // Scoping to the activity means every emoji sub-view built in the same
                    // activity shares one MenuEmojiViewModel.
                    viewmodel = ViewModelProvider(it).get(MenuEmojiViewModel::class.java)
                }

                // The Compose content gets the sub-view itself and reads its viewmodel, which may
                // be null.
                findViewById<ComposeView>(R.id.compose_view).setContent {
                    EmojiMenuContent(this@apply)
                }
            }
            wDTextEmojiMenuSubView.onCaptionChangeListener = tabView.captionChangeListener
            wDTextEmojiMenuSubView
        }
    }
}
