/*
 * Bundles a case number, three stored values and an int into one object that can be passed around
 * as a two-argument function. Each call to invoke branches on the case number and casts the stored
 * values back to the types that branch expects. In most branches it then calls one composable,
 * with p0 as the Composer and the stored int turned into changed flags. The secondary constructors
 * put their parameters into different slots, so where a value ends up depends on which constructor
 * built the object. Case 25 is not a composable call: it treats both call arguments as swap data
 * and the int as a position.
 */
package androidx.compose.foundation.text.contextmenu.internal

import android.content.res.Configuration
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.HandlePopup
import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.material3.TimePickerCustomLayout
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.painter.Painter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.LocalOwnersProvider
import com.alnoro.jallator.workflow.pages.bestphoto.compose.SelectionActionBar
import com.alnoro.jallator.workflow.pages.bestphoto.compose.SingleDatePickerButton
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.calendar.workflow.pages.calendarsize.BottomBtnContent
import com.zalrolix.calendar.workflow.pages.calendarsize.CustomEventListContent
import com.zalrolix.calendar.workflow.pages.calendarsize.DialogContent
import com.zalrolix.fpa.composeview.WallOptionItemView
import com.zalrolix.fpa.composeview.form.ComposeSelectPhotoEditor
import com.zalrolix.fpa.composeview.picker.ColorPickerModel
import com.zalrolix.fpa.dialog.CodeConflictDialog
import com.zalrolix.fpa.pages.fragment.FilterItemView
import com.zalrolix.fpa.pages.fragment.FilterListView
import com.zalrolix.fpa.pages.fragment.SearchHistory
import com.zalrolix.fpa.pages.fragment.searchView
import com.zalrolix.fpa.pages.fragment.ColorPicker
import com.zalrolix.fpa.viewmodel.UpgradesViewModel
import com.zalrolix.fplib.kt.menuItemRow
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.EmojiItem
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.MenuEmojiViewModel
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorDialog
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorState
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.ucd.fragment.carousel.MDCarouselFragment
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.ucd.model.Children
import com.zalrolix.ucd.model.ExtraOverlaysDetail
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.ucd.model.categorys.OverlayInfo
import com.zalrolix.ucd.view.UCDCalendarView
import com.zalrolix.ucd.view.UCDDragAdapter
import java.time.LocalDate
import kotlin.jvm.internal.Ref

/**
 * Shared two-argument lambda; [caseId] selects the body. Most bodies re-invoke a composable
 * with the stored arguments and [changed] flags on recomposition.
 */
class n private constructor(
    val caseId:Int,val firstArg: Any?, val secondArg: Any?, val thirdArg: Any?,val changed:Int) : (Any?, Any?) -> Any? {

    /**
     * Used for case 25. The adapter goes to firstArg, the reference to secondArg and the
     * sub-template to thirdArg. Here changed carries the swap position that case 25 forwards and
     * logs, not composer flags.
     */
    constructor(adapter: UCDDragAdapter, changed: Int, ref: Ref.ObjectRef<*>, subTemplate: UCDSubTemplate?) :
        this(25, adapter, ref, subTemplate, changed)

    /**
     * Keeps the parameters in slot order. Any caseId outside 0 to 26 falls through to the else
     * branch of invoke.
     */
    constructor(firstArg: Any?, secondArg: Any?, thirdArg: Any?, changed: Int, caseId: Int) :
        this(caseId, firstArg, secondArg, thirdArg, changed)

    /**
     * Takes the third slot's value as its second parameter. When the middle argument is a
     * Function0, Kotlin picks this overload over the previous one as the more specific, so that
     * function is stored in thirdArg, not secondArg. This matches the branches that cast thirdArg
     * to a no-argument function.
     */
    constructor(firstArg: Any?, thirdArg: Function0<*>, secondArg: Any?, changed: Int, caseId: Int) :
        this(caseId, firstArg, secondArg, thirdArg, changed)

    /**
     * Fixes caseId at 27, which no branch names, so invoke uses the else branch. That branch
     * passes thirdArg, firstArg and secondArg, which are this constructor's parameters in their
     * declared order.
     */
    constructor(thirdArg: Function0<*>, firstArg: Function0<*>, secondArg: Function0<*>, changed: Int) :
        this(27, firstArg, secondArg, thirdArg, changed)

    /**
     * p0 is the Composer in every branch except 25, and p1 is read only by cases 6, 7 and 25. A
     * stored value of the wrong class makes its cast throw ClassCastException. Casts to generic
     * function types check only the class, so wrong parameter types fail only when the function is
     * called.
     */
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when(caseId){
            0->{
                var firstArg = firstArg as TextContextMenuSession
                var secondArg = secondArg as TextContextMenuDataProvider
                var thirdArg = thirdArg as () -> Unit
                // Sets bit 0 of changed before calling updateChangedFlags; a stored value of 6,
                // for example, becomes 7. Every other composable branch builds its flags the same
                // way, except cases 5, 6 and 7.
                c(firstArg, secondArg, thirdArg, p0 as Composer, updateChangedFlags(changed or 0x1))
            }
            1->{
                var firstArg = firstArg as OffsetProvider
                var secondArg = secondArg as Alignment
                var thirdArg = thirdArg as Function2<Composer, Int, Unit>
                // Forwards the three values in stored order, so the offset provider, alignment and
                // content keep their constructor positions.
                HandlePopup(firstArg, secondArg, thirdArg, p0 as Composer, updateChangedFlags(changed or 0x1))
            }
            2->{
                var firstArg = firstArg as Function2<Composer, Int, Unit>
                var secondArg = secondArg as Function2<Composer, Int, Unit>
                var thirdArg = thirdArg as PaddingValues
                // Passes the two composable slots and the padding to a in the material3 package,
                // without changing their order.
                androidx.compose.material3.a(
                    firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            3->{
                var firstArg = firstArg as Function2<Composer, Int, Unit>
                var secondArg = secondArg as Function2<Composer, Int, Unit>
                var thirdArg = thirdArg as Function3<Any?, Composer, Int, Unit>
                // thirdArg must be a three-parameter function taking a value, the Composer and an
                // int. Only its class is checked here.
                TimePickerCustomLayout(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            4->{
                val firstArg =firstArg as LifecycleOwner
                val secondArg =secondArg as (Boolean) -> Unit
                val thirdArg =thirdArg as () -> Unit
                // Passes the owner, the Boolean callback and the no-argument callback in stored
                // order.
                androidx.compose.material3.internal.a(firstArg, secondArg, thirdArg, p0 as Composer, updateChangedFlags(changed or 0x1))
            }
            5->{
                val thiz = firstArg as ComposableLambdaImpl
                val scope = secondArg
                val content = thirdArg
                // Unlike the other branches, bit 0 is ORed after updateChangedFlags rather than
                // before. scope and content reach the lambda uncast, so their types are checked
                // only inside it.
                thiz.invoke(scope,content,p0 as Composer,updateChangedFlags(changed) or 1)
            }
            6->{
                val firstArg = firstArg as LifecycleOwner
                val secondArg = secondArg as LifecycleResumePauseEffectScope
                val thirdArg = thirdArg as (LifecycleResumePauseEffectScope.() -> Unit)
                // Returns the callee's result instead of Unit. It passes changed unmodified
                // together with p1 cast to Int, so the caller must supply an Int as the second
                // call argument.
                return androidx.lifecycle.compose.a(firstArg, secondArg, thirdArg, changed, p0 as Composer, p1 as Int)
            }
            7->{
                val firstArg = firstArg as LifecycleOwner
                val secondArg = secondArg as LifecycleStartStopEffectScope
                val thirdArg = thirdArg as (LifecycleStartStopEffectScope.() -> Unit)
                // Follows the same pattern as case 6 but with the start/stop effect scope: the
                // result is returned and p1 must be an Int.
                return androidx.lifecycle.compose.f(firstArg, secondArg, thirdArg, changed, p0 as Composer, p1 as Int)
            }
            8->{
                var firstArg = firstArg as NavBackStackEntry
                var secondArg = secondArg as SaveableStateHolder
                var thirdArg = thirdArg as Function2<Composer, Int, Unit>
                // Keeps the stored order: back stack entry, state holder, then content.
                LocalOwnersProvider(firstArg, secondArg, thirdArg, p0 as Composer, updateChangedFlags(changed or 0x1))
            }
            9->{
                var firstArg = firstArg as List<*>
                var secondArg = secondArg as Modifier
                var thirdArg = thirdArg as Function0<Unit>
                // Swaps the last two slots when calling: the list comes first, then the callback
                // from thirdArg, then the modifier from secondArg.
                SelectionActionBar(
                    firstArg,
                    thirdArg,
                    secondArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            10->{
                var firstArg = firstArg as LocalDate
                var secondArg = secondArg as Function1<LocalDate, Unit>
                var thirdArg = thirdArg as Modifier
                // Passed in stored order; the callback receives LocalDate values.
                SingleDatePickerButton(
                    firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            11->{
                var firstArg = firstArg as String
                var secondArg = secondArg as Function2<Composer, Int, Unit>
                var thirdArg = thirdArg as Function0<Unit>
                // Passes the String first, then the no-argument callback from thirdArg, then the
                // composable from secondArg, so the stored and passed orders differ.
                DialogContent(firstArg,
                    thirdArg,
                    secondArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            12->{
                var firstArg = firstArg as Set<*>
                var secondArg = secondArg as Function0<Unit>
                var thirdArg = thirdArg as Function0<Unit>
                // Both callbacks have the same type and are passed thirdArg first. If the two
                // slots were exchanged when the object is built, no cast would catch it and the
                // callbacks would silently trade places.
                BottomBtnContent(
                    firstArg,
                    thirdArg,
                    secondArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            13->{
                var firstArg = firstArg as List<*>
                var secondArg = secondArg as Set<*>
                var thirdArg = thirdArg as Function1<LocalDate, Unit>
                // The list, set and date callback pass through in stored order. The element types
                // of the list and set are not checked.
                CustomEventListContent(
                    firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            14->{
                var firstArg = firstArg as ExtraOverlaysDetail
                var secondArg = secondArg as String
                var thirdArg = thirdArg as Function1<ExtraOverlaysDetail, Unit>
                // Keeps the stored order; the callback takes an ExtraOverlaysDetail.
                WallOptionItemView(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            15->{
                var firstArg = firstArg as CategoryFilterViewData
                var secondArg = secondArg as Function2<CategoryFilterItem, CategoryFilterOption, Unit>
                var thirdArg = thirdArg as Function1<CategoryFilterItem, Unit>
                // The first callback takes an item and an option, the second only an item, and
                // both keep their slots.
                FilterListView(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            16->{
                var firstArg = firstArg as CategoryFilterItem
                var secondArg = secondArg as CategoryFilterOption
                var thirdArg = thirdArg as Function2<CategoryFilterItem, CategoryFilterOption, Unit>
                // The item, option and two-argument callback keep their stored order.
                FilterItemView(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1))
            }
            17->{
                var firstArg = firstArg as List<*>
                var secondArg = secondArg as Function1<String, Unit>
                var thirdArg = thirdArg as Function1<String, Unit>
                // Both callbacks take a String, so, as in case 12, the casts would not detect the
                // two slots being exchanged at construction.
                SearchHistory(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            18->{
                var firstArg = firstArg as FocusRequester
                var secondArg = secondArg as Function1<String, Unit>
                var thirdArg = thirdArg as Function1<String, Unit>
                // The same two String callbacks as in case 17, passed after the focus requester in
                // stored order.
                searchView(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1))
            }
            19->{
                var firstArg = firstArg as UpgradesViewModel
                var secondArg = secondArg as ColorPickerModel
                var thirdArg = thirdArg as MutableState<*>
                // MutableState is cast with a star type, so the kind of value it holds is not
                // checked here.
                ColorPicker(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1))
            }
            20->{
                var firstArg = firstArg as Painter
                var secondArg = secondArg as String
                var thirdArg = thirdArg as Function0<Unit>
                // The painter, label text and click callback keep their stored order.
                menuItemRow(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1))
            }
            21->{
                var firstArg = firstArg as MenuEmojiItem
                var secondArg = secondArg as MenuEmojiViewModel
                var thirdArg = thirdArg as () -> Unit
                // The item, view model and callback keep their stored order.
                EmojiItem(
                    firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            22->{
                var firstArg = firstArg as AIFilterErrorState
                var secondArg = secondArg as () -> Unit
                var thirdArg = thirdArg as () -> Unit
                // As in case 12, the two callbacks share a type and are passed thirdArg first,
                // then secondArg.
                AIFilterErrorDialog(
                    firstArg,
                    thirdArg,
                    secondArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            23->{
                var firstArg = firstArg as MDCarouselFragment
                var secondArg = secondArg as OverlayInfo
                var thirdArg = thirdArg as Configuration
                // Calls a member of the fragment stored in firstArg, so the fragment itself
                // travels as a slot value and the other two slots become the call's arguments.
                firstArg.OverlaySampleCompose(
                    secondArg,
                    thirdArg,
                    p0 as Composer, updateChangedFlags(changed or 1))
            }
            24->{
                val firstArg = firstArg as MDDesignerFragment
                val secondArg = secondArg as String
                val thirdArg = thirdArg as () -> Unit
                // Makes a member call on the stored fragment with the title text and the callback
                // from thirdArg; all three slots are used.
                firstArg.TitleBar(secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1))
            }
            25->{
                // Drag-swap callback: forwards the swap, then logs whether the sub-template holds a photo.
                val adapter = firstArg as UCDDragAdapter
                // The reference is stored rather than its element, so the calendar view and its
                // topSubTemplate are read at each swap. The element must be a UCDCalendarView by
                // then, or the cast throws.
                val ref = secondArg as Ref.ObjectRef<*>
                val subTemplate = thirdArg as UCDSubTemplate?
                val photoObject = p0 as PhotoObject?
                val textObject = p1 as TextObject?
                adapter.onSwapCallback?.invoke(changed, photoObject, textObject, (ref.element as UCDCalendarView).topSubTemplate)
                // True only when subTemplate and its photoObjects list are both non-null and at
                // least one photo has a non-null clientPhoto. A sub-template whose photos all lack
                // clientPhoto, for example, logs false.
                val hasPhoto = subTemplate?.photoObjects?.firstOrNull { it.clientPhoto != null } != null
                // The log runs even when onSwapCallback is null and nothing was forwarded.
                if (hasPhoto) {
                    // changed is logged as the position; a null subTemplate prints its id as null.
                    Log.d("UCDDragAdapter", " position = ${changed} " +
                            " subTemplate = ${subTemplate?.id}" +
                            " hasPhoto = true")
                } else {
                    Log.d("UCDDragAdapter", " position = ${changed} " +
                            " subTemplate = ${subTemplate?.id}" +
                            " hasPhoto = false")
                }
            }
            26->{
                var firstArg = firstArg as Children
                var secondArg = secondArg as String
                var thirdArg = thirdArg as () -> Unit
                ComposeSelectPhotoEditor(firstArg,
                    secondArg,
                    thirdArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
            else->{
                // Reached by caseId 27 from the three-function constructor and by any other number
                // outside 0 to 26. All three slots must hold no-argument functions.
                val firstArg = firstArg as () -> Unit
                val secondArg = secondArg as () -> Unit
                val thirdArg = thirdArg as () -> Unit
                CodeConflictDialog(
                    thirdArg,
                    firstArg,
                    secondArg,
                    p0 as Composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
        // Cases 6 and 7 return before this line; every other branch, case 25 included, yields
        // Unit.
        return Unit
    }
}
