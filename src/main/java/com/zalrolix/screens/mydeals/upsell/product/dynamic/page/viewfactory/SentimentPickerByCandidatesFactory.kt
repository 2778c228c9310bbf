/*
 * Shows a "change design" text button for the layout slot whose url is "sentiment_picker", and on
 * tap opens a bottom-sheet picker listing that slot's candidates. initTextView finds the current
 * DynamicItem by the fragment's templateId and its DynamicLayout by template name and layout id,
 * and hides the button when no such slot exists. refresh reruns it on the same TextView. The
 * dialog is created once per factory and reused, while each createView makes a new TextView that
 * replaces the stored one.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.animation.core.SentimentPickerItemsLambda
import androidx.compose.foundation.layout.TextPickerSelectCallback
import androidx.compose.runtime.TextPickerConfirmCallback
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialog
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout
import com.zalrolix.utils.NoDoubleClickListener
import org.json.JSONObject
import unnamed.DispatchAction

class SentimentPickerByCandidatesFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * Created on the first createView and reused after that, so this factory owns a single picker
     * sheet.
     */
    lateinit var dialog: BottomSheetTextPickerDialog

    lateinit var textView: TextView

    override fun createView(container: LinearLayout?): View {
        if (!::dialog.isInitialized) {
            dialog = BottomSheetTextPickerDialog(fragment.requireActivity())
        }

        // Unlike requireActivity above, activity!! throws NullPointerException when the fragment
        // has no activity.
        val activity = fragment.activity!!
        textView = TextView(activity)
        initTextView(textView)

        return this.textView
    }

    override fun refresh() {
        initTextView(textView)
    }

    fun initTextView(textView: TextView) {
        val dynamicItem: DynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)

        val layout: DynamicLayout? = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
        val slot = sentimentSlot(layout)
        // The view is only hidden, not removed, so refresh can show it again once the layout has a
        // matching slot.
        if (null == slot) {
            textView.visibility = View.GONE
            return
        }

        textView.visibility = View.VISIBLE
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textView.textSize = getTextSizeByUiParam(viewParam)
        textView.gravity = Gravity.CENTER
        textView.text = fragment.requireActivity().resources.getString(R.string.TXT_CHANGE_DESIGN)
        textView.setTextColor(fragment.requireActivity().resources.getColor(R.color.colorPrimary, null))
        textView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onDebouncedClick(v: View) {
                // A second tap while the sheet is open does nothing, so its data and listeners are
                // not rebuilt while it is in use.
                if (dialog.isShowing()) return

                val data1 = mutableListOf<SheetTextItem>()

                // The item and layout are read again at tap time, so the list reflects changes
                // made after the view was set up. If the slot is gone by then, the tap is ignored.
                val currentItem: DynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)

                val dynamicLayout: DynamicLayout = DynamicPCUManager.getInstance().getLayout(currentItem.templateName, currentItem.layoutId)
                val slot = sentimentSlot(dynamicLayout) ?: return

                for (candidate in slot.candidates.orEmpty()) {
                    // Each entry uses the candidate name as its key and carries the slot id and
                    // the candidate url as JSON. It is marked selected when its name equals the
                    // item's current candidate for that slot.
                    val key = candidate.name
                    val json = JSONObject()
                    json.put("png_slot_id", slot.slotName)
                    json.put("url", candidate.url)
                    val title = candidate.title
                    // Example: with candidates "a" and "b" and the item's current candidate "b",
                    // only the second entry is selected. Null candidates give an empty list.
                    val selected = key == currentItem.getCandidate(slot.slotName)
                    data1.add(SheetTextItem(title, key, json, selected))
                }
                dialog.content.setData(data1)

                // This listener is never set on the content directly; it is reached only through
                // the wrappers assigned below, which also receive the dialog.
                val listener = BottomSheetTextPickerContent.SelectListener(
                    CandidatesPickerAction(this@SentimentPickerByCandidatesFactory, 0),
                    CandidatesPickerAction(this@SentimentPickerByCandidatesFactory, 1),
                    SentimentPickerItemsLambda(slot, currentItem, this@SentimentPickerByCandidatesFactory, data1, 2)
                )
                val pickerDialog = dialog
                // The content's callbacks wrap the listener together with the dialog
                pickerDialog.content.selectListener =
                    BottomSheetTextPickerContent.SelectListener(
                        TextPickerSelectCallback(listener, 21),
                        TextPickerConfirmCallback(8, pickerDialog, listener),
                        { DispatchAction(26, pickerDialog, listener).invoke() }
                    )

                // show runs last, after the data and selectListener have been replaced, so the
                // sheet opens with this tap's entries and callbacks.
                dialog.show()
            }
        })
    }


    /** The layout's sentiment picker slot that offers candidates, or has none listed. */
    private fun sentimentSlot(layout: DynamicLayout?) =
        layout?.pngSlots?.firstOrNull { it.url == "sentiment_picker" && (it.candidates?.isNotEmpty() ?: true) }
}
