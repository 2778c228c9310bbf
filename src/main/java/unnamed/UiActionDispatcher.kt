/*
 * UiActionDispatcher is one two-argument function object that does one of many unrelated jobs,
 * chosen by the case index fixed at construction. Depending on that index, invoke draws small
 * composable content, computes an alignment offset, or turns list, grid, text-field, carousel,
 * pull-to-refresh and navigation state into saveable values. Other cases finish a data-store
 * update, open screens from a fragment's activity, or compare and format HTTP transactions. No
 * state is shared between calls: each call reads only the index and its two arguments, and casts
 * them to the types that case expects.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.compose.foundation.background
import androidx.compose.foundation.draganddrop.DragAndDropSourceNode
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.TextFieldScrollerPosition
import androidx.compose.material3.carousel.CarouselPagerState
import androidx.compose.material3.carousel.CarouselState
import androidx.compose.material3.pulltorefresh.PullToRefreshStateImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropStartTransferScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedStringSaver
import androidx.compose.ui.text.Saver
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.save
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.datastore.core.Message
import androidx.navigation.NavHostController

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.UpgradeNextPage
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpa.pages.activity.EditPhotoActivity
import com.zalrolix.fpa.pages.activity.PDPPageConfig
import com.zalrolix.fpa.pages.activity.SearchActivity
import com.zalrolix.fpa.pages.activity.SearchPageConfig
import com.zalrolix.fpa.pages.activity.SelectSizeActivity
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity
import com.zalrolix.fpa.pages.activity.UpgradesActivity
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.repository.UCDTemplateRepository

import java.util.concurrent.CancellationException

/**
 * The caseIndex field picks the branch of invoke and never changes. Values 0 to 28 each have their
 * own branch, and any other value falls through to the transaction-formatting branch at the end.
 */
class UiActionDispatcher(@JvmField val caseIndex: Int) :
    Function2<Any?, Any?, Any?> {
    /**
     * The drag-and-drop node is not stored; this constructor only selects case 1.
     */
    constructor(node: DragAndDropSourceNode) : this(1)

    /**
     * Each branch casts p1 and p2 to its own expected types. A caller that passes other types gets
     * a ClassCastException, except in branches that test with is or as? first.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                // The two arguments come from the low bits of intValue. For example, intValue 2
                // gives 0 and false, while 3 gives 1 and true. When the call returns false, the
                // else branch calls composer.k() instead of emitting the box.
                if (composer.A(intValue and 1, intValue and 3 != 2)) {
                    if (isTraceInProgress()) {
                        // Tracing brackets the content only while a trace is in progress, so
                        // traceEventEnd must stay paired with this start under the same check.
                        traceEventStart(581428377, intValue, -1, "ComposableSingletons\$AICardsUIKt.lambda\$581428377.<anonymous> (AICardsUI.kt:309)")
                    }
                    Box(
                        Modifier.size(Dp(20f)).background(
                            Color.g,
                            CircleShape
                        ), composer, 0
                    )
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.k()
                }
                Unit
            }
            1 -> {
                val transferScope = p1 as DragAndDropStartTransferScope?
                val offset = p2 as Offset
                throw NullPointerException()
            }
            2 -> {
                val intValue = p1 as Int
                val layoutDirection = p2 as LayoutDirection
                // This asks the alignment for the offset of a zero-sized item inside intValue
                // pixels of space. The layout direction is passed so the offset can depend on
                // left-to-right or right-to-left layout.
                return Alignment.Companion.m.align(0, intValue, layoutDirection)
            }
            3 -> {
                val items = p1 as SaverScope?
                val state = p2 as LazyListState
                // Cases 3, 5, 6 and 7 ignore the SaverScope. Each packs two values read from the
                // state into a list.
                return listOf(state.g(), state.h())
            }
            4 -> {
                val scope = p1 as LazyGridItemSpanScope?
                p2 as Int
                // Every grid item spans exactly one cell, whatever its index.
                return GridItemSpan(1)
            }
            5 -> {
                val items = p1 as SaverScope?
                val state = p2 as LazyGridState
                return listOf(state.g(), state.h())
            }
            6 -> {
                val items = p1 as SaverScope?
                val state = p2 as LazyStaggeredGridState
                val scrollPosition = state.c
                return listOf(scrollPosition.b, scrollPosition.d)
            }
            7 -> {
                val items = p1 as SaverScope?
                val position = p2 as TextFieldScrollerPosition
                return listOf(
                    position.a.a(),
                    (position.f.value as Orientation) == Orientation.Vertical
                )
            }
            8 -> {
                val items = p1 as SaverScope?
                val state = p2 as CarouselPagerState
                return listOf(
                    state.k(),
                    state.l().coerceIn(-0.5f, 0.5f),
                    state.K.value
                )
            }
            9 -> {
                val items = p1 as SaverScope?
                val state = p2 as CarouselState
                return listOf(
                    state.a.k(),
                    state.a.l(),
                    state.a.n()
                )
            }
            10 -> {
                val items = p1 as SaverScope?
                return (p2 as PullToRefreshStateImpl).a.a() as Float
            }
            11 -> {
                val items2 = p1 as SaverScope
                val textFieldValue = p2 as TextFieldValue
                // Both the annotated text and the selection range go through their own savers with
                // the same scope. The result is a two-element list, text first and range second,
                // so any restoring code must read them in that order.
                return ArrayList(listOf(
                    save(textFieldValue.a, AnnotatedStringSaver, items2),
                    save(
                        textFieldValue.b,
                        TextRange.Saver,
                        items2
                    )
                ))
            }
            12 -> {
                val update = p1 as Message.Update<*>
                val throwable = p2 as Throwable?
                update.b.a(
                    throwable
                        ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                )
                Unit
            }
            13 -> {
                val items = p1 as SaverScope?
                return (p2 as NavHostController).h()
            }
            14 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                // This uses the same bit test as case 0. When the test passes, the branch only
                // opens and closes a trace and emits nothing.
                if (composer.A(intValue and 1, intValue and 3 != 2)) {
                    if (isTraceInProgress()) {
                        traceEventStart(-2036210646, intValue, -1, "com.zalrolix.fpa.common.ComposableSingletons\$PhotoArtAppKt.lambda\$-2036210646.<anonymous> (PhotoArtApp.kt:13)")
                    }
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.k()
                }
                Unit
            }
            15 -> {
                val items = p1 as BaseFragment
                // Only a ProductItem or a SearchPageConfig leads to navigation; any other value is
                // ignored. requireActivity is called inside each branch, so an ignored value never
                // touches the activity.
                if (p2 is ProductItem) {
                    val item = p2
                    val activity2 = items.requireActivity()
                    val pageConfig = PDPPageConfig(
                        item.id,
                        item.type,
                        item.designsiteId,
                        item.thirdpartyId,
                        item.thirdpartyType,
                        item.productKey == "fpa-pet-portraits",
                        null,
                        item.title,
                        false,
                        item.pod_status,
                        false, 1344
                    )
                    FPAManager.gotoPDP(activity2, pageConfig)
                } else if (p2 is SearchPageConfig) {
                    val activity: Activity = items.requireActivity()
                    val intent = Intent(activity, SearchActivity::class.java)
                    val bundle = Bundle()
                    // The search screen receives its configuration as a Parcelable stored under
                    // the key bundle_params.
                    bundle.putParcelable("bundle_params", p2)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
                Unit
            }
            16 -> {
                val items = p1 as BaseFragment
                // Cases 16, 17, 23 and 24 do the same thing: they open the shopping cart and
                // ignore p2.
                ShoppingCartActivity.start(items.requireActivity())
                Unit
            }
            17 -> {
                val items = p1 as BaseFragment
                ShoppingCartActivity.start(items.requireActivity())
                Unit
            }
            18 -> {
                val items = p1 as BaseFragment
                val config = p2 as DesignerPageConfig
                // The designer configuration is passed through unchanged. p2 must be a
                // DesignerPageConfig, or the cast fails before navigation.
                FPAManager.goToDesigner(items.requireActivity(), config)
                Unit
            }
            19 -> {
                val items = p1 as BaseFragment
                if (p2 is PhotoObject) {
                    val activity: Activity = items.requireActivity()
                    val bundle = Bundle()
                    // The photo is stored under the key photoObject before the edit screen is
                    // started.
                    bundle.putParcelable("photoObject", p2 as Parcelable)
                    val intent = Intent(activity, EditPhotoActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                } else {
                    val key = p2 as? String
                    if (key != null) {
                        // A String key goes to the size screen only when configurations exist and
                        // report a small size. When configurations are null, the key goes to the
                        // upgrades screen instead. Values that are neither a PhotoObject nor a
                        // String are ignored.
                        val configurations: UCDConfigurations? = UCDTemplateRepository.getConfigurations()
                        if (configurations != null && configurations.isSmallSize()) {
                            val activity = items.requireActivity()
                            UpgradeNextPage.SelectSize(activity, key)
                            // The size screen gets the key and the number 6 in its page
                            // configuration. The upgrades screen in the other branch gets the key
                            // and false.
                            SelectSizeActivity.Companion.start(activity, SelectSizePageConfig(key, 6))
                        } else {
                            UpgradesActivity.Companion.start(items.requireActivity(), UpgradesPageConfig(key, false))
                        }
                    }
                }
                Unit
            }
            20 -> {
                val items = p1 as BaseFragment
                val item = p2 as? ProductItem
                if (item != null) {
                    val activity2 = items.requireActivity()
                    // This builds the same product configuration as case 15, except that false
                    // replaces pod_status and the last argument differs.
                    val pageConfig = PDPPageConfig(
                        item.id,
                        item.type,
                        item.designsiteId,
                        item.thirdpartyId,
                        item.thirdpartyType,
                        item.productKey == "fpa-pet-portraits",
                        null,
                        item.title,
                        false,
                        false,
                        false, 1856
                    )
                    FPAManager.gotoPDP(activity2, pageConfig)
                }
                Unit
            }
            21 -> {
                val items = p1 as BaseFragment
                Unit
            }
            22 -> {
                val items = p1 as BaseFragment
                (p2 as? UpgradeNextPage)?.navigate()
                Unit
            }
            23 -> {
                val items = p1 as BaseFragment
                ShoppingCartActivity.start(items.requireActivity())
                Unit
            }
            24 -> {
                val items = p1 as BaseFragment
                ShoppingCartActivity.start(items.requireActivity())
                Unit
            }
            25 -> {
                val items = p1 as BaseFragment
                items.requireActivity()
                Unit
            }
            26 -> {
                val transaction = p1 as HttpTransaction?
                val other = p2 as HttpTransaction?
                var changed = false
                // The result is true when the first transaction is null or has the same content as
                // the second. So with a null first transaction, any second value counts as the
                // same.
                if (transaction != null && !transaction.hasTheSameContent(other)) {
                    changed = true
                }
                return !changed
            }
            27 -> {
                // The two arguments are paired in order, without casts, so any types are accepted.
                return Pair(p1, p2)
            }
            28 -> {
                // This compares with ==, which uses equals, so two distinct objects that are equal
                // give true.
                return p1 == p2
            }
            else -> {
                // This branch handles every index not listed above. It formats a transaction as
                // its method, one space, then its path. The Boolean argument is passed to
                // getFormattedPath as the encode flag.
                val transaction = p1 as HttpTransaction?
                val encode = p2 as Boolean
                val string: String
                if (transaction != null) {
                    val sb = StringBuilder()
                    sb.append(transaction.method)
                    sb.append(" ")
                    sb.append(transaction.getFormattedPath(encode))
                    string = sb.toString()
                } else {
                    // A null transaction yields an empty string instead of throwing.
                    string = ""
                }
                return string
            }
        }
    }
}
