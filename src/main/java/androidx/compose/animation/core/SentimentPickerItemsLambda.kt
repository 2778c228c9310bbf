/*
 * Rebuilds the option list of a picker sheet and updates a preview: kind 2 works on an image
 * slot's candidates, kind 3 on the layout's backgrounds, and every other kind does nothing. Each
 * of these two branches first pushes the current choice to the fragment's pcuView. It then clears
 * the shared items list and refills it with one SheetTextItem per option, flagging the entries
 * that match item. Finally it hands that same list to the dialog content.
 */
package androidx.compose.animation.core

import android.text.TextUtils


import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SentimentPickerByCandidatesFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.SentimentPickerFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot

import java.util.ArrayList

import org.json.JSONObject

/**
 * a selects the branch in invoke; what b to e hold depends on it, and wrong types throw
 * ClassCastException. Kinds that no caller builds (the infinite transition's own lambdas, which
 * stand in that library, and another version's price filter) are left out.
 */
class SentimentPickerItemsLambda(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
    @JvmField val a: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when (a) {
            2 -> {
                // SentimentPickerByCandidatesFactory
                val slot = b as DynamicPngSlot
                val item = c as DynamicItem
                val factory = d as SentimentPickerByCandidatesFactory
                val items = e as ArrayList<SheetTextItem>

                // 找到当前选中候选项的 URL
                var selectFilter = ""
                // The first match wins. With no match, selectFilter stays the empty string and is
                // still passed to setSlotImage. TextUtils.equals treats two nulls as equal.
                for (candidate in slot.candidates) {
                    if (TextUtils.equals(item.getCandidate(slot.slotName), candidate.name)) {
                        selectFilter = candidate.url
                        break
                    }
                }

                // 更新 PCUView
                factory.fragment.pcuView?.setSlotImage(slot.slotName, selectFilter)
                // The refresh runs even when pcuView is null and the image call above was skipped.
                factory.fragment.refreshPCUView()

                // 填充 items
                items.clear()
                // items was just cleared, so it ends up holding only this slot's candidates.
                // Example: with current candidate B among A, B and C, there are three entries and
                // only B is flagged; duplicate names would all be flagged.
                for (candidate in slot.candidates) {
                    // Each entry's ext carries the slot name and that candidate's URL.
                    val ext = JSONObject()
                    ext.put("png_slot_id", slot.slotName)
                    ext.put("url", candidate.url)
                    items.add(
                        SheetTextItem(
                            candidate.title,
                            candidate.name,
                            ext,
                            TextUtils.equals(candidate.name, item.getCandidate(slot.slotName))
                        )
                    )
                }
                factory.dialog.content.setData(items)
                Unit
            }
            3 -> {
                // SentimentPickerFactory
                val layout = b as DynamicLayout
                val item = c as DynamicItem
                val factory = d as SentimentPickerFactory
                val items = e as ArrayList<SheetTextItem>

                // 更新预览背景图
                layout.findBackground(item.backgroundId)?.let { filter ->
                    factory.fragment.pcuView?.setBackgroundImage(filter.background)
                }

                // 填充 items
                items.clear()
                // The preview stays unchanged when findBackground returns null, but the list is
                // rebuilt either way. There is one entry per background, with its foreground as
                // the third argument, flagged when its backgroundId equals item's. The cast throws
                // if backgrounds is not an ArrayList.
                for (background in layout.backgrounds as ArrayList<DynamicBackground>) {
                    items.add(
                        SheetTextItem(
                            background.title,
                            background.backgroundId,
                            background.foreground,
                            TextUtils.equals(background.backgroundId, item.backgroundId)
                        )
                    )
                }
                // The dialog receives the same list instance that was just cleared and refilled.
                factory.dialog.content.setData(items)
                Unit
            }
            else -> Unit
        }
    }
}
