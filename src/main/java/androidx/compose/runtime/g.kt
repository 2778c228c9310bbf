package androidx.compose.runtime

import android.app.Activity

import androidx.compose.foundation.BackgroundKt
import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.interaction.InteractionSourceKt
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.AspectRatioKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.IconButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnitKt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.FlowExtKt

import com.bumptech.glide.integration.compose.GlideImageKt
import com.alnoro.jallator.workflow.pages.bestphoto.compose.`ComposableSingletons$PhotoScoreResultScreenKt`
import com.alnoro.jallator.workflow.pages.bestphoto.compose.RowScopeLambda
import com.alnoro.jallator.workflow.pages.bestphoto.compose.BestPhotoMultiLambda
import com.alnoro.jallator.workflow.pages.sendcopy.SendCopyComposeKt
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.info.CategoryListItem
import com.zalrolix.calendar.workflow.pages.home.CALChooseBookThemeActivity
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardComposerKt
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardViewModel
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.viewmodel.ShoppingCartViewModel
import com.zalrolix.fplib.kt.PhotoPickerKt
import com.zalrolix.fplib.kt.PhotoSourceDialogAction
import com.zalrolix.fplib.kt.PhotoSourceSelectorDialog
import com.zalrolix.gallerylib.bestphoto.BestPhotoItem
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorButtonContent
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorState
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerContent
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialog
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensAction
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensBiHandler
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensContent
import com.zalrolix.swbusiness.components.categories.screens.CategoryScreensHandler
import com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment
import com.zalrolix.swbusiness.data.CategoryFilterItem
import com.zalrolix.swbusiness.data.CategoryFilterOption
import com.zalrolix.swbusiness.data.CategoryFilterViewData
import com.zalrolix.ucd.exp.MultipleOptionsDialog
import com.zalrolix.ucd.exp.UucdMultipleOptionsKt
import com.zalrolix.ucd.model.BusinessPriceListResponse
import com.zalrolix.ucd.model.Children

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

import unnamed.AICardsUIKt
import unnamed.DispatchAction
import unnamed.LayoutNodeSetup

import reprint.CallbackAction

/**
 * Shared body of several composable and callback lambdas: [a] selects the body to run,
 * [b] and [c] hold the values it captured.
 */
class g(
    @JvmField val a: Int,
    @JvmField val b: Any?,
    @JvmField val c: Any?
) : Function2<Any?, Any?, Any?> {
    /**
     * For the composable bodies (cases 0, 2, 3, 6, 7, 9, 10, 11, 13 and the default), first and
     * second are a Composer and its change flags. For cases 1, 4, 5, 8 and 12 they are the
     * callback's own two arguments. Every branch returns Unit.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (a) {
        0 -> {
            b as MovableContent<*>

            val composer = first as Composer
            val changed = second as Int
            // The second argument is (changed and 3) != 2, because the infix `and` binds tighter
            // than `!=`. So changed = 2 gives false, while 0, 1 or 3 give true. When the call
            // returns false the body is skipped and composer.k() runs instead.
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                    1436390959,
                    changed,
                    -1,
                    "androidx.compose.runtime.ComposerImpl.invokeMovableContentLambda.<anonymous> (ComposerImpl.kt:2278)"
                )
                throw NullPointerException()
            } else composer.k()
            Unit
        }

        1 -> {
            val manager = b as RememberManager
            val writer = c as SlotWriter

            val count = first as Int
            val content = second
            // The order of the checks matters. A ComposeNodeLifecycleCallback goes only to
            // manager.b, even if it is also one of the later types. A
            // ReusableRememberObserverHolder gets no action at all, and any other content is
            // ignored.
            when (content) {
                is ComposeNodeLifecycleCallback -> manager.b(content)
                !is ReusableRememberObserverHolder -> {
                    when (content) {
                        is RememberObserverHolder -> {
                            // Both handled holder types go through ComposerImplKt.d with the same
                            // writer and count before their own step.
                            ComposerImplKt.d(writer, count, content)
                            manager.d(content)
                        }

                        is RecomposeScopeImpl -> {
                            ComposerImplKt.d(writer, count, content)
                            content.d()
                        }
                    }
                }
            }
            Unit
        }

        2 -> {
            val item = b as BestPhotoItem
            val onClose = c as Function0<Unit>

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                    -2079161968,
                    changed,
                    -1,
                    "com.alnoro.jallator.workflow.pages.bestphoto.compose.FullScreenPhotoDialog.<anonymous> (PhotoScoreResultScreen.kt:693)"
                )
                // Mask 1 keeps fillMaxSize's default fraction, so the backdrop fills the whole
                // space.
                val modifier = BackgroundKt.`background_bw27NRU$default`(
                    SizeKt.`fillMaxSize$default`(Modifier.Companion.a, 0.0f, 1, null),
                    Color.c,
                    null,
                    2,
                    null
                )
                val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
                val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                val map = composer.e()
                val modifier1 = ComposedModifierKt.materializeModifier(composer, modifier)
                val factory = ComposeUiNode.Companion.b
                if (composer.w() == null) ComposablesKt.invalidApplier()
                composer.j()
                if (composer.u()) composer.K(factory) else composer.f()
                val composer1 = Updater.constructor_impl(composer)
                val setPolicy = ComposeUiNode.Companion.f
                Updater.set_impl(composer1, policy, setPolicy)
                val setLocals = ComposeUiNode.Companion.e
                Updater.set_impl(composer1, map, setLocals)
                val setKeyHash = ComposeUiNode.Companion.g
                Updater.init_impl(composer1, hashCode, setKeyHash)
                val reconcile = ComposeUiNode.Companion.h
                Updater.reconcile_impl(composer1, reconcile)
                val setModifier = ComposeUiNode.Companion.d
                Updater.set_impl(composer1, modifier1, setModifier)
                val uri = item.uri
                val name = item.name
                val placeholder = GlideImageKt.placeholder(
                    `ComposableSingletons$PhotoScoreResultScreenKt`.e as Function2<Any?, Any?, Unit>
                )
                val imageModifier = SizeKt.`fillMaxSize$default`(Modifier.Companion.a, 0.0f, 1, null)
                // No input is checked, so a single interaction source is kept across
                // recompositions.
                var interactionSource = composer.G()
                if (interactionSource === Composer.Companion.a) {
                    interactionSource = InteractionSourceKt.MutableInteractionSource()
                    composer.B(interactionSource)
                }
                // A tap anywhere on the image calls c, the same callback the icon button uses.
                GlideImageKt.GlideImage(
                    uri,
                    name,
                    ClickableKt.`clickable_O2vRcR0$default`(
                        imageModifier,
                        interactionSource as MutableInteractionSource,
                        null,
                        false,
                        null,
                        null,
                        onClose,
                        28,
                        null
                    ),
                    null,
                    ContentScale.Companion.b,
                    0.0f,
                    null,
                    placeholder,
                    null,
                    null,
                    composer,
                    24576,
                    872
                )
                // The bar uses the backdrop's color at 60% alpha. Mask 14 takes red, green and
                // blue from the source color.
                val barModifier = BackgroundKt.`background_bw27NRU$default`(
                    WindowInsetsPadding_androidKt.statusBarsPadding(
                        SizeKt.`fillMaxWidth$default`(Modifier.Companion.a, 0.0f, 1, null)
                    ),
                    Color.`copy_wmQWz5c$default`(Color.c, 0.6f, 0.0f, 0.0f, 0.0f, 14, null),
                    null,
                    2,
                    null
                )
                val padding = 8f
                // Mask 1 leaves the horizontal padding at its default, so the bar gets 8 dp at the
                // top and bottom only.
                val barPaddedModifier = PaddingKt.`padding_VpY3zN4$default`(
                    barModifier,
                    0.0f,
                    Dp.constructor_impl(padding),
                    1,
                    null
                )
                val policy1 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
                val hashCode1 = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                val map1 = composer.e()
                val modifier5 = ComposedModifierKt.materializeModifier(composer, barPaddedModifier)
                if (composer.w() == null) ComposablesKt.invalidApplier()
                composer.j()
                if (composer.u()) composer.K(factory) else composer.f()
                val composer2 = LayoutNodeSetup.setPolicyAndLocals(composer, policy1, setPolicy, map1, setLocals)
                LayoutNodeSetup.setKeyHashAndReconcile(hashCode1, composer2, setKeyHash, composer2, reconcile)
                Updater.set_impl(composer2, modifier5, setModifier)
                // Padding mask 14 gives 8 dp on the start side only.
                IconButtonKt.IconButton(
                    onClose,
                    PaddingKt.`padding_qDBjuR0$default`(
                        BoxScopeInstance.a.a(Modifier.Companion.a, Alignment.Companion.d),
                        Dp.constructor_impl(padding),
                        0.0f,
                        0.0f,
                        0.0f,
                        14,
                        null
                    ),
                    false,
                    null,
                    null,
                    null,
                    `ComposableSingletons$PhotoScoreResultScreenKt`.f as Function2<Any?, Any?, Unit>,
                    composer,
                    1572864,
                    60
                )
                // Mask 2 leaves the vertical padding at its default, so the name gets 56 dp on
                // each horizontal side.
                TextKt.Text_Nvy7gAk(
                    item.name,
                    PaddingKt.`padding_VpY3zN4$default`(
                        BoxScopeInstance.a.a(Modifier.Companion.a, Alignment.Companion.e),
                        Dp.constructor_impl(56f),
                        0.0f,
                        2,
                        null
                    ),
                    Color.g,
                    null,
                    TextUnitKt.getSp(16),
                    null,
                    FontWeight.j,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    1597824,
                    0,
                    262056
                )
                // There is one call for each of the two boxes started above with composer.j(). The
                // inner box is matched first.
                composer.g()
                composer.g()
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        3 -> {
            val onBack = b as Function0<Unit>
            val showHelpDialog = c as MutableState<Boolean>

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                    -1626484297,
                    changed,
                    -1,
                    "com.alnoro.jallator.workflow.pages.bestphoto.compose.PhotoScoreResultScreen.<anonymous> (PhotoScoreResultScreen.kt:195)"
                )
                val title = `ComposableSingletons$PhotoScoreResultScreenKt`.a
                val navigationIcon = ComposableLambdaKt.rememberComposableLambda(
                    810011953,
                    true,
                    BestPhotoMultiLambda(onBack, 2),
                    composer,
                    54
                )
                val actions = ComposableLambdaKt.rememberComposableLambda(
                    944465512,
                    true,
                    RowScopeLambda(showHelpDialog, 0),
                    composer,
                    54
                )
                val containerColor = ColorResources_androidKt.colorResource(
                    com.zalrolix.fpie.R.color.colorPrimary,
                    composer,
                    6
                )
                // This start/end pair wraps only the color computation. It closes before TopAppBar
                // is called, while the trace for the enclosing body stays open around it.
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                    -1325733438,
                    28032,
                    -1,
                    "androidx.compose.material3.TopAppBarDefaults.topAppBarColors (AppBar.kt:1467)"
                )
                val colors = TopAppBarDefaults.a(MaterialTheme.a(composer, 6))
                    .a(containerColor, Color.o, Color.g, Color.g, Color.g, Color.o)
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
                AppBarKt.TopAppBar_GHTll3U(
                    title as Function2<Any?, Any?, Unit>,
                    null,
                    navigationIcon as Function2<Any?, Any?, Unit>,
                    actions as Function3<Any?, Any?, Any?, Unit>,
                    0.0f,
                    null,
                    colors,
                    null,
                    composer,
                    3462,
                    178
                )
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        4 -> {
            val activity = b as CALChooseBookThemeActivity
            val categoryAdapter = c as CALChooseBookThemeActivity.CategoryAdapter

            val item = first as CategoryListItem
            second as Int
            // second is the tapped position. The list scrolls to it before the selection is
            // updated.
            activity.binding.categoryRecyclerView.smoothScrollToPosition(second)
            categoryAdapter.selectedCategory = item
            // The whole adapter is refreshed, which redraws both the newly selected row and the
            // previously selected one.
            categoryAdapter.notifyDataSetChanged()
            val themeAdapter = activity.bookThemeAdapter
            val listOf = activity.getTemplatesForCategory(item)
            // The templates are replaced in place. The adapter keeps its own list instance, which
            // is cleared and then refilled with the templates for the picked category.
            themeAdapter.templates.clear()
            themeAdapter.templates.addAll(listOf)
            themeAdapter.notifyDataSetChanged()
            Unit
        }

        5 -> {
            val viewModel = b as ShoppingCartViewModel
            val activity = c as Activity

            val response = first as EditTemplateResponse
            val upsellFrom = second as MDUpsellFrom
            // Comparing against Boolean.TRUE sends a null success down the error branch, the same
            // as false.
            if (java.lang.Boolean.TRUE == response.getSuccess()) {
                viewModel.onRequestSuccess()
                // The upsell opens only on success and only when MD data is present. The flag and
                // the source are set before showUpsell is called.
                if (response.getMdData() != null) {
                    MyDealsSDKManager.getInstance()
                    MDUpsellManager.getInstance().setUpsellFlag(true)
                    val upsellManager = MDUpsellManager.getInstance()
                    upsellManager.setUpsellFrom(upsellFrom)
                    upsellManager.showUpsell(activity, false, false, false, false)
                }
            } else {
                // A null message becomes an empty string, so onRequestError always receives an
                // exception.
                var str = response.getMessage()
                if (str == null) {
                    str = ""
                }
                viewModel.onRequestError(FPAApiException(str))
            }
            Unit
        }

        6 -> {
            val dialog = b as PhotoSourceSelectorDialog
            val composeView = c as ComposeView

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                    -1318709550,
                    changed,
                    -1,
                    "com.zalrolix.fplib.kt.PhotoSourceSelectorDialog.onCreateView.<anonymous>.<anonymous> (PhotoPicker.kt:191)"
                )
                val showFullMenu = dialog.showFullMenu
                val primaryChanged = composer.I(dialog)
                var primaryAction = composer.G()
                // The action is rebuilt when composer.I reports a change for dialog or when
                // composer.G() returns Composer.Companion.a. Otherwise the stored action is
                // reused. The three checks below follow the same rule.
                if (primaryChanged || primaryAction === Composer.Companion.a) {
                    primaryAction = PhotoSourceDialogAction(dialog, 0)
                    composer.B(primaryAction)
                }
                // `or` on Booleans evaluates both sides, so composer.I runs for both composeView
                // and dialog on every pass. With `||` the second call would be skipped whenever
                // the first one returned true. The action captures both values, so a change in
                // either one rebuilds it.
                val viewChanged = composer.I(composeView) or composer.I(dialog)
                var viewAction = composer.G()
                if (viewChanged || viewAction === Composer.Companion.a) {
                    viewAction = DispatchAction(22, composeView, dialog)
                    composer.B(viewAction)
                }
                val secondChanged = composer.I(dialog)
                var secondAction = composer.G()
                if (secondChanged || secondAction === Composer.Companion.a) {
                    secondAction = PhotoSourceDialogAction(dialog, 1)
                    composer.B(secondAction)
                }
                val thirdChanged = composer.I(dialog)
                var thirdAction = composer.G()
                if (thirdChanged || thirdAction === Composer.Companion.a) {
                    thirdAction = PhotoSourceDialogAction(dialog, 2)
                    composer.B(thirdAction)
                }
                val fourthChanged = composer.I(dialog)
                var fourthAction = composer.G()
                if (fourthChanged || fourthAction === Composer.Companion.a) {
                    fourthAction = PhotoSourceDialogAction(dialog, 3)
                    composer.B(fourthAction)
                }
                PhotoPickerKt.MenuBottomSheet(
                    showFullMenu,
                    primaryAction as Function0<Unit>,
                    viewAction as Function0<Unit>,
                    secondAction as Function0<Unit>,
                    thirdAction as Function0<Unit>,
                    fourthAction as Function0<Unit>,
                    composer,
                    0,
                    0
                )
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        7 -> {
            val onDismiss = b as Function0<Unit>
            val errorMessage = c as AIFilterErrorState

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(
                    2010922501,
                    changed,
                    -1,
                    "com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterErrorDialog.<anonymous> (AIFilterScreen.kt:500)"
                )
                ButtonKt.TextButton(
                    onDismiss,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    ComposableLambdaKt.rememberComposableLambda(
                        1713273794,
                        true,
                        AIFilterErrorButtonContent(errorMessage),
                        composer,
                        54
                    ) as Function3<Any?, Any?, Any?, Unit>,
                    composer,
                    805306368,
                    510
                )
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        8 -> {
            val dialog = b as BottomSheetTextPickerDialog
            val listener = c as BottomSheetTextPickerContent.SelectListener?

            val position = first as Int
            val item = second as SheetTextItem
            // The dialog closes before the selection is reported. When the listener or its
            // onSelect is null, the pick is dropped after the dialog has closed.
            dialog.dismiss()
            if (listener != null) {
                val selectAction = listener.onSelect
                if (selectAction != null) {
                    selectAction.invoke(position, item)
                }
            }
            Unit
        }

        9 -> {
            val fragment = b as ProductsByCategoryCodeFragment
            val dispatcherAction = c as Function0<Unit>

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(1450785077, changed, -1, "com.zalrolix.swbusiness.components.categories.screens.ProductsByCategoryCodeFragment.getCardMatchContent.<anonymous> (ProductsByCategoryCodeFragment.kt:244)")
                val generatedCount = (SnapshotStateKt.collectAsState(fragment.cardMatchViewModel.generatedCount, null, composer, 0, 1).value as Number).toInt()
                val isBatchGenerating = SnapshotStateKt.collectAsState(fragment.cardMatchViewModel.isBatchGenerating, null, composer, 0, 1).value as Boolean
                val uploadedCount = (fragment.photoUploadViewModel.photos.value as List<*>).size
                val aICardsList = SnapshotStateKt.collectAsState(fragment.cardMatchViewModel.cards, null, composer, 0, 1).value as List<Nothing>
                val categories = (SnapshotStateKt.collectAsState(fragment.categoryFiltersViewModel.filterViewData, null, composer, 0, 1).value as CategoryFilterViewData).categories as Iterable<CategoryFilterItem>
                val options = ArrayList<Any?>()
                // A category with no options adds nothing. With no categories at all the list
                // stays empty and contains is false.
                for (category in categories) {
                    options.addAll(category.options as Iterable<Any?>)
                }
                // True when any filter option of any category is selected
                val contains = options.any { (it as CategoryFilterOption).isSelected }
                // Nothing is shown while generatedCount is zero or negative. Otherwise, the
                // make-card button shows when there are no uploaded photos or no cards. The
                // change-photo view shows when both are present.
                if (generatedCount > 0) {
                    // Every branch, the empty one included, opens with composer.p under its own
                    // constant and closes with composer.m. Keep these pairs matched when editing a
                    // branch.
                    composer.p(83072734)
                    if (uploadedCount <= 0 || aICardsList.isEmpty()) {
                        composer.p(85905328)
                        // `or` keeps both checks running on every pass here too. The click action
                        // captures the fragment and c, so it is rebuilt when either of them
                        // changes.
                        val changedInputs = composer.I(fragment) or composer.o(dispatcherAction)
                        var onMakeCardClick = composer.G()
                        if (changedInputs || onMakeCardClick === Composer.Companion.a) {
                            onMakeCardClick = DispatchAction(28, fragment, dispatcherAction)
                            composer.B(onMakeCardClick)
                        }
                        AICardsUIKt.MakeMyCardButtonView(onMakeCardClick as Function0<Unit>, composer, 0, 0)
                        composer.m()
                    } else {
                        composer.p(83137307)
                        // While any filter option is selected, the list passed on is empty, so no
                        // cards show even though some exist.
                        val displayedCards = if (contains) emptyList<Nothing>() else aICardsList
                        val actionChanged = composer.o(dispatcherAction)
                        var onChangePhotoClick = composer.G()
                        if (actionChanged || onChangePhotoClick === Composer.Companion.a) {
                            onChangePhotoClick = CategoryScreensAction(dispatcherAction, 0)
                            composer.B(onChangePhotoClick)
                        }
                        val fragmentChanged = composer.I(fragment)
                        var onCardSelected = composer.G()
                        if (fragmentChanged || onCardSelected === Composer.Companion.a) {
                            onCardSelected = CategoryScreensHandler(fragment, 5)
                            composer.B(onCardSelected)
                        }
                        val fragmentChanged1 = composer.I(fragment)
                        var onCardAction = composer.G()
                        if (fragmentChanged1 || onCardAction === Composer.Companion.a) {
                            onCardAction = CategoryScreensBiHandler(fragment, 2)
                            composer.B(onCardAction)
                        }
                        AICardsUIKt.ChangePhotoView(
                            displayedCards,
                            isBatchGenerating,
                            onChangePhotoClick as Function0<Unit>,
                            onCardSelected as Function1<Any?, Unit>,
                            onCardAction as Function2<Any?, Any?, Unit>,
                            ComposableLambdaKt.rememberComposableLambda(1815223324, true, CategoryScreensContent(fragment, 1), composer, 54) as Function3<Any?, Any?, Any?, Unit>,
                            composer,
                            196608,
                            0
                        )
                        composer.m()
                    }
                    composer.m()
                } else {
                    composer.p(86168797)
                    composer.m()
                }
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        10 -> {
            val dialog = b as MultipleOptionsDialog
            val layout = c as ConstraintLayout

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1715291466, changed, -1, "com.zalrolix.ucd.exp.MultipleOptionsDialog.onCreateView.<anonymous>.<anonymous>.<anonymous> (UucdMultipleOptions.kt:860)")
                val viewModel = dialog.viewModel
                val userRemovedCategories = SnapshotStateKt.collectAsState(viewModel.removedCategories, null, composer, 0, 1).value as List<Nothing>?
                val businessPriceList = SnapshotStateKt.collectAsState(viewModel.businessPriceList, null, composer, 0, 1).value as BusinessPriceListResponse?
                val selectedCodes = viewModel.selectedCodes.value as List<*>?
                val firstSelected = if (selectedCodes != null) selectedCodes.firstOrNull() as String? else null
                UucdMultipleOptionsKt.MultipleOptionsDialogTheme(
                    ComposableLambdaKt.rememberComposableLambda(
                        351216982,
                        true,
                        androidx.compose.foundation.text.contextmenu.internal.q(businessPriceList, userRemovedCategories, dialog, firstSelected, layout, 1),
                        composer,
                        54
                    ) as Function2<Any?, Any?, Unit>,
                    composer,
                    6
                )
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        11 -> {
            val children = b as Children
            val visible = c as MutableState<Boolean>

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(1863543651, changed, -1, "com.zalrolix.fpa.composeview.form.ComposeSelectPhotoEditor.<anonymous>.<anonymous> (ComposeSelectPhotoEditor.kt:102)")
                // The box takes the full width with a width-to-height ratio of 0.71794873, so
                // height = width / 0.71794873. For example, 280 px wide gives 390 px tall.
                val modifier = AspectRatioKt.`aspectRatio$default`(
                    SizeKt.`fillMaxWidth$default`(Modifier.Companion.a, 0.0f, 1, null),
                    0.71794873f,
                    false,
                    2,
                    null
                )
                val policy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
                val hashCode = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                val map = composer.e()
                val modifier1 = ComposedModifierKt.materializeModifier(composer, modifier)
                val factory = ComposeUiNode.Companion.b
                if (composer.w() == null) ComposablesKt.invalidApplier()
                composer.j()
                if (composer.u()) composer.K(factory) else composer.f()
                val composer1 = Updater.constructor_impl(composer)
                Updater.set_impl(composer1, policy, ComposeUiNode.Companion.f)
                Updater.set_impl(composer1, map, ComposeUiNode.Companion.e)
                Updater.init_impl(composer1, hashCode, ComposeUiNode.Companion.g)
                Updater.reconcile_impl(composer1, ComposeUiNode.Companion.h)
                Updater.set_impl(composer1, modifier1, ComposeUiNode.Companion.d)
                GlideImageKt.GlideImage(
                    children.getAddition().getInfoPoUrl(),
                    "",
                    SizeKt.`fillMaxSize$default`(Modifier.Companion.a, 0.0f, 1, null),
                    null,
                    null,
                    0.0f,
                    null,
                    null,
                    null,
                    null,
                    composer,
                    432,
                    1016
                )
                val closeModifier = BoxScopeInstance.a.a(
                    SizeKt.size_3ABfNKs(Modifier.Companion.a, Dp.constructor_impl(25f)),
                    Alignment.Companion.c
                )
                // No input is checked, so this is built only when composer.G() returns
                // Composer.Companion.a. It keeps the c state object it captured at that point.
                var onCloseClick = composer.G()
                if (onCloseClick === Composer.Companion.a) {
                    onCloseClick = androidx.compose.foundation.text.contextmenu.provider.e(visible, 10)
                    composer.B(onCloseClick)
                }
                // clickable comes before padding, so the whole 25 dp square takes taps. The 8 dp
                // padding only shrinks the inner area, leaving 9 dp.
                BoxKt.Box(
                    PaddingKt.padding_3ABfNKs(
                        ClickableKt.`clickable_oSLSa3U$default`(closeModifier, false, null, null, null, onCloseClick as Function0<Unit>, 15, null),
                        Dp.constructor_impl(8f)
                    ),
                    composer,
                    0
                )
                composer.g()
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        12 -> {
            val result = b as Array<CoroutineContext>
            val index = c as Ref.IntRef

            val element = second as CoroutineContext.Element
            // The element is written at the current index, and then the index goes up by one. For
            // example, index 0 puts the element in slot 0 and leaves index at 1. The array must
            // have room for every element passed in, or this write throws
            // ArrayIndexOutOfBoundsException. The first argument is not read.
            result[index.element++] = element
            Unit
        }

        13 -> {
            val deepLinkUrl = b as String
            val onBackClick = c as Function0<Unit>

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(584487708, changed, -1, "com.alnoro.jallator.workflow.pages.sendcopy.SendCopyHelper.initSendCopy.<anonymous> (SendCopyHelper.kt:22)")
                // The back wrapper is rebuilt only when composer.o reports a change for c or when
                // composer.G() returns Composer.Companion.a.
                val backChanged = composer.o(onBackClick)
                var onBack = composer.G()
                if (backChanged || onBack === Composer.Companion.a) {
                    onBack = CallbackAction(onBackClick, 1)
                    composer.B(onBack)
                }
                SendCopyComposeKt.SendCopyCompose(deepLinkUrl, onBack as Function0<Unit>, composer, 0, 0)
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }

        else -> {
            // Any value of a outside 0 to 13 lands in this branch.
            val viewModel = b as DrawerSpringBoardViewModel
            val owner = c as LifecycleOwner

            val composer = first as Composer
            val changed = second as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventStart(-1030120843, changed, -1, "com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardComposer.setupWithViewModel.<anonymous> (DrawerSpringBoardComposer.kt:45)")
                // Items are collected against owner's lifecycle with the default minimum state,
                // which is STARTED in the library. Collection pauses whenever owner falls below
                // that state.
                DrawerSpringBoardComposerKt.DrawerSpringBoardView(
                    FlowExtKt.collectAsStateWithLifecycle(viewModel.items, owner, null, null, composer, 0, 6).value as List<Nothing>,
                    viewModel,
                    composer,
                    0
                )
                if (ComposerKt.isTraceInProgress()) ComposerKt.traceEventEnd()
            } else composer.k()
            Unit
        }
    }
}
