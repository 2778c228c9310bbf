/*
 * Applies an asynchronous result to a view, chosen by kind: a bitmap is set on an ImageView, or a
 * header event is passed to a pop list.
 */
package app.ui.callbacks

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.view.CustomPopListView
import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText

class ViewValueCallback(
    val kind: Int,
    val view: View
) : (Any?) -> Unit {
    override fun invoke(res: Any?) {
        // 0: show a loaded bitmap; otherwise: react to the pop list's header text
        when (kind) {
            0 -> (view as ImageView).setImageBitmap(res as Bitmap?)
            else -> {
                val popListView = view as CustomPopListView
                val text = res as PopListHeaderEditText
                // The header listener and the header click handling run only when the header text
                // view has no focus; while it has focus, the result is ignored.
                if (!popListView.binding.textView.isFocused) {
                    popListView.onHeaderTextListener?.invoke(popListView.binding.textView)
                    popListView.handleHeaderClick()
                }
            }
        }
    }
}
