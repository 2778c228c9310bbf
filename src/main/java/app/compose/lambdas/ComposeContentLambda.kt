/*
 * Supplies composable bodies through one Function2 whose invoke takes a Composer and a
 * changed-bits Int, with kind choosing the body. Kind 0 builds a Material3 Scaffold with first as
 * its top bar and a remembered lambda for its content. Kind 1 emits a Box around content, padded
 * by zero or by the stored PaddingValues. Any other kind emits a Column holding a CommonButton for
 * an MDDesignerFragment. Every branch first tests the changed bits with composer.A and calls only
 * composer.k when that test fails.
 */
package app.compose.lambdas

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ScaffoldKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.Dp
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpa.composeview.CommonButtonKt
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.ucd.fragment.carousel.DialogResultCallback
import com.zalrolix.fpie.R

/**
 * The fields are typed Any? so that one class can carry the differently typed pair each kind
 * needs, and invoke casts them back. A caller that pairs a kind with the wrong values gets a
 * ClassCastException on the first composition.
 */
class ComposeContentLambda : Function2<Any?, Any?, Unit> {
    val kind: Int
    /**
     * first holds the top bar for kind 0, the content lambda for kind 1, and the
     * MDDesignerFragment for any other kind.
     */
    val first: Any?
    val compact: Boolean
    /**
     * second holds the content lambda for kind 0, the PaddingValues for kind 1, and the click
     * callback for any other kind.
     */
    val second: Any?

    constructor(
        first: Any?,
        compact: Boolean,
        second: Function<*>,
        kind: Int,
    ) {
        this.kind = kind
        this.first = first
        this.compact = compact
        this.second = second
    }

    /**
     * Kind-1 constructor, whose order is not the general one: the content lambda goes into first
     * and the padding into second.
     */
    constructor(
        compact: Boolean,
        second: PaddingValues,
        first: Function2<*, *, *>,
    ) {
        kind = 1
        this.compact = compact
        this.second = second
        this.first = first
    }

    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val topBar = first as Function2<*, *, *>
                val content = second as Function2<*, *, *>
                val composer = p1 as Composer
                val changed = p2 as Int
                // The two values come from the low bits of changed. For example, changed 2 gives 0
                // and false, and changed 3 gives 1 and true.
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -957260899, changed, -1,
                            "com.zalrolix.fpa.common.PhotoArtApp.<anonymous> (PhotoArtApp.kt:18)"
                        )
                    }
                    // Apart from topBar and the content slot, every argument is null or zero. The
                    // content slot is a lambda kept by rememberComposableLambda under its numeric
                    // key and built from compact and content.
                    ScaffoldKt.Scaffold_TvnljyQ(
                        null, topBar, null, null, null, 0, 0L, 0L, null,
                        ComposableLambdaKt.rememberComposableLambda(
                            768813804,
                            true,
                            androidx.compose.foundation.text.selection.b_2(compact, content, 1),
                            composer,
                            54
                        ) as Function3<*, *, *, *>,
                        composer,
                        805306368,
                        509
                    )
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    // On this path only k is called and nothing is emitted, and the same holds in
                    // the other two branches.
                    composer.k()
                }
                return
            }

            1 -> {
                val innerPadding = second as PaddingValues
                val content = first as Function2<*, *, *>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            764026907, changed, -1,
                            "com.zalrolix.fpa.common.PhotoArtApp.<anonymous>.<anonymous>.<anonymous> (PhotoArtApp.kt:20)"
                        )
                    }
                    // compact swaps the stored padding for one built from two 0.0f values, so
                    // content is laid out without the padding held in second.
                    val paddingValues = if (compact) {
                        PaddingKt.`PaddingValues_YgX7TsA$default`(0.0f, 0.0f, 3, null)
                    } else {
                        innerPadding
                    }
                    val modifier = PaddingKt.padding(Modifier.Companion.a, paddingValues)
                    val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.a, false)
                    // The key hash, the local map from composer.e and the materialized modifier
                    // are all gathered before the node is started, so they can be written into it
                    // in the Updater steps below.
                    val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap = composer.e()
                    val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeFactory = ComposeUiNode.Companion.b
                    if (composer.w() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.j()
                    if (composer.u()) {
                        composer.K(nodeFactory)
                    } else {
                        composer.f()
                    }
                    // Updater writes, in this order, the measure policy, the local map, the key
                    // hash, a reconcile step and the materialized modifier, each against its own
                    // ComposeUiNode companion key. The button branch repeats the same sequence.
                    val nodeComposer = Updater.constructor_impl(composer)
                    Updater.set_impl(nodeComposer, measurePolicy, ComposeUiNode.Companion.f)
                    Updater.set_impl(nodeComposer, localMap, ComposeUiNode.Companion.e)
                    Updater.init_impl_2(nodeComposer, compositeKeyHash, ComposeUiNode.Companion.g)
                    Updater.reconcile_impl(nodeComposer, ComposeUiNode.Companion.h)
                    Updater.set_impl(nodeComposer, materializedModifier, ComposeUiNode.Companion.d)
                    // z receives content together with the composer, and its Boolean result alone
                    // decides whether traceEventEnd runs.
                    if (androidx.camera.video.internal.config.b_2.z(content, composer, 0)) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }

            else -> {
                // Every kind other than 0 and 1 lands here, for example 2 or -1. first must be an
                // MDDesignerFragment and second a callback that takes no arguments.
                val fragment = first as MDDesignerFragment
                val onClick = second as Function0<*>
                val composer = p1 as Composer
                val changed = p2 as Int
                if (composer.A(changed and 1, (changed and 3) != 2)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(
                            -656388808, changed, -1,
                            "com.zalrolix.ucd.fragment.mduucd.MDDesignerFragment.BottomView.<anonymous> (MDDesignerFragment.kt:3809)"
                        )
                    }
                    // The padding arguments run start, top, end and bottom, so the column gets 10
                    // dp above, 15 dp below and no padding at the sides.
                    val modifier = PaddingKt.padding_qDBjuR0(
                        Modifier.Companion.a,
                        Dp.constructor_impl(0f),
                        Dp.constructor_impl(10f),
                        Dp.constructor_impl(0f),
                        Dp.constructor_impl(15f)
                    )
                    val measurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.e,
                        Alignment.Companion.n,
                        composer,
                        54
                    )
                    val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
                    val localMap = composer.e()
                    val materializedModifier = ComposedModifierKt.materializeModifier(composer, modifier)
                    val nodeFactory = ComposeUiNode.Companion.b
                    if (composer.w() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    composer.j()
                    if (composer.u()) {
                        composer.K(nodeFactory)
                    } else {
                        composer.f()
                    }
                    val nodeComposer = Updater.constructor_impl(composer)
                    Updater.set_impl(nodeComposer, measurePolicy, ComposeUiNode.Companion.f)
                    Updater.set_impl(nodeComposer, localMap, ComposeUiNode.Companion.e)
                    Updater.init_impl_2(nodeComposer, compositeKeyHash, ComposeUiNode.Companion.g)
                    Updater.reconcile_impl(nodeComposer, ComposeUiNode.Companion.h)
                    Updater.set_impl(nodeComposer, materializedModifier, ComposeUiNode.Companion.d)

                    // The fragment's context must be an MDUUCDActivity, or this cast throws after
                    // the column node has already been started.
                    fragment.context as MDUUCDActivity

                    // Picks the button text in order of precedence. A completed payment gives
                    // strSave, and failing that a non-empty ctaButtonName from
                    // ucdConfigurations.pdpInfo is used.
                    fun getDesignButtonTitle(): String? {

                        if ((fragment.context as? MDUUCDActivity)?.isPaymentComplete == true) {
                            return fragment.getString(R.string.strSave)
                        }

                        fragment.ucdConfigurations?.apply {
                            if (!pdpInfo?.ctaButtonName.isNullOrEmpty()) {
                                return fragment.ucdConfigurations?.pdpInfo?.ctaButtonName
                            }
                        }


                        return run {

                            // A missing current product returns TXT_ADD_TO_ORDER. A missing
                            // pcuInfo returns ucd_add_to_cart when AppInfo.isSAApp is true and
                            // TXT_ADD_TO_ORDER otherwise.
                            val currentProduct = MDUpsellManager.getInstance().currentProduct
                                ?: return fragment.getString(R.string.TXT_ADD_TO_ORDER)

                            // The SKU's own configuration takes precedence over the product's
                            val pcuInfo = (currentProduct.firstSku?.globalPcuInfo
                                ?: currentProduct.pcuInfo)
                                ?: return if (AppInfo.isSAApp()) {
                                    fragment.getString(R.string.ucd_add_to_cart)
                                } else {
                                    fragment.getString(R.string.TXT_ADD_TO_ORDER)
                                }

                            // The upsell origin maps through WhenMappings to a switch value and
                            // then to a JSON key. Values 3 and 4 both give md_drawer and 5 to 7
                            // give pcu_md_mc, while a null origin becomes -1 and so yields no key.
                            val from = MDUpsellManager.getInstance().upsellFromInternal
                            val key = when (
                                if (from != null) {
                                    MDDesignerFragment.WhenMappings.`$SwitchMap$com$zalrolix$screens$mydeals$upsell$MDUpsellFrom`[from.ordinal]
                                } else {
                                    -1
                                }
                            ) {
                                1 -> "md_ac"
                                2 -> "pcu_ac"
                                3, 4 -> "md_drawer"
                                5, 6, 7 -> "pcu_md_mc"
                                8, 9 -> "md_bc"
                                else -> null
                            }
                            // A missing key, or a pcuInfo with no object under that key, yields an
                            // empty title rather than a fallback string. Otherwise the object's
                            // design_button_name is used.
                            if (key != null && pcuInfo.optJSONObject(key) != null) {
                                pcuInfo.optJSONObject(key)!!.optString("design_button_name")
                            } else ""
                        }
                    }

                    val title = getDesignButtonTitle().toString()
                    val changedInputs = composer.I(fragment) or composer.o(onClick)
                    var clickAction = composer.G()
                    // A new DialogResultCallback is built and handed to composer.B when fragment
                    // or onClick changed, or when G returned Composer.Companion.a. Otherwise the
                    // value G returned is used as it is.
                    if (changedInputs || clickAction === Composer.Companion.a) {
                        clickAction = DialogResultCallback(4, fragment, onClick)
                        composer.B(clickAction)
                    }
                    CommonButtonKt.CommonButton_Ks3TJJE(
                        title,
                        null,
                        compact,
                        null,
                        null,
                        clickAction as Function0<*>,
                        composer,
                        0,
                        26
                    )
                    composer.g()
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd()
                    }
                } else {
                    composer.k()
                }
            }
        }
        return
    }
}
