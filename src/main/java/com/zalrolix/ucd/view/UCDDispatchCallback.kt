/*
 * Packs several one-argument actions into one function object. The kind fixed at construction
 * picks a branch, and that branch casts both the stored target and the incoming argument to its
 * own types, so pairing a kind with the wrong target or argument throws ClassCastException on
 * invoke. Kinds 0 and 4 act only on a true argument, which fits the page-title handler passing
 * kind 4 to onCheckDataComplete.
 */
package com.zalrolix.ucd.view

/**
 * One-argument callback used by the UCD views; [kind] selects what is done with [target].
 */
class UCDDispatchCallback(val target: Any?, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: kotlin.Any?) {
        when (kind) {
            0 -> {
                val adapter = target as com.zalrolix.ucd.view.UCDEditDesignView.MenuAdapter
                if (p1 as kotlin.Boolean) {
                    adapter.moveToNextTab()
                }
            }
            1 -> {
                val colorItems = target as java.util.ArrayList<androidx.compose.ui.graphics.Color>
                val drawScope = p1 as androidx.compose.ui.graphics.drawscope.DrawScope
                // Each colour fills a 45-degree wedge running clockwise from the top: index 0
                // spans -90 to -45 and index 7 ends at 270, so eight colours close the circle. The
                // oval is twice the canvas size and shifted back by half of it, which centres it
                // on the canvas and pushes its rim past the edges.
                colorItems.forEachIndexed { index, item_color ->
                    drawScope.drawArc(
                        color = item_color,
                        startAngle = -90f + 45f * index,
                        sweepAngle = 45f,
                        useCenter = true,
                        size = androidx.compose.ui.geometry.Size(drawScope.size.width * 2f, drawScope.size.height * 2f),
                        topLeft = androidx.compose.ui.geometry.Offset(-drawScope.size.width / 2, -drawScope.size.height / 2)
                    )
                }
            }
            2 -> {
                val editView = target as com.zalrolix.ucd.view.TextItemEditView
                val editText = p1 as com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText
                editView.focusedEditText = editText
                // Selecting all before focusing lets the first keystroke replace the existing text
                // once the keyboard is up.
                editText.selectAll()
                editText.requestFocus()
                com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil.showSoftKeyboard(editText.context, editText)
            }
            3 -> {
                // A null view is skipped, and a null bitmap clears the image.
                val imageView = target as android.widget.ImageView?
                val item_photo = p1 as android.graphics.Bitmap?
                imageView?.setImageBitmap(item_photo)
            }
            4 -> {
                val pageTitleView = target as com.zalrolix.ucd.view.UCDPageTitleView
                if (p1 as kotlin.Boolean) {
                    pageTitleView.clickBack()
                }
            }
            else -> {
                val childFragmentManager = target as androidx.fragment.app.FragmentManager
                val tag = p1 as String
                com.zalrolix.ucd.fragment.CompValueDialog.newInstance(tag).show(childFragmentManager, null as String?)
            }
        }
    }
}
