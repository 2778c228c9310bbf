/*
 * Dispatches on an integer selector to one of twelve numbered actions, with any other value
 * falling through to a reflective method check. Each case casts the captured target and argument
 * to the types it expects, so a selector paired with mismatched objects fails at the cast.
 * Side-effect cases return Unit, while the serialization, task-query, toolbar and reflection cases
 * return the value they compute. Only case 10 accepts a null argument.
 */
package com.zalrolix.swbusiness.components.search.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextWatcher
import android.view.LayoutInflater

import androidx.recyclerview.widget.RecyclerView
import androidx.window.reflection.ReflectionUtils

import com.alnoro.jallator.helper.AmplitudeEventManager
import com.alnoro.jallator.workflow.pages.selectbox.BannerUpsellItem
import com.alnoro.jallator.workflow.pages.selectbox.SelectBoxUpsellActivity
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.swbusiness.components.toolbar.CustomToolBar
import com.zalrolix.swbusiness.databinding.SwbLayoutCustomToolbarBinding
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.taskmanager.impl.datastore.memory.InMemoryRawTaskInfoDao
import com.zalrolix.taskmanager.impl.utils.MultiActionRunnable
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.pelvobex.lib.network.responses.product.AttributeValue
import com.pelvobex.lib.network.responses.product.CustomColorOption

import java.lang.reflect.Method

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.internal.EnumDescriptor
import kotlinx.serialization.internal.EnumSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.internal.JsonException
import kotlinx.serialization.json.internal.namingStrategy

// Runs the action picked by [selector] on the captured [target] and [argument].
class CaseDispatchFunction(
    val selector: Int,
    val target: Any,
    val argument: Any?,
) : () -> Any? {

    /**
     * The result type is Any?, so callers must know which selector they used in order to interpret
     * the returned value.
     */
    override fun invoke(): Any? =
        when (selector) {
            // Detaches the given watcher from the search input, so later text edits no longer
            // reach it.
            0 -> {
                (target as SearchView).binding.searchInput.removeTextChangedListener(argument as TextWatcher)
                // Explicit Unit keeps every side-effect branch returning the same value instead of
                // whatever the last call yields.
                Unit
            }
            1 -> {
                (target as (CustomColorOption) -> Unit).invoke(argument as CustomColorOption)
                Unit
            }
            2 -> {
                (target as (AttributeValue) -> Unit).invoke(argument as AttributeValue)
                Unit
            }
            // Unlike the neighbouring cases, this returns the result of getTasks to the caller.
            3 -> {
                (target as InMemoryRawTaskInfoDao).getTasks(argument as TaskQuery)
            }
            4 -> {
                val recyclerView = target as RecyclerView
                val multiActionRunnable = argument as MultiActionRunnable
                // Removing pending posts of this runnable before posting leaves at most one queued
                // copy, so repeated dispatches do not run it several times.
                recyclerView.removeCallbacks(multiActionRunnable)
                recyclerView.post(multiActionRunnable)
                Unit
            }
            5 -> {
                (target as (OptionItem) -> Unit).invoke(argument as OptionItem)
                Unit
            }
            // The Boolean parameter is always passed as true here, and only the String comes from
            // the captured argument.
            6 -> {
                (target as (String, Boolean) -> Unit).invoke(argument as String, true)
                Unit
            }
            7 -> {
                target as EnumSerializer<*>
                val serialName = argument as String
                // Returns target.b when it is non-null, otherwise builds a descriptor sized to
                // target.a with one element per entry name, added in order.
                target.b ?: EnumDescriptor(
                    serialName,
                    target.a.size,
                ).apply {
                    target.a.forEach { addElement(it.name) }
                }
            }
            // Builds a lookup from every JSON name to its element index, covering aliases from
            // JsonNames and names produced by the naming strategy.
            8 -> {
                target as SerialDescriptor
                val json = argument as Json
                val indices = buildMap<String, Int> {
                    val configuration = json.configuration
                    val strategy = target.namingStrategy(json)
                    // Aliases are written without a duplicate check, so a later element's alias
                    // silently overwrites an earlier one's entry.
                    repeat(target.e()) { index ->
                        target.g(index).filterIsInstance<JsonNames>().singleOrNull()
                            ?.names?.forEach { alias -> this[alias] = index }
                        val elementName = strategy?.a(target.f(index), target)
                        if (elementName != null) {
                            fun SerialDescriptor.elementDescription(index: Int): String {
                                val enumOffset = if (kind == SerialKind.ENUM) "enum value" else "property"
                                return "$enumOffset ${f(
                                    index
                                )}"
                            }
                            // Only strategy-produced names are checked: if element 0 has alias
                            // "id" and the strategy maps element 1 to "id", this throws instead of
                            // remapping.
                            if (elementName in this) {
                                throw JsonException("The suggested name '$elementName' for ${target.elementDescription(
                                    index
                                )} is already one of the names for ${target.elementDescription(
                                    getValue(elementName)
                                )} in $target")
                            }
                            this[elementName] = index
                        }
                    }
                }
                // A map with no entries is returned as emptyMap() rather than the built instance.
                if (indices.isEmpty()) emptyMap() else indices
            }
            9 -> {
                target as SerialDescriptor
                val strategy = argument as JsonNamingStrategy
                // Produces one strategy result per element, in index order.
                Array(target.e()) { index -> strategy.a(target.f(index), target) }
            }
            10 -> {
                (target as SelectBoxUpsellActivity).let { activity ->
                    val item = argument as BannerUpsellItem?
                    SelectBoxUpsellActivity.REQUEST_CODE.let { requestCode ->
                        AmplitudeEventManager.trackStorageBoxSelectBoxSelectionClicked("Standard")
                        // Both tracking calls run before the result is set, so they fire even
                        // though the activity finishes right after.
                        TrackRepository.trackEventWithListener(
                            "click_giftbox",
                            activity.eventId,
                            null,
                            null
                        )
                        // With a null item or a null upsellingKey, the extra is the empty string
                        // rather than absent.
                        val resultIntent = Intent()
                        (item
                            ?.upsellingKey ?: "")
                            .also { l -> resultIntent.putExtra("upsellItem_key", l) }
                        activity.setResult(Activity.RESULT_OK, resultIntent)
                        // Finishing after setResult delivers RESULT_OK and the intent to the
                        // caller.
                        activity.finish()
                    }}
                Unit
            }
            11 -> {
                val context = target as Context
                val toolBar = argument as CustomToolBar
                CustomToolBar.DEFAULT_FLAGS
                // Inflates the toolbar layout and attaches it to toolBar, returning the binding to
                // the caller.
                SwbLayoutCustomToolbarBinding.inflate(
                    LayoutInflater.from(context),
                    toolBar,
                    true
                )
            }
            else -> {
                // getMethod finds only public methods, including inherited ones, and throws
                // NoSuchMethodException when no method matches the name and parameter types.
                val preDeclaredMethod = (target as Class<*>).getMethod(
                    (argument as Method).name,
                    *argument.parameterTypes,
                )
                (ReflectionUtils.c(preDeclaredMethod) &&
                    ReflectionUtils.a(
                        preDeclaredMethod,
                        argument.returnType,
                    ))
            }
        }
}
