/*
 * Shows a "change design" text button that opens a bottom-sheet picker of the current layout's
 * backgrounds. On each tap it reads the current DynamicItem by the fragment's templateId and the
 * item's DynamicLayout. It then fills the sheet with one entry per background and installs the
 * selection callbacks before showing it. The button is always visible and is styled once in
 * createView. There is no refresh override, so it is not updated afterwards.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.text.TextUtils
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
import unnamed.DispatchAction

class SentimentPickerFactory(properties: Properties) : IDynamicControlLayoutViewFactory(properties) {

    /**
     * Created on the first createView and reused after that; a later createView returns a new
     * TextView but the same sheet.
     */
    lateinit var dialog: BottomSheetTextPickerDialog

    override fun createView(container: LinearLayout?): View {
        if (!::dialog.isInitialized) {
            dialog = BottomSheetTextPickerDialog(fragment.requireActivity())
        }

        val textview = TextView(fragment.requireActivity())

        textview.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textview.textSize = getTextSizeByUiParam(viewParam)
        textview.gravity = Gravity.CENTER
        textview.text = fragment.requireActivity().resources.getString(R.string.TXT_CHANGE_DESIGN)
        textview.setTextColor(fragment.requireActivity().resources.getColor(R.color.colorPrimary, null))
        textview.setOnClickListener(object : NoDoubleClickListener() {
            override fun onDebouncedClick(v: View) {
                // Taps while the sheet is up are ignored, so its list and callbacks are not
                // replaced while in use.
                if (dialog.isShowing()) return

                val data1 = mutableListOf<SheetTextItem>()

                val currentItem: DynamicItem =
                    DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)

                val dynamicLayout: DynamicLayout = DynamicPCUManager.getInstance()
                    .getLayout(currentItem.templateName, currentItem.layoutId)

                // Each entry uses backgroundId as its key and the background's foreground as its
                // payload. TextUtils.equals accepts nulls and treats two nulls as equal, so a
                // background without an id is marked selected when the item has no backgroundId
                // either. An empty backgrounds list gives an empty sheet.
                dynamicLayout.backgrounds.forEach { background ->
                    data1.add(
                        SheetTextItem(
                            background.title, background.backgroundId,
                            background.foreground,
                            TextUtils.equals(background.backgroundId, currentItem.backgroundId)
                        )
                    )
                }
                dialog.content.setData(data1)

                // Built from this factory and the layout and item read on this tap. It reaches the
                // content only through the wrappers below, which also receive the dialog.
                val listener = BottomSheetTextPickerContent.SelectListener(
                    SentimentPickerAction(this@SentimentPickerFactory, 0),
                    SentimentPickerAction(this@SentimentPickerFactory, 1),
                    SentimentPickerItemsLambda(dynamicLayout, currentItem, this@SentimentPickerFactory, data1, 3)
                )
                val pickerDialog = dialog
                // The content's callbacks wrap the listener together with the dialog
                pickerDialog.content.selectListener =
                    BottomSheetTextPickerContent.SelectListener(
                        TextPickerSelectCallback(listener, 21),
                        TextPickerConfirmCallback(8, pickerDialog, listener),
                        { DispatchAction(26, pickerDialog, listener).invoke() }
                    )

                // Shown only after the data and selectListener are set, so the sheet opens with
                // this tap's entries and callbacks.
                dialog.show()
            }
        })

        return textview
    }

}
