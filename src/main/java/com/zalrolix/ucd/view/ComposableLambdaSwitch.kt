/*
 * Selects one of many two-argument behaviours by an integer fixed when each ComposableLambdaSwitch
 * is built: no-ops that may check an argument's type, Compose previews of looping pager
 * indicators, coroutine-context fold steps, and serializer lookups. For the composable cases,
 * invoke treats p1 as the caller's Composer and p2 as the changed flags, and hands both to
 * runComposable together with one of the private preview lambdas. The file-wide suppression
 * permits the many unchecked casts and the use of library-internal members such as CombinedContext
 * and parametrizedSerializerOrNull.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.zalrolix.ucd.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.zalrolix.ucd.model.UCDSubTemplate
import com.zalrolix.views.composeview.IndexedSupplier
import com.zalrolix.views.composeview.LoopPagerIndicator

import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlin.reflect.KType

import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters

/**
 * Stacks three indicators in a padded column, separated by 16 dp spacers; they start on pages 0, 4
 * and 2, and the last one passes explicit blue and white colours.
 */
private val threeIndicatorsPreview: @Composable () -> Unit = {
    Column(Modifier.padding(16.dp)) {
        LoopPagerIndicator(
            rememberPagerState(0, pageCount = remember { IndexedProvider(29) } as () -> Int),
            visibleDotCount = 5
        )
        Spacer(Modifier.height(16.dp))
        LoopPagerIndicator(
            rememberPagerState(4, pageCount = remember { IndexedSupplier(0) } as () -> Int),
            visibleDotCount = 7
        )
        Spacer(Modifier.height(16.dp))
        LoopPagerIndicator(
            rememberPagerState(2, pageCount = remember { IndexedSupplier(1) } as () -> Int),
            Color.Blue,
            Color.White,
            visibleDotCount = 5
        )
    }
}

/**
 * Each Surface wrapper runs the matching preview inside a Material surface, so the preview gets
 * the surface's background and content colour.
 */
private val threeIndicatorsSurface: @Composable () -> Unit = {
    Surface(content = threeIndicatorsPreview)
}

private val singleIndicatorPreview: @Composable () -> Unit = {
    Column(Modifier.padding(16.dp)) {
        LoopPagerIndicator(
            rememberPagerState(1, pageCount = remember { IndexedSupplier(3) } as () -> Int),
            visibleDotCount = 7
        )
    }
}

private val singleIndicatorSurface: @Composable () -> Unit = {
    Surface(content = singleIndicatorPreview)
}

/**
 * Shows one indicator with explicit sizes: 8 dp dots with 6 dp spacing, and a 12 by 12 dp active
 * dot.
 */
private val sizedIndicatorPreview: @Composable () -> Unit = {
    Column(Modifier.padding(16.dp)) {
        val state = rememberPagerState(2, pageCount = remember { IndexedProvider(28) } as () -> Int)
        LoopPagerIndicator(
            state,
            visibleDotCount = 5,
            dotSize = 8.dp,
            activeDotWidth = 12.dp,
            dotSpacing = 6.dp,
            activeDotHeight = 12.dp
        )
    }
}

private val sizedIndicatorSurface: @Composable () -> Unit = {
    Surface(content = sizedIndicatorPreview)
}

/**
 * Both indicators use the same supplier argument but start on pages 0 and 14, so the same
 * indicator can be compared at two positions.
 */
private val twoIndicatorsPreview: @Composable () -> Unit = {
    Column(Modifier.padding(16.dp)) {
        LoopPagerIndicator(
            rememberPagerState(0, pageCount = remember { IndexedSupplier(2) } as () -> Int),
            visibleDotCount = 7
        )
        Spacer(Modifier.height(16.dp))
        LoopPagerIndicator(
            rememberPagerState(14, pageCount = remember { IndexedSupplier(2) } as () -> Int),
            visibleDotCount = 7
        )
    }
}

private val twoIndicatorsSurface: @Composable () -> Unit = {
    Surface(content = twoIndicatorsPreview)
}

private val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Close, contentDescription = "Close", tint = Color.White)
}

// A composable lambda is compiled to a (Composer, Int) function, so it can be run with the caller's composer.
private fun runComposable(content: @Composable () -> Unit, composer: Any?, changed: Any?): Unit =
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)

/**
 * Two-argument function whose behaviour is chosen by [caseIndex].
 */
class ComposableLambdaSwitch(@JvmField val caseIndex: Int) : (Any?, Any?) -> Any? {
    // Every branch casts its arguments as that case expects, so a wrong argument type ends in a
    // ClassCastException rather than a silent result.
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseIndex) {
            // Cases 0 and 6 only check that p1 is a UCDSubTemplate, then return Unit.
            0 -> {
                p1 as UCDSubTemplate
                Unit
            }
            // Cases 1 to 11 ignore both arguments.
            1 -> Unit
            2 -> Unit
            3 -> Unit
            4 -> Unit
            5 -> Unit
            6 -> {
                p1 as UCDSubTemplate
                Unit
            }
            7 -> Unit
            8 -> Unit
            9 -> Unit
            10 -> Unit
            11 -> Unit
            // Cases 12 to 20 run their lambda with p1 as the Composer and p2 as the changed flags.
            12 -> runComposable(threeIndicatorsPreview, p1, p2)
            13 -> runComposable(threeIndicatorsSurface, p1, p2)
            14 -> runComposable(singleIndicatorPreview, p1, p2)
            15 -> runComposable(singleIndicatorSurface, p1, p2)
            16 -> runComposable(sizedIndicatorPreview, p1, p2)
            17 -> runComposable(sizedIndicatorSurface, p1, p2)
            18 -> runComposable(twoIndicatorsPreview, p1, p2)
            19 -> runComposable(twoIndicatorsSurface, p1, p2)
            20 -> runComposable(closeIcon, p1, p2)
            // Appends one element to a comma-separated string, as a fold step: "" with A gives
            // "A", then "A" with B gives "A, B".
            21 -> {
                val acc = p1 as String
                val element = p2 as CoroutineContext.Element
                if (acc.isEmpty()) element.toString() else "$acc, $element"
            }
            // Adds one element to a context, as a fold step. Any element with the same key is
            // removed first, so it is replaced rather than duplicated.
            22 -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                val removed = acc.minusKey(element.key)
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // Keep the interceptor last so it is found fast
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        CombinedContext(removed, element)
                    } else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            CombinedContext(element, interceptor)
                        } else {
                            CombinedContext(CombinedContext(left, element), interceptor)
                        }
                    }
                }
            }
            // Fold step that starts from a Boolean and becomes true once any element is a
            // CopyableThreadContextElement; after that the || keeps it true.
            23 -> (p1 as Boolean) || p2 is CopyableThreadContextElement<*>
            // Builds a context from the elements, giving each copyable element its copyForChild()
            // instead of the element itself.
            24 -> {
                val context = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                if (element is CopyableThreadContextElement<*>) context + element.copyForChild() else context + element
            }
            25 -> p1 == p2
            // Counts by adding one per step.
            26 -> (p1 as Int) + 1
            // Gets serializers for every type argument; passing true means a missing one fails the
            // lookup, and the !! asserts that the result is non-null. The lambda reads types[0],
            // which fails on an empty list if it is ever called.
            27 -> {
                val clazz = p1 as KClass<Any>
                val types = p2 as List<KType>
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                clazz.parametrizedSerializerOrNull(serializers) { types[0].classifier }
            }
            // Same lookup as case 27, but a found serializer is made nullable; a null result stays
            // null.
            28 -> {
                val clazz = p1 as KClass<Any>
                val types = p2 as List<KType>
                val serializers = EmptySerializersModule().serializersForParameters(types, true)!!
                clazz.parametrizedSerializerOrNull(serializers) { types[0].classifier }?.nullable
            }
            else -> {
                p1 as String
                Unit
            }
        }
    }
}
