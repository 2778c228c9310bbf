package androidx.compose.foundation.gestures

import android.app.Activity
import android.graphics.RectF
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.getAdjustedCoordinates
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.livedata.`LiveDataAdapterKt$observeAsState$lambda$1$0$$inlined$onDispose$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.datastore.core.SimpleActor
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.compose.LifecycleEffectKt
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import androidx.lifecycle.compose.LifecycleStartStopEffectScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.chuckerteam.chucker.internal.data.entity.HttpTransactionTuple
import com.alnoro.jallator.workflow.pages.bestphoto.AppUpgradeConfigCallback
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsHeaderContent
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellItems2
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellItems3
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellItems4
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellViewModel
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.workflow.pages.calendarsize.CustomEventItems3
import com.zalrolix.calendar.workflow.pages.calendarsize.CustomEventItems4
import com.zalrolix.common.MDCartItemMatcher
import com.zalrolix.fpa.composeview.picker.ColorPickerModel
import com.zalrolix.fpa.composeview.picker.positionToColor
import com.zalrolix.fpa.composeview.picker.toNewPoint
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumAdapter
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumGridAdapter
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewHolder
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.find
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.db.TaskTypeConverters
import com.zalrolix.taskmanager.impl.utils.LiveDataUtils
import com.zalrolix.ucd.database.UCDConfigEntity
import com.zalrolix.ucd.database.UCDTemplateDao_Impl
import com.zalrolix.ucd.database.UCDTemplateUpdateEntity
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.zalrolix.ucd.view.mduucd.OptionItemsContent
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.text.StringsKt
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.json.JSONArray
import org.json.JSONObject
import unnamed.UiActionDispatcher

/**
 * Function object shared by several call sites; [a] selects which body runs
 * and [b], [c] and [d] hold the values captured for it.
 */
@Suppress("UNCHECKED_CAST")
class d(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?
) : (Any?) -> Any? {
    /**
     * The node goes in b, the job in c and the nested scroll scope in d, matching the casts in
     * branch 0.
     */
    constructor(node: ContentInViewNode, animationState: UpdatableAnimationState, animationJob: Job, scrollScope: NestedScrollScope) : this(node, 0, animationJob, scrollScope)

    /**
     * Both float refs are stored so branch 1 can update the last value and velocity across frames.
     */
    constructor(lastValue: Ref.FloatRef, scrollScope: ScrollScope, velocity: Ref.FloatRef, flingBehavior: DefaultFlingBehavior) : this(lastValue, 1, scrollScope, velocity)

    /**
     * The job goes in c and the excluded key in d, matching the casts in branch 23.
     */
    constructor(prefixId: String, excludedKey: String, job: Job) : this(prefixId, 23, job, excludedKey)

    /**
     * Each branch casts b, c, d and p1 to the types its constructor stored for that tag. A wrong
     * pairing fails with ClassCastException at the first cast, before any side effect.
     */
    override fun invoke(p1: Any?): Any? {
        return when (a) {
            0 -> {
                val node = b as ContentInViewNode
                val job = c as Job
                val scope = d as NestedScrollScope
                val delta = p1 as Float
                val sign = if (node.r) 1.0f else -1.0f
                val adjustedDelta = sign * delta
                val logic = node.q
                val offset = logic.g(logic.j(adjustedDelta))
                // The sign is applied before the offset is dispatched and again to the result, so
                // consumed is compared with delta in the caller's direction.
                val consumed = logic.i(logic.g(scope.b(NestedScrollSource.a, offset))) * sign
                // When less is consumed than requested, e.g. 3f of 10f, the animation job is
                // cancelled and both values go into the message.
                if (abs(consumed) < abs(delta)) {
                    job.cancel("Scroll animation cancelled because scroll was not consumed ($consumed < $delta)")
                }
                Unit
            }
            1 -> {
                val lastValue = b as Ref.FloatRef
                val scrollScope = c as ScrollScope
                val velocity = d as Ref.FloatRef
                val animationScope = p1 as AnimationScope<Float, AnimationVector1D>
                // The animation value is absolute, but scrollBy needs the step since the last
                // frame. For example, a value of 40 after 25 scrolls by 15.
                val delta = animationScope.e.value - lastValue.element
                val consumed = scrollScope.scrollBy(delta)
                // This is recorded after scrolling even when only part was consumed, so the next
                // frame's delta starts from the animated value.
                lastValue.element = animationScope.e.value
                velocity.element = animationScope.a.b().invoke(animationScope.f)
                // A gap of up to 0.5f between requested and consumed is tolerated. A larger gap
                // calls a() on the animation scope.
                if (abs(delta - consumed) > 0.5f) animationScope.a()
                Unit
            }
            2 -> {
                val positionRef = b as Ref.LongRef
                val state = c as TextFieldSelectionState
                val deltaRef = d as Ref.LongRef
                positionRef.element = getAdjustedCoordinates(state.n().b()).packedValue
                deltaRef.element = Offset.c.packedValue
                throw NullPointerException()
            }
            3 -> {
                (b as Function0<*>).invoke()
                Unit
            }
            4 -> {
                val onComplete = b as androidx.camera.core.impl.utils.a_2
                val actor = c as SimpleActor<*>
                val onUndelivered = d as UiActionDispatcher
                val t = p1 as Throwable?
                onComplete.invoke(t)
                // onComplete runs first. Then the remaining queue is closed with the same t and
                // drained, and each element still in it goes to onUndelivered with that t. The
                // loop ends when getOrNull yields null.
                val remaining = actor.c
                remaining.w(t)
                while (true) {
                    val element = remaining.l().getOrNull() ?: break
                    onUndelivered.invoke(element, t)
                }
                Unit
            }
            5 -> Transformations.a(b as Function1<*, *>, c as Ref.ObjectRef<*>, d as MediatorLiveData<*>, p1)
            6 -> LifecycleEffectKt.o(
                b as LifecycleOwner,
                c as Lifecycle.Event,
                d as State<*>,
                p1 as DisposableEffectScope
            )
            7 -> LifecycleEffectKt.p(
                b as LifecycleOwner,
                c as LifecycleStartStopEffectScope,
                d as Function1<*, *>,
                p1 as DisposableEffectScope
            )
            8 -> LifecycleEffectKt.l(
                b as LifecycleOwner,
                c as LifecycleResumePauseEffectScope,
                d as Function1<*, *>,
                p1 as DisposableEffectScope
            )
            9 -> {
                val navigator = b as Navigator<NavDestination>
                val options = c as NavOptions?
                val extras = d as Navigator.Extras?
                val entry = p1 as NavBackStackEntry
                val current = entry.b
                val impl = entry.h
                // Null is returned when entry.b is null or when navigator.c yields null. An
                // unchanged destination returns the same entry.
                if (current != null) {
                    val destination = navigator.c(current, impl.a(), options, extras)
                    if (destination != null) {
                        return if (destination == current) {
                            entry
                        } else {
                            navigator.b().a(destination, destination.c(impl.a()))
                        }
                    }
                }
                null
            }
            10 -> {
                val navigator = b as FragmentNavigator
                val fragment = c as Fragment
                val entry = d as NavBackStackEntry
                val owner = p1 as LifecycleOwner?
                val pending = (navigator.g as List<Pair<*, *>>).any { it.first == fragment.tag }
                if (owner != null && !pending) {
                    val lifecycle = fragment.viewLifecycleOwner.lifecycle
                    // A view lifecycle below CREATED gets no observer.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        lifecycle.addObserver(navigator.i.invoke(entry) as LifecycleObserver)
                    }
                }
                Unit
            }
            11 -> {
                val title = b as String
                val items = c as List<Any?>
                val model = d as PrintsUpsellViewModel
                val scope = p1 as LazyListScope
                // An empty title adds no header item.
                if (title.isNotEmpty()) {
                    scope.item(content = composableLambdaInstance(-2029937220, true, PrintsHeaderContent(title, 1)))
                }
                val key = AppUpgradeConfigCallback(11)
                // One row is added per element of items.
                scope.d(
                    items.size,
                    PrintsUpsellItems2(key, items),
                    PrintsUpsellItems3(items),
                    composableLambdaInstance(802480018, true, PrintsUpsellItems4(items, model))
                )
                Unit
            }
            12 -> {
                val helper = b as MyDealsHelper
                val activity = c as Activity?
                val product = d as JSONObject?
                try {
                    // A finishing or destroyed activity returns null at once, skipping both the
                    // observer unregister and the dialog dismissal. A null activity throws at the
                    // !!, which the outer catch logs before dismissal is tried.
                    if (activity!!.isFinishing || activity.isDestroyed) return null
                    // A failure while starting the upsell flow is logged, and the observer is
                    // still unregistered afterwards.
                    try {
                        val info = MDProductFactory.createProductFromSkus(product, false)
                        MDUpsellManager.getInstance().startUpsellFlow(
                            activity,
                            product,
                            info,
                            MDUpsellFrom.DEALS_BEFORE_CHECKOUT,
                            false,
                            false,
                            "shopping_cart",
                            null
                        )
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                    helper.unregisterBeforeCheckoutUpsellObserver()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                // Dismissal is tried whether or not the flow started. Any error it raises is
                // dropped silently.
                try {
                    if (activity is BaseActivity) {
                        activity.dismissProgressLoadDialog()
                    }
                } catch (e: Exception) {
                }
                null
            }
            13 -> {
                val items = b as List<Any?>
                val selectedItems = c as Set<Any?>
                val actions = d as Function1<*, *>
                (p1 as LazyListScope).d(
                    items.size,
                    null,
                    CustomEventItems3(items),
                    composableLambdaInstance(802480018, true, CustomEventItems4(items, selectedItems, actions))
                )
                Unit
            }
            14 -> {
                val size = b as String
                val mdItem = c as JSONArray
                val color = d as String
                val cartItem = p1 as JSONObject?
                val itemCount = cartItem?.getJSONObject("sizes")?.getJSONObject(size)?.optInt("count") ?: 0
                val itemId = cartItem?.optString("itemID")
                // When no md item matches the cart item, the branch ends with nothing changed.
                val mdItemObj = mdItem.find(MDCartItemMatcher(itemId, 2)) ?: return Unit
                // The cart count is added to the existing one, e.g. 2 plus 3 stores 5. A missing
                // colour entry is skipped.
                mdItemObj.getJSONObject("sizes")?.optJSONObject(color)
                    ?.run {
                        put("count", optInt("count") + itemCount)
                    }
                Unit
            }
            15 -> {
                val rectF = b as RectF
                val ratioX = c as MutableState<Int>
                val ratioY = d as MutableState<Int>
                // The rect's left and top are scaled by the ratios and rounded. For example, left
                // 0.25 with ratioX 400 gives x 100.
                val x = (rectF.left * ratioX.value).roundToInt()
                val y = (rectF.top * ratioY.value).roundToInt()
                IntOffset(x, y)
            }
            16 -> {
                val item = b as Float?
                val width = c as MutableState<Int>
                val height = d as MutableState<Int>
                val layoutCoordinates = p1 as LayoutCoordinates

                // Sizing runs only while either value is 0; once both are set, later layouts leave
                // them alone. With a non-null item the height is width / item, e.g. 600 / 1.5
                // gives 400. A null item keeps the measured height.
                if (width.value == 0 || height.value == 0) {
                    width.value = layoutCoordinates.a().width
                    val size1 = layoutCoordinates.a()
                    height.value = if (item == null) {
                        size1.height
                    } else {
                        (size1.width / item).roundToInt()
                    }
                }
                Unit
            }
            17 -> {
                val state = b as UCDViewModelUIState
                val data = c as UCDFullData?
                val params = d as UCDEditorInitParam?
                (p1 as UCDDesignView).initView(state, data, params)
                Unit
            }
            18 -> {
                val model = b as ColorPickerModel
                val state = c as MutableState<Float>
                val pan = d as MutableState<Offset>
                // Pan is written first because the colour is computed from the new pan value
                // together with the same state value.
                pan.value = toNewPoint(p1 as Offset, state.value)
                model._colorFlow.value = positionToColor(pan.value, state.value)
                Unit
            }
            19 -> {
                val adapter = b as SmartAlbumAdapter
                val album = c as SmartAlbum
                val holder = d as SmartAlbumViewHolder
                // The click callback runs before the refresh, so the rebind sees any change it
                // made.
                adapter.onAlbumClick.invoke(album)
                val itemIndex = holder.bindingAdapterPosition
                // bindingAdapterPosition is -1 (RecyclerView.NO_POSITION) when the holder is no
                // longer bound, and then no item is refreshed.
                if (itemIndex != -1) {
                    adapter.notifyItemChanged(itemIndex)
                }
                Unit
            }
            20 -> {
                val adapter = b as SmartAlbumGridAdapter
                val album = c as SmartAlbum
                val holder = d as SmartAlbumViewHolder
                adapter.onAlbumClickListener.invoke(album)
                val itemIndex = holder.bindingAdapterPosition
                if (itemIndex != -1) {
                    adapter.notifyItemChanged(itemIndex)
                }
                Unit
            }
            21 -> {
                val data = b as MediatorLiveData<*>
                val task = d as Function0<*>

                // Work is queued only while data has observers; otherwise nothing runs.
                if (data.hasObservers()) {
                    val ref = Ref.ObjectRef<Any?>()
                    LiveDataUtils.executor.execute(androidx.camera.core.processing.a_2(data, c, task, ref, 17))
                }
                Unit
            }
            22 -> UCDTemplateDao_Impl.updateTemplateWithConfig(
                b as UCDTemplateDao_Impl,
                c as UCDTemplateUpdateEntity,
                d as UCDConfigEntity,
                p1 as SQLiteConnection
            )
            23 -> {
                val prefixId = b as String
                val excludedKey = d as String
                val job = c as Job
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as Job?
                StringsKt.a0(key, "indesign_${prefixId}_") && key != excludedKey && value == job
            }
            24 -> {
                val valueChange = b as (String?) -> Unit
                val savedNewValue = c as MutableState<String?>
                val newOptionItem = d as MutableState<Boolean>
                val option = p1 as OptionItem

                // Choosing the current value again does nothing: there is no state write and no
                // callback.
                if (savedNewValue.value != option.value) {
                    savedNewValue.value = option.value
                    // Both states are updated before valueChange runs, so the callback sees the
                    // new value.
                    newOptionItem.value = false
                    valueChange(savedNewValue.value)
                }
                Unit
            }
            25 -> {
                val options = b as List<Any?>
                val selectedItem = c as Function2<*, *, *>
                val savedNewValue = d as MutableState<*>

                (p1 as LazyGridScope).items(
                    count = options.size,
                    itemContent = composableLambdaInstance(
                        -1213643301,
                        true,
                        OptionItemsContent(options, selectedItem, savedNewValue, 2)
                    )
                )
                Unit
            }
            26 -> {
                val data = b as LiveData<Any?>
                val owner = c as LifecycleOwner
                val savedNewValue = d as MutableState<*>

                // The returned object holds the same data and observer pair that was registered
                // here.
                val observer = androidx.camera.core.impl.j(savedNewValue, 9)
                data.observe(owner, observer)
                `LiveDataAdapterKt$observeAsState$lambda$1$0$$inlined$onDispose$1`(data, observer)
            }
            27 -> {
                val value = b as String
                val value2 = c as String
                val value3 = d as String

                // Parameters are, in order, the response code pattern, the path pattern and the
                // operation name pattern. They are used with LIKE, so callers supply any
                // wildcards. Rows come newest first.
                val _statement: SQLiteStatement = (p1 as SQLiteConnection).prepare("SELECT id, requestDate, tookMs, protocol, method, host, path, scheme, responseCode, requestPayloadSize, responsePayloadSize, error, graphQLDetected, graphQlOperationName FROM transactions WHERE responseCode LIKE ? AND (path LIKE ? OR graphQlOperationName LIKE ?) ORDER BY requestDate DESC")
                try {
                    _statement.bindText(1, value)
                    _statement.bindText(2, value2)
                    _statement.bindText(3, value3)

                    val _result: MutableList<HttpTransactionTuple> = mutableListOf()

                    // Columns are read by position in SELECT order. Changing the column list means
                    // changing every index below.
                    while (_statement.step()) {
                        val item: HttpTransactionTuple
                        val _tmpId: Long
                        _tmpId = _statement.getLong(0)

                        val _tmpRequestDate: Long?
                        if (_statement.isNull(1)) {
                            _tmpRequestDate = null
                        } else {
                            _tmpRequestDate = _statement.getLong(1)
                        }
                        val _tmpTookMs: Long?
                        if (_statement.isNull(2)) {
                            _tmpTookMs = null
                        } else {
                            _tmpTookMs = _statement.getLong(2)
                        }
                        val _tmpProtocol: String?
                        if (_statement.isNull(3)) {
                            _tmpProtocol = null
                        } else {
                            _tmpProtocol = _statement.T0(3)
                        }
                        val _tmpMethod: String?
                        if (_statement.isNull(4)) {
                            _tmpMethod = null
                        } else {
                            _tmpMethod = _statement.T0(4)
                        }
                        val _tmpHost: String?
                        if (_statement.isNull(5)) {
                            _tmpHost = null
                        } else {
                            _tmpHost = _statement.T0(5)
                        }
                        val _tmpPath: String?
                        if (_statement.isNull(6)) {
                            _tmpPath = null
                        } else {
                            _tmpPath = _statement.T0(6)
                        }
                        val _tmpScheme: String?
                        if (_statement.isNull(7)) {
                            _tmpScheme = null
                        } else {
                            _tmpScheme = _statement.T0(7)
                        }
                        val _tmpResponseCode: Int?
                        if (_statement.isNull(8)) {
                            _tmpResponseCode = null
                        } else {
                            // The response code is read as a long and narrowed to Int.
                            _tmpResponseCode = _statement.getLong(8).toInt()
                        }
                        val _tmpRequestPayloadSize: Long?
                        if (_statement.isNull(9)) {
                            _tmpRequestPayloadSize = null
                        } else {
                            _tmpRequestPayloadSize = _statement.getLong(9)
                        }
                        val _tmpResponsePayloadSize: Long?
                        if (_statement.isNull(10)) {
                            _tmpResponsePayloadSize = null
                        } else {
                            _tmpResponsePayloadSize = _statement.getLong(10)
                        }
                        val _tmpError: String?
                        if (_statement.isNull(11)) {
                            _tmpError = null
                        } else {
                            _tmpError = _statement.T0(11)
                        }
                        val _tmpGraphQLDetected: Boolean
                        val _tmp: Int
                        // No null check is made here. SQLite reads a NULL as 0, so a NULL becomes
                        // false and any non-zero value becomes true.
                        _tmp = _statement.getLong(12).toInt()
                        _tmpGraphQLDetected = _tmp != 0
                        val _tmpGraphQlOperationName: String?
                        if (_statement.isNull(13)) {
                            _tmpGraphQlOperationName = null
                        } else {
                            _tmpGraphQlOperationName = _statement.T0(13)
                        }
                        item = HttpTransactionTuple(
                            id = _tmpId,
                            requestDate = _tmpRequestDate,
                            tookMs = _tmpTookMs,
                            protocol = _tmpProtocol,
                            method = _tmpMethod,
                            host = _tmpHost,
                            path = _tmpPath,
                            scheme = _tmpScheme,
                            responseCode = _tmpResponseCode,
                            requestPayloadSize = _tmpRequestPayloadSize,
                            responsePayloadSize = _tmpResponsePayloadSize,
                            error = _tmpError,
                            graphQLDetected = _tmpGraphQLDetected,
                            graphQlOperationName = _tmpGraphQlOperationName
                        )
                        _result.add(item)
                    }
                    _result
                } finally {
                    // The statement is closed even when a bind or step throws.
                    _statement.close()
                }
            }
            28 -> {
                val sql = b as String
                val taskInfoState = c as TaskInfo.State
                val taskIdS = d as Array<String>

                val _connection: SQLiteConnection = p1 as SQLiteConnection
                val _stmt: SQLiteStatement = _connection.prepare(sql)
                try {
                    // Index 1 takes the state's int form and the ids bind from index 2 onward. The
                    // sql must therefore hold 1 + taskIdS.size placeholders; for example, three
                    // ids need four.
                    var _argIndex: Int = 1
                    val _tmp: Int = TaskTypeConverters.stateToInt(taskInfoState)
                    _stmt.b(_argIndex, _tmp.toLong())
                    _argIndex = 2
                    for (ss: String in taskIdS) {
                        _stmt.bindText(_argIndex, ss)
                        _argIndex++
                    }
                    // The statement is stepped once, and no result row is read.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            else -> {
                // This covers every tag not listed above. The selection is stored before action
                // runs.
                val item = b as String
                val action = c as (String, Int) -> Unit
                val selectedItem = d as MutableState<String?>
                val index = p1 as Int

                selectedItem.value = item
                action(item, index)
                Unit
            }
        }
    }
}
