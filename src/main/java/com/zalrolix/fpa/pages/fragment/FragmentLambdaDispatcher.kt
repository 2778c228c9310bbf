/*
 * Serves as one shared callback object whose id picks among thirty bodies. Most bodies cast their
 * two arguments to model types and return Unit without using them. Ids 11 and 20 compute a value,
 * and ids 9, 10, 12, 13, 14 and 24 pass both arguments with a composable block to composeBody. The
 * casts still run in the no-op cases, so a wrongly typed argument, or null where the cast is
 * non-nullable, throws.
 */
@file:OptIn(ExperimentalMaterial3Api::class, androidx.compose.runtime.InternalComposeApi::class)

package com.zalrolix.fpa.pages.fragment

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.microsoft.clarity.modifiers.clarityMask
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterLoadingScreen
import com.zalrolix.swbusiness.components.categories.views.DisclaimerView
import com.zalrolix.ucd.fragment.UCDNonDataUIState
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.UCDZOrder
import com.zalrolix.ucd.view.CustomColorView

import org.json.JSONObject
import unnamed.composeBody

/**
 * Shared two-argument lambda for several callbacks and composable slots; [id] selects the body.
 * Most callbacks only check their arguments and do nothing else.
 */
class FragmentLambdaDispatcher(
    @JvmField val id: Int,
) : Function2<Any?, Any?, Any?> {
  /**
   * The return type is Any? because ids 11 and 20 return values and the composeBody cases return
   * whatever composeBody returns; every other id returns Unit.
   */
  override fun invoke(p0: Any?, p1: Any?): Any? {
        return when(id) {
            0 -> {
                // Ids 0 to 3 take a non-null ShoppingCartItem; id 0 allows a null MainOption,
                // while ids 1 to 3 require a non-null ShoppingCartUpselling.
                val item = p0 as ShoppingCartItem
                val option = p1 as MainOption?
                Unit
            }
            1 -> {
                val item = p0 as ShoppingCartItem
                val upselling = p1 as ShoppingCartUpselling
                Unit
            }
            2 -> {
                val item = p0 as ShoppingCartItem
                val upselling = p1 as ShoppingCartUpselling
                Unit
            }
            3 -> {
                val item = p0 as ShoppingCartItem
                val upselling = p1 as ShoppingCartUpselling
                Unit
            }
            4 -> {
                // Ids 4 and 6 accept a null photo and a null path, and ids 5 and 7 do the same for
                // text objects, so null alone never makes these throw.
                val photo = p0 as PhotoObject?
                val newPath = p1 as String?
                Unit
            }
            5 -> {
                val textObject = p0 as TextObject?
                val txt = p1 as String?
                Unit
            }
            6 -> {
                val photo = p0 as PhotoObject?
                val newPath = p1 as String?
                Unit
            }
            7 -> {
                val textObject = p0 as TextObject?
                val txt = p1 as String?
                Unit
            }
            8 -> {
                // The edit result must be non-null; the upsell origin may be null.
                val editResult = p0 as EditTemplateResponse
                val from = p1 as MDUpsellFrom?
                Unit
            }
            // composeBody receives the raw arguments unchanged along with the content block.
            9 -> composeBody(p0, p1) {
                // Bottom sheet drag handle
                BottomSheetDefaults.DragHandle()
            }
            10 -> composeBody(p0, p1) {
                AIFilterLoadingScreen()
            }
            11 -> {
                // The key is only cast, so it must be a non-null String, but it does not affect
                // the result.
                val key = p0 as String
                // Maps are serialized to JSON text, other values pass through unchanged
                if (p1 is Map<*, *>) JSONObject(p1).toString() else p1
            }
            12 -> composeBody(p0, p1) {
                // The icon is drawn at 28 dp, tinted with colorPrimary, and carries the content
                // description "back to top" for accessibility services.
                Icon(painterResource(R.drawable.ic_back_to_top), "back to top", Modifier.size(28.dp),
                    colorResource(R.color.colorPrimary))
            }
            13 -> composeBody(p0, p1) {
                // The disclaimer is a fixed literal, so changing its wording means editing this
                // string.
                DisclaimerView(disclaimer =
                    "*Sale ends 11:59:59 pm Pacific Time on July 29, 2024.  Sale not valid on individual greeting cards. \u2020Custom design card services require additional processing time. Foil-stamped cards require 1 additional day to process.Orders placed after 5 PM Pacific Time require 1 additional day to process.")
            }
            14 -> composeBody(p0, p1) {
                CustomColorView()
            }
            15 -> {
                // Ids 15, 17, 18, 25 and 28 take a nullable photo and a non-null Boolean selection
                // flag; a null flag throws.
                val photoObj = p0 as PhotoObject?
                val selected = p1 as Boolean
                Unit
            }
            16 -> {
                // Ids 16 and 19 and the else branch take a non-null sub-template and an optional
                // state.
                val item = p0 as UCDSubTemplate
                val state = p1 as UCDNonDataUIState?
                Unit
            }
            17 -> {
                val photoObj = p0 as PhotoObject?
                val selected = p1 as Boolean
                Unit
            }
            18 -> {
                val photoObj = p0 as PhotoObject?
                val selected = p1 as Boolean
                Unit
            }
            19 -> {
                val item = p0 as UCDSubTemplate
                val state = p1 as UCDNonDataUIState?
                Unit
            }
            20 -> {
                // Returns the first object's zOrderValue as is; the second object, which may be
                // null, is never read, so the two are not compared.
                val data1 = p0 as UCDZOrder
                val data2 = p1 as UCDZOrder?
                data1.zOrderValue
            }
            21 -> {
                // This has the same shape as the photo selection ids, but takes a nullable text
                // object.
                val textObject = p0 as TextObject?
                val selected = p1 as Boolean
                Unit
            }
            22 -> {
                // Ids 22 and 26 accept both the photo and the text object as null.
                val data1 = p0 as PhotoObject?
                val data2 = p1 as TextObject?
                Unit
            }
            23 -> {
                // Ids 23 and 27 pair a nullable photo with a nullable sub-template.
                val photo = p0 as PhotoObject?
                val template = p1 as UCDSubTemplate?
                Unit
            }
            24 -> composeBody(p0, p1) {
                // Masks the hint text with clarityMask, keeping it out of Clarity session
                // recordings. The localized hint is read through FPLocalize on each composition.
                Text(FPLocalize.getString(R.string.ucd_type_your_comment), Modifier.clarityMask(),
                    colorResource(R.color.ucd_edit_hint), fontSize = 16.sp)
            }
            25 -> {
                val photo = p0 as PhotoObject?
                val selected = p1 as Boolean
                Unit
            }
            26 -> {
                val data1 = p0 as PhotoObject?
                val data2 = p1 as TextObject?
                Unit
            }
            27 -> {
                val photo = p0 as PhotoObject?
                val template = p1 as UCDSubTemplate?
                Unit
            }
            28 -> {
                val photo = p0 as PhotoObject?
                val selected = p1 as Boolean
                Unit
            }
            else -> {
                // Any id outside 0 to 28 falls here, including negative ones.
                val item = p0 as UCDSubTemplate
                val state = p1 as UCDNonDataUIState?
                Unit
            }
        }
    }
}
