/*
 * Runs one of eleven no-argument actions chosen by caseIndex, each casting target and argument to
 * the pair its case needs. Most cases act on an MDDesignerFragment: toggling a bottom sheet,
 * opening the quantity picker, showing an attribute description in an overlay, tracking a CTA
 * click, editing a text object, picking an orientation-specific product design for a photo, or
 * setting up a view with UCD data. The rest pass the argument to a stored callback or write it
 * into a MutableState. Since both values are captured at construction, the action can be handed to
 * UI code and run later without parameters.
 */
package com.zalrolix.ucd.fragment.carousel

import android.os.Bundle
import android.view.View
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.ucd.model.RasterObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.utils.UcdTrackingUtils
import com.zalrolix.views.SizeAndCountPickerDialog
import com.pelvobex.lib.network.responses.product.AttributeValue
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * A target or argument of the wrong type fails with ClassCastException when the action is invoked,
 * not when it is built.
 */
class MDDesignerDeferredAction(private val caseIndex: Int, private val target: Any?, private val argument: Any?) :
    () -> Unit {
    override fun invoke() {
        when (caseIndex) {
            0 -> {
                val fragment = target as MDDesignerFragment
                val callback = argument as DialogResultCallback
                fragment.lifecycleScope.launch {
                }
                callback.invoke(true)
            }

            1 -> {
                val fragment = target as MDDesignerFragment
                val sheetValue = argument as MutableState<SheetValue>
                // Expanded becomes Hidden; any other value becomes Expanded and also posts
                // MDDesignerRunnable case 1 on scrollView to run 200 ms later.
                sheetValue.value = if (sheetValue.value == SheetValue.Expanded) {
                    SheetValue.Hidden
                } else {
                    fragment.scrollView.postDelayed(MDDesignerRunnable(fragment, 1), 200L)
                    SheetValue.Expanded
                }
            }

            2 -> {
                val fragment = target as MDDesignerFragment
                val count = argument as MutableIntState
                val dialog = SizeAndCountPickerDialog().apply {
                    // ClickStateCallback gets the same MutableIntState that seeds the dialog.
                    resultListener = ClickStateCallback(fragment, count)
                    arguments = Bundle().apply {
                        // The starting count is clamped to at least 1, so a count of 0 opens at 1;
                        // minValue 1 and maxCount 100 bound the range.
                        putInt("count", max(1, count.intValue))
                        putString("type", "count")
                        putInt("minValue", 1)
                    }
                    maxCount = 100
                    title = fragment.getString(R.string.TXT_UPSELL_QUANTITY)
                }
                dialog.show(
                    fragment.parentFragmentManager,
                    "SizeAndCountPickerDialog"
                )
            }


            3 -> {
                val fragment = target as MDDesignerFragment
                val attributeId = argument as String?
                fragment.configurations?.pdpInfo?.attributes?.firstOrNull{
                    it.attributeId == attributeId
                }?.description?.also { description ->
                    val activity = fragment.requireActivity()
                    object : OverlayDialogue(
                        activity,
                        description
                    ) {} .apply {
                        setCancelable(true)
                        show()
                    }
                }

            }

            4 -> {
                val fragment: Fragment = target as MDDesignerFragment
                val action = argument as () -> Unit

                // Missing arguments or keys become empty strings, so the tracking call always runs
                // before the action.
                val productId = fragment.arguments?.getString("productId") ?: ""
                val designId = fragment.arguments?.getString("designId") ?: ""
                UcdTrackingUtils.ampTrackDesignerCtaClicked( productId, designId)
                action.invoke()
            }

            5 -> {
                val configId = argument as String?
                val code = target as (String?) -> Unit
                code.invoke(configId)
            }

            6 -> {
                val value = argument as AttributeValue?
                val designId = target as MutableState<String>
                // A null value or a null valueId sets the state to an empty string.
                designId.value = value?.valueId ?: ""
            }

            7 -> {
                val value = argument as RasterObject?
                val callback = target as (RasterObject?) -> Unit
                callback.invoke(value)
            }
            8 -> {
                val fragment = target as MDDesignerFragment
                val value = argument as TextObject
                fragment.editTextObject(value)
            }

            9 -> {
                //Orientation Product
                val fragment = target as MDDesignerFragment
                val photo = argument as Photo
                // Acts only while a selection is pending; the flag is cleared and isDesignApplied
                // is set before the lookup, so this happens once even if no design is found.
                if(OrientationProductDesignManager.isPendingSelection){
                    OrientationProductDesignManager.isPendingSelection = false
                    OrientationProductDesignManager.isDesignApplied = true
                    val item = fragment.configurations?.pdpInfo?.attributes?.firstOrNull{
                        it.name.equals("orientation", true)
                    }
                    val selectedValue = when {
                        // Square photos count as portrait, and names match ignoring case, so a
                        // value named "Portrait" is chosen for a square photo.
                        photo.isPortrait() || photo.isSquare -> {
                            item?.values?.firstOrNull {
                                it?.name.equals("portrait", true)
                            }
                        }
                        else -> {
                            item?.values?.firstOrNull {
                                it?.name.equals("landscape", true)
                            }
                        }
                    }

                    // If no orientation value matched, the lookup uses a null name; if no design
                    // is stored, nothing is selected.
                    val design = OrientationProductDesignManager.designsByOrientation[selectedValue?.name]
                    design?.also { selectDesign ->
                        fragment.selectProductDesign(selectDesign, null)
                    }

                }

            }

            else -> {
                // Any caseIndex outside 0 to 9 lands here.
                val fragment = target as MDDesignerFragment
                val view = argument as View
                fragment.initViewWithUCDData(view)
            }
        }
    }
}
