/*
 * Builds the edit button for a dynamic product page cell and styles and labels it from the cell's
 * params. createLayoutParams and createView both choose between the "warning_space_edit",
 * "warning_space_edit_qty" and "edit_button" entries, so the two must agree on which case applies.
 * When the chosen entry has a notice, the button is wrapped with an info icon and a warning box
 * that starts invisible. Otherwise the bare button is returned. The button is kept in editView,
 * and refresh later reads it to enable the button only when the current item has photos, so
 * refresh must not run before createView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.gallerylib.widget.SwitchFunction0
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.utils.getDrawable
import com.zalrolix.utils.getSelectorDrawable
import app.clicks.ClickDispatcher
import kotlin.jvm.internal.Ref

class EditButtonFactory(properties: IDynamicControlLayoutViewFactory.Properties) :
    IDynamicControlLayoutViewFactory(properties) {
    /**
     * Assigned in createView and read by refresh, so reading it before createView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var editView: AppCompatTextView

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val context = designUiCell
        val hasWarningSpaceEdit = context.params.containsKey("warning_space_edit")
        val hasWarningSpaceSui = context.params.containsKey("warning_space_edit_qty")
        // Either warning-space key turns the button into a weighted cell in a horizontal row:
        // width 0 with weight 2.2, the parent's full height, and centred.
        return if (hasWarningSpaceEdit || hasWarningSpaceSui) {
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                weight = 2.2f
                gravity = Gravity.CENTER
            }
        } else {
            // This branch reads the notice only from "edit_button", which matches createView,
            // since createView uses that entry when neither warning key is present.
            val editButtonParam = context.params["edit_button"]
            val noticeText = editButtonParam?.notice
            val isSingleLine = noticeText.isNullOrEmpty()
            // With no notice the button is a fixed 46dp row with a 12dp top margin. With a notice
            // the height wraps the stacked warning box and button, and the margin drops to 0.
            val btnHeight = if (isSingleLine) DeviceUtil.dp2px(46f) else ViewGroup.LayoutParams.WRAP_CONTENT
            return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, btnHeight)
                .apply {
                    topMargin = if (isSingleLine) DeviceUtil.dp2px(12f) else DeviceUtil.dp2px(0f)
                }
        }
    }

    override fun createView(layout: LinearLayout?): View {
        val context = designUiCell
        val hasWarningSpaceEdit = context.params.containsKey("warning_space_edit")
        val hasWarningSpaceSui = context.params.containsKey("warning_space_edit_qty")
        // "warning_space_edit" takes precedence over "warning_space_edit_qty", which takes
        // precedence over "edit_button". If the chosen key maps to nothing, editParam is null and
        // every styled value below falls back to its default.
        val editParam =
            if (hasWarningSpaceEdit) context.params["warning_space_edit"]
            else if (hasWarningSpaceSui) context.params["warning_space_edit_qty"]
            else context.params["edit_button"]

        fragment.apply {
            val editView = AppCompatTextView(fragment.requireActivity(), null).apply {
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                gravity = Gravity.CENTER
                maxLines = 1
                // The text shrinks in 1sp steps between 18sp and 8sp to fit on one line, so a long
                // label gets smaller instead of wrapping.
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                    this,
                    8,
                    18,
                    1,
                    TypedValue.COMPLEX_UNIT_SP
                )

                val borderColor = editParam?.borderColor
                // Without a border colour the shape_qty_stroke resource is used. With a border
                // colour, a selector is built from two drawables, each with 4dp corners and a
                // 1.25dp stroke in that colour: one has a transparent fill and the other has a
                // color_eeeeeeee fill.
                if (borderColor.isNullOrEmpty()) {
                    setBackgroundResource(R.drawable.shape_qty_stroke)
                } else {
                    background = getSelectorDrawable(
                        getDrawable(
                            resources.getColor(android.R.color.transparent, null), ColorUtil.colorWithHexString(borderColor),
                            DeviceUtil.dp2px(4f).toFloat(),
                            DeviceUtil.dp2px(1.25f)
                        ),
                        null,
                        getDrawable(
                            resources.getColor(R.color.color_eeeeeeee, null),
                            ColorUtil.colorWithHexString(borderColor),
                            DeviceUtil.dp2px(4f).toFloat(),
                            DeviceUtil.dp2px(1.25f)
                        )
                    )
                }
                DeviceUtil.dp2px(8f).apply {
                    setPadding(this, 0, this, 0)
                }

                // The click goes through ClickDispatcher with the chosen param and this factory,
                // so the handler receives the same entry that was used for styling.
                setOnClickListener(ClickDispatcher(27, editParam, this@EditButtonFactory))

                // A missing or empty text falls back to the literal "Edit". In the same way, a
                // missing colour falls back to colorPrimary below.
                text = if (editParam?.text.isNullOrEmpty()) "Edit" else editParam?.text

                val textColor = editParam?.color
                val color = if (textColor.isNullOrEmpty()) {
                    fragment.requireActivity().resources.getColor(R.color.colorPrimary, null)
                } else ColorUtil.colorWithHexString(textColor)
                setTextColor(color)
            }
            // Stored before the notice check so that refresh can reach the button whether it is
            // returned bare or nested inside the wrapper.
            this@EditButtonFactory.editView = editView

            val warningMessage = editParam?.notice
            // With no notice there is no wrapper and the bare button is the whole view, which
            // matches the 46dp single-line params.
            if (warningMessage.isNullOrEmpty()) {
                return editView
            }

            // vertical linear layout
            val accentColor = fragment.requireActivity().resources.getColor(R.color.colorPrimary, null)
            val context = fragment.requireActivity()
            val containerLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            // reference to the warning box, filled in once the box is built
            val warningContainerRef = Ref.ObjectRef<LinearLayout>()
            // The toggle function captures the reference rather than the box, because the box does
            // not exist yet. The reference's element is assigned once the box is filled, before
            // the view is returned.
            val toggleString = SwitchFunction0(warningContainerRef, 8)

            // warning information box
            val padding = DeviceUtil.dp2px(8f)
            val cornerRadius = DeviceUtil.dp2px(4f).toFloat()
            val strokeWidth = DeviceUtil.dp2px(1.5f)
            // Uses the primary colour at alpha 26 of 255, roughly 10% opacity, as the box fill,
            // with the full primary colour for the stroke.
            val backgroundColor =
                Color.argb(26, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor))

            val box = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = DeviceUtil.dp2px(8f)
                }
                background = GradientDrawable().apply {
                    setColor(backgroundColor)
                    setCornerRadius(cornerRadius)
                    setStroke(strokeWidth, accentColor)
                }
            }

            val infoIcon = ImageView(context).apply {
                setImageResource(R.drawable.ucd_pdp_info_icon)
                imageTintList = ColorStateList.valueOf(accentColor)
                layoutParams = LinearLayout.LayoutParams(
                    DeviceUtil.dp2px(16f),
                    DeviceUtil.dp2px(16f)
                ).apply {
                    // The icon has no gravity of its own, so it sits at the top of the box. Its
                    // top margin equals the message's vertical padding, which lines it up with the
                    // first line of text.
                    marginStart = DeviceUtil.dp2px(8f);topMargin = padding
                    marginEnd = DeviceUtil.dp2px(8f);bottomMargin = DeviceUtil.dp2px(8f)
                }
            }

            val messageView = AppCompatTextView(context).apply {
                text = warningMessage
                setTextColor(context.resources.getColor(R.color.text_colors_primary_black, null))
                textSize = 13f
                // Width 0 with weight 1 gives the message all the space left between the two
                // icons, so longer notices wrap onto more lines.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                typeface = Typeface.DEFAULT_BOLD
                setPadding(0, padding, 0, padding)
            }

            val closeIcon = AppCompatTextView(context).apply {
                val size = DeviceUtil.dp2px(24f)
                // A multiplication-sign character serves as the close glyph in a 24dp square.
                text = "\u00d7"
                textSize = 18f
                setTextColor(fragment.resources.getColor(R.color.text_colors_primary_black, null))
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(size, size).apply {
                    marginStart = DeviceUtil.dp2px(4f)
                    marginEnd = DeviceUtil.dp2px(2f)
                    gravity = Gravity.TOP
                }
                // The click goes to ClickDispatchListener with the toggle function, and that
                // function reaches the box only through the shared reference.
                setOnClickListener(ClickDispatchListener(toggleString, 26))
            }

            box.apply {
                addView(infoIcon)
                addView(messageView)
                addView(closeIcon)
            }

            warningContainerRef.element = box
            // The box starts INVISIBLE rather than GONE, so it keeps its space above the button
            // row from the first layout pass.
            box.visibility = View.INVISIBLE

            val editLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                // Inside the wrapper the button fills the remaining row width at a fixed height of
                // 40dp.
                addView(editView, LinearLayout.LayoutParams(0, DeviceUtil.dp2px(40f), 1f))
                // This second info icon, 24dp with 4dp padding, sits beside the button, and its
                // click passes the box itself to ClickDispatchListener.
                val infoIcon = ImageView(context).apply {
                    setImageResource(R.drawable.ucd_pdp_info_icon)
                    imageTintList = ColorStateList.valueOf(accentColor)
                    val size = DeviceUtil.dp2px(24f)
                    val padding = DeviceUtil.dp2px(4f)
                    setPadding(padding, padding, padding, padding)
                    layoutParams = LinearLayout.LayoutParams(size, size).apply {
                        gravity = Gravity.CENTER_VERTICAL
                        marginStart = DeviceUtil.dp2px(8f)
                    }
                    setOnClickListener(ClickDispatchListener(box, 25))
                }
                addView(infoIcon)
            }

            containerLayout.apply {
                // The box is added first so that the warning stacks above the button row.
                addView(box)
                addView(editLayout)
            }
            return containerLayout
        }
    }

    override fun refresh() {
        val pcuItem = DynamicPCUManager.getInstance().currentPcu
        // Nothing changes unless a current PCU exists, it is enabled, and an item is returned for
        // the fragment's templateId. In that case the button is enabled exactly when that item has
        // photos.
        if (pcuItem != null && pcuItem.enabled) {
            DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)?.let {
                editView.isEnabled = it.hasPhotos()
            }
        }
    }
}
