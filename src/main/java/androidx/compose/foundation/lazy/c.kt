/*
 * Holds three four-argument composable content callbacks, chosen by a. Each receives a scope, an
 * index or page, the Composer and an Int of changed flags. Types 0 and 1 wrap the three-argument
 * item content lambda in b for lazy list and lazy grid items, filling in a scope flag before
 * calling it. Any other type renders one upsell slider page: a square box with the slider image
 * and, when present, a smaller preview image aligned inside it. Every branch returns Unit.
 */
package androidx.compose.foundation.lazy

import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.model.ShoppingCartUpselling

class c(
    @JvmField val b: Any?,
    @JvmField val a: Int
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (a) {
            0 -> {
                val content = b as Function3<Any?, Any?, Any?, Any?>
                val scope = p1 as LazyItemScope
                p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int
                // When bits 1 and 2 (mask 6) are both clear, no scope flag was supplied, so one is
                // added: 4 when composer.o(scope) is true, otherwise 2. For example, changed 0
                // becomes 4 or 2.
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.o(scope)) 4 else 2
                }
                // Mask 0x83 keeps bits 0, 1 and 7, and the second argument to composer.A is false
                // only when the result equals 130 (bits 1 and 7 set, bit 0 clear); for example,
                // changed 130 gives false, and 131 gives true.
                if (composer.A(changed and 1, (changed and 0x83) != 130)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -857469575,
                            changed,
                            -1,
                            "androidx.compose.foundation.lazy.LazyListIntervalContent.item.<anonymous> (LazyListIntervalContent.kt:56)"
                        )
                    }
                    // Only bits 1 to 3 of changed (mask 0xe) are forwarded along with the scope,
                    // and the index argument is not passed on.
                    content.invoke(scope, composer, changed and 0xe)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }
            1 -> {
                // Uses the same flag handling as type 0, but with a grid item scope and a
                // different trace key.
                val content = b as Function3<Any?, Any?, Any?, Any?>
                val scope = p1 as LazyGridItemScope
                p2 as Int
                val composer = p3 as Composer
                var changed = p4 as Int
                if ((changed and 6) == 0) {
                    changed = changed or if (composer.o(scope)) 4 else 2
                }
                if (composer.A(changed and 1, (changed and 0x83) != 130)) {
                    if (isTraceInProgress()) {
                        traceEventStart(
                            -291643851,
                            changed,
                            -1,
                            "androidx.compose.foundation.lazy.grid.LazyGridIntervalContent.item.<anonymous> (LazyGridIntervalContent.kt:55)"
                        )
                    }
                    content.invoke(scope, composer, changed and 0xe)
                    if (isTraceInProgress()) {
                        traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }
            else -> {
                val upselling = b as ShoppingCartUpselling
                p1 as PagerScope
                val page = p2 as Int
                val composer = p3 as Composer
                val changed = p4 as Int
                if (isTraceInProgress()) {
                    traceEventStart(
                        -2105919112,
                        changed,
                        -1,
                        "com.zalrolix.fpa.composeview.UpsellSliderDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous> (UpsellSliderDialog.kt:62)"
                    )
                }
                // A null linkDetail or slider gives null and emits no image; page must be a valid
                // index into slider, because get throws otherwise.
                val slider = upselling.linkDetail?.slider?.get(page)
                // Each branch passes its own key to composer.p, and the single composer.m after
                // the if/else follows both.
                if (slider == null) {
                    composer.p(-848863458)
                } else {
                    composer.p(-848863457)
                    // The box fills the page width, and aspectRatio(1f) makes its height equal to
                    // that width, so it is square.
                    val boxModifier = Modifier.fillMaxWidth().aspectRatio(1f)
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
                    val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap = composer.e()
                    val materialized = composer.materializeModifier(boxModifier)
                    val factory = ComposeUiNode.Companion.b
                    if (composer.w() == null) {
                        invalidApplier()
                    }
                    // Emits the box node that holds the slider image and its optional preview.
                    composer.j()
                    if (composer.u()) {
                        composer.K(factory)
                    } else {
                        composer.f()
                    }
                    // The measure policy, locals, key hash, reconcile step and materialized
                    // modifier are applied to the node in that order through the updater.
                    val updater = Updater.constructor_impl(composer)
                    Updater.set_impl(updater, measurePolicy, ComposeUiNode.Companion.f)
                    Updater.set_impl(updater, localMap, ComposeUiNode.Companion.e)
                    Updater.init_impl_2(updater, compositeKeyHash, ComposeUiNode.Companion.g)
                    Updater.reconcile_impl(updater, ComposeUiNode.Companion.h)
                    Updater.set_impl(updater, materialized, ComposeUiNode.Companion.d)
                    // The main image fills the whole square box, using slider.link as its source
                    // and an empty content description.
                    GlideImage(
                        slider.link,
                        "",
                        Modifier.fillMaxSize(),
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
                    val previewUrl = slider.previewUrl
                    // The preview is optional; a null URL skips the second image but still calls
                    // composer.p with its own key, just as the outer slider check does.
                    if (previewUrl == null) {
                        composer.p(-1080183137)
                    } else {
                        composer.p(-1080183136)
                        // align comes from BoxScope, hence BoxScopeInstance; the preview covers
                        // 90% of the box in each direction.
                        val previewModifier = with(BoxScopeInstance) {
                            Modifier.fillMaxSize(0.9f).align(Alignment.Companion.b)
                        }
                        GlideImage(
                            previewUrl,
                            "",
                            previewModifier,
                            null,
                            null,
                            0.0f,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            48,
                            1016
                        )
                    }
                    // This composer.m follows the preview's composer.p pair, and composer.g
                    // follows the node setup opened before the updater.
                    composer.m()
                    composer.g()
                }
                composer.m()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
        return Unit
    }
}
