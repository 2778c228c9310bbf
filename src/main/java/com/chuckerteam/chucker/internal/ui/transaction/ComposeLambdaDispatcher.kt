/*
 * Picks one of thirty two-argument bodies by the integer fixed at construction and runs it. Index
 * 0 returns a Boolean, and index 11 copies a JSON array of integers into the shared
 * InvalidCharRangesHelper.invalidCodePoints map. Most other bodies take a Composer and an Int mask
 * and draw small Compose pieces: icons, text, progress spinners, images, and one larger preview
 * with a loading view, two buttons and three progress samples. Those bodies share one shape: a
 * gate through A, then the content wrapped in trace start and end when tracing is on, and k() on
 * the path where the gate fails. Bodies that build a box, column or row gather a measure policy,
 * locals, key hash and materialized modifier, open the node with j(), write them through Updater
 * in a fixed order, emit children, and pair the node with a later g().
 */
package com.chuckerteam.chucker.internal.ui.transaction

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.ScrollKt
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.ColorResources_androidKt
import androidx.compose.ui.res.PainterResources_androidKt
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalrolix.common.InvalidCharRangesHelper
import com.zalrolix.fpa.composeview.aiposter.AIPosterLoadingKt
import com.zalrolix.fpa.composeview.aiposter.`ComposableSingletons$AIPosterLoadingKt`
import com.zalrolix.fpie.R
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import org.json.JSONArray
import unnamed.UpdaterHelper

/** Bodies of several lambdas merged into one class; [lambdaIndex] selects which one runs. */
class ComposeLambdaDispatcher(@JvmField val lambdaIndex: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The result type depends on the branch: index 0 yields a Boolean and every other branch
     * yields Unit. Most branches cast both arguments with plain as, so a null or wrongly typed
     * argument fails at the cast before any drawing or map write happens; only index 11 tolerates
     * a non-array second argument.
     */
    override fun invoke(arg1: Any?, arg2: Any?): Any? = when (lambdaIndex) {
        0 -> {
            // Both casts are non-null casts, so a null or non-Boolean argument fails here before
            // the expression is evaluated.
            val canUndo = arg1 as Boolean
            val isSavedPhoto = (arg2 as Boolean)
            // True unless both flags are true: (true, true) gives false, while (true, false),
            // (false, true) and (false, false) all give true.
            !canUndo || !isSavedPhoto
        }
        1 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            // The second argument to A is true unless the low two bits of the mask are exactly
            // binary 10. A mask of 2 or 6 gives false, while 0, 1 and 3 give true; the first
            // argument is just the lowest bit. Every Composer body in this class opens with this
            // same gate.
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                // Trace start and trace end each have their own isTraceInProgress check, and the
                // key and label only feed the trace event; the drawing between them never reads
                // either value.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        601709514,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$AISmartAlbumScreenKt.lambda\$601709514.<anonymous> (AISmartAlbumScreen.kt:648)"
                    )
                }
                // All four leading arguments are supplied here, which matches the default mask 0.
                // The icon is fixed at 32 dp and carries its own hard-coded description text.
                IconKt.Icon_ww6aTOc(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    "View album photos",
                    Modifier.size(32.dp),
                    Color.g,
                    `$composer`,
                    3504,
                    0
                )
                // The end event is guarded by a fresh isTraceInProgress check, so it runs only
                // when tracing is in progress at this point, pairing with the start above.
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                // Runs only when the gate in A returns false; nothing is drawn on this path.
                `$composer`.k()
            }
            Unit
        }
        2 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1251584585,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$CustomDateRangeScreenKt.lambda\$1251584585.<anonymous> (CustomDateRangeScreen.kt:206)"
                    )
                }
                // The modifier is null, and the trailing mask 4 (binary 100) flags that third
                // argument, so the icon uses the library default modifier while keeping Color.g as
                // its tint.
                IconKt.Icon_ww6aTOc(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    "Back",
                    null,
                    Color.g,
                    `$composer`,
                    3120,
                    4
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        3 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1532405389,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$PhotoScoreResultScreenKt.lambda\$-1532405389.<anonymous> (PhotoScoreResultScreen.kt:197)"
                    )
                }
                // Only the text and the weight FontWeight.m are supplied. The mask 262078 is
                // 262142 with bit 6 cleared, and 262142 sets every bit from 1 to 17, so all other
                // parameters, including the null and 0L placeholders, fall back to their defaults.
                TextKt.Text_Nvy7gAk(
                    StringResources_androidKt.stringResource(
                        R.string.best_photo_photo_score_preview_title,
                        `$composer`,
                        6
                    ),
                    null,
                    0L,
                    null,
                    0L,
                    null,
                    FontWeight.m,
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
                    `$composer`,
                    1572864,
                    0,
                    262078
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        4 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -746425133,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$PhotoScoreResultScreenKt.lambda\$-746425133.<anonymous> (PhotoScoreResultScreen.kt:204)"
                    )
                }
                // The tint is passed as 0L, and the mask 12 (binary 1100) flags both the null
                // modifier and that tint, so both take defaults. Unlike the other back arrows, the
                // description is read from a string resource rather than fixed text.
                IconKt.Icon_ww6aTOc(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    StringResources_androidKt.stringResource(
                        R.string.TXT_BACK,
                        `$composer`,
                        6
                    ),
                    null,
                    0L,
                    `$composer`,
                    0,
                    12
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        5 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -544183738,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$PhotoScoreResultScreenKt.lambda\$-544183738.<anonymous> (PhotoScoreResultScreen.kt:704)"
                    )
                }
                // Box layout node holding a centered progress indicator
                val modifier = Modifier.fillMaxSize()
                // This body builds one box layout node. The measure policy (built from
                // Alignment.Companion.e and false), the composite key hash, the locals from e()
                // and the materialized fillMaxSize modifier are all gathered before the node is
                // opened with j().
                val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e, false)
                // The key hash from getCurrentCompositeKeyHashCode is reduced to an Int with
                // hashCode() before it is written through init_impl_2 below.
                val keyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val localMap = `$composer`.e()
                // materializeModifier resolves the fillMaxSize chain against this composer ahead
                // of time, and the result is the value written last through Updater.
                val materialized = ComposedModifierKt.materializeModifier(`$composer`, modifier)
                val nodeFactory = ComposeUiNode.Companion.b
                // invalidApplier() is a Compose runtime call that throws, so when w() is null the
                // body stops here before any node is opened.
                if (`$composer`.w() == null) {
                    ComposablesKt.invalidApplier()
                }
                // The indicator call sits between this j() and the matching g() further down.
                // Every node block in this class keeps that pairing, so new children must go
                // inside the span.
                `$composer`.j()
                if (`$composer`.u()) {
                    `$composer`.K(nodeFactory)
                } else {
                    `$composer`.f()
                }
                // The five writes follow a fixed order: measure policy, then locals, then key hash
                // through init_impl_2, then reconcile_impl, and finally the materialized modifier.
                val updater = Updater.constructor_impl(`$composer`)
                Updater.set_impl(updater, measurePolicy, ComposeUiNode.Companion.f)
                Updater.set_impl(updater, localMap, ComposeUiNode.Companion.e)
                Updater.init_impl_2(updater, keyHash, ComposeUiNode.Companion.g)
                Updater.reconcile_impl(updater, ComposeUiNode.Companion.h)
                Updater.set_impl(updater, materialized, ComposeUiNode.Companion.d)
                // The 48 dp spinner supplies only a modifier and Color.g. The mask 60 (binary
                // 111100) flags the four following arguments, so their 0.0f, 0L and 0 placeholders
                // give way to defaults.
                ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                    Modifier.size(48.dp),
                    Color.g,
                    0.0f,
                    0L,
                    0,
                    0.0f,
                    `$composer`,
                    54,
                    60
                )
                // Matches the j() that began this box, and it runs before the trace end so the
                // whole box lies inside the traced span.
                `$composer`.g()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        6 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1602971194,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$PhotoScoreResultScreenKt.lambda\$1602971194.<anonymous> (PhotoScoreResultScreen.kt:738)"
                    )
                }
                IconKt.Icon_ww6aTOc(
                    Icons.Filled.Close,
                    "Close",
                    null,
                    Color.g,
                    `$composer`,
                    3120,
                    4
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        7 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1909368898,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$SmartAlbumPhotoGridScreenKt.lambda\$1909368898.<anonymous> (SmartAlbumPhotoGridScreen.kt:163)"
                    )
                }
                IconKt.Icon_ww6aTOc(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    "Back",
                    null,
                    Color.g,
                    `$composer`,
                    3120,
                    4
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        8 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -182382224,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$SmartAlbumPhotoGridScreenKt.lambda\$-182382224.<anonymous> (SmartAlbumPhotoGridScreen.kt:295)"
                    )
                }
                // Box layout node holding a centered progress indicator
                val modifier = Modifier.fillMaxSize()
                // The box construction is the same as in the 48 dp spinner body; only the
                // indicator placed inside differs.
                val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e, false)
                val keyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val localMap = `$composer`.e()
                val materialized = ComposedModifierKt.materializeModifier(`$composer`, modifier)
                val nodeFactory = ComposeUiNode.Companion.b
                if (`$composer`.w() == null) {
                    ComposablesKt.invalidApplier()
                }
                `$composer`.j()
                if (`$composer`.u()) {
                    `$composer`.K(nodeFactory)
                } else {
                    `$composer`.f()
                }
                val updater = Updater.constructor_impl(`$composer`)
                Updater.set_impl(updater, measurePolicy, ComposeUiNode.Companion.f)
                Updater.set_impl(updater, localMap, ComposeUiNode.Companion.e)
                Updater.init_impl_2(updater, keyHash, ComposeUiNode.Companion.g)
                Updater.reconcile_impl(updater, ComposeUiNode.Companion.h)
                Updater.set_impl(updater, materialized, ComposeUiNode.Companion.d)
                // Here three arguments are given: the 24 dp size, a colorResource color and a 2 dp
                // stroke width. The mask 56 (binary 111000) defaults only the three arguments
                // after them.
                ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(
                    Modifier.size(24.dp),
                    ColorResources_androidKt.colorResource(
                        R.color.colorPrimary,
                        `$composer`,
                        6
                    ),
                    2.dp,
                    0L,
                    0,
                    0.0f,
                    `$composer`,
                    390,
                    56
                )
                `$composer`.g()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        9 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        2105962623,
                        `$changed`,
                        -1,
                        "com.alnoro.jallator.workflow.pages.bestphoto.compose.ComposableSingletons\$SmartAlbumPhotoGridScreenKt.lambda\$2105962623.<anonymous> (SmartAlbumPhotoGridScreen.kt:307)"
                    )
                }
                // The box fills the available space and paints the page background color read
                // through colorResource, so the color is resolved from resources on each pass
                // rather than fixed in code.
                val modifier = Modifier
                    .fillMaxSize()
                    .background(
                        ColorResources_androidKt.colorResource(R.color.gray_colors_page_background_dark, `$composer`, 6)
                    )
                val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.e, false)
                val keyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val localMap = `$composer`.e()
                val materialized = ComposedModifierKt.materializeModifier(`$composer`, modifier)
                val nodeFactory = ComposeUiNode.Companion.b
                if (`$composer`.w() == null) {
                    ComposablesKt.invalidApplier()
                }
                `$composer`.j()
                if (`$composer`.u()) {
                    `$composer`.K(nodeFactory)
                } else {
                    `$composer`.f()
                }
                val updater = Updater.constructor_impl(`$composer`)
                // The writes follow the same order as in the plain box bodies. The background
                // reaches the node only through materialized, in the final write.
                Updater.set_impl(updater, measurePolicy, ComposeUiNode.Companion.f)
                Updater.set_impl(updater, localMap, ComposeUiNode.Companion.e)
                Updater.init_impl_2(updater, keyHash, ComposeUiNode.Companion.g)
                Updater.reconcile_impl(updater, ComposeUiNode.Companion.h)
                Updater.set_impl(updater, materialized, ComposeUiNode.Companion.d)
                // Failed to load
                val painter = PainterResources_androidKt.painterResource(R.drawable.ic_photo_count, `$composer`, 6)
                // The description names the load failure, while the painter above is the
                // photo-count drawable; both are read from resources.
                val description = StringResources_androidKt.stringResource(
                    R.string.best_photo_album_photo_grid_failed_to_load,
                    `$composer`,
                    6
                )
                // The tint starts from the .o color of MaterialTheme.a(...) and replaces only its
                // alpha with 0.3f, so the icon shows at thirty percent opacity over the dark
                // background.
                val tint = MaterialTheme.a(`$composer`, 0).o.copy(alpha = 0.3f)
                // The mask 0 means every leading argument, including the 32 dp modifier and the
                // faded tint, is used exactly as given.
                IconKt.Icon_ww6aTOc_2(
                    painter,
                    description,
                    Modifier.size(32.dp),
                    tint,
                    `$composer`,
                    Painter.`$stable` or 384,
                    0
                )
                // The icon call sits before this g(), inside the dark box opened above.
                `$composer`.g()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        10 -> {
            val composer = arg1 as Composer
            val changed = arg2 as Int
            // This is the same gate as every other Composer body, written without backquoted
            // names. Because the infix and binds tighter than !=, the expression changed and 3 !=
            // 2 reads as (changed and 3) != 2.
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        221050632,
                        changed,
                        -1,
                        "com.zalrolix.calendar.workflow.pages.calendarsize.ComposableSingletons\$CustomEventDialogFragmentKt.lambda\$221050632.<anonymous> (CustomEventDialogFragment.kt:604)",
                    )
                }
                // The painter is loaded from a numeric resource id rather than a named R entry.
                // The mask 4 defaults the null modifier, and the tint Color.o is kept.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(
                        2131231123,
                        composer,
                        0,
                    ),
                    "Close",
                    null,
                    Color.o,
                    composer,
                    Painter.`$stable` or 3120,
                    4,
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.k()
            }
            Unit
        }
        11 -> {
            val key = arg1 as String
            // The as? cast turns any value that is not a JSONArray, null included, into null, so
            // such a value is skipped and nothing is written for that key.
            val value = arg2 as? JSONArray
            if (value != null) {
                // Each element goes through optInt, which yields 0 for an element that is not
                // convertible to a number, so the list always has the array's length. For example,
                // [65, "x", 90] becomes [65, 0, 90], and an empty array stores an empty list.
                val invalidRanges = ArrayList<Int>()
                for (i in 0 until value.length()) {
                    invalidRanges.add(value.optInt(i))
                }
                // The list is assigned only after the whole array has been read, so a partly
                // filled list is never placed in the shared map that other code reads.
                InvalidCharRangesHelper.invalidCodePoints[key] = invalidRanges
            }
            Unit
        }
        12 -> {
            val composer = arg1 as Composer
            val changed = arg2 as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1898590219,
                        changed,
                        -1,
                        "com.zalrolix.fpa.common.view.ComposableSingletons\$ApiErrorDialogKt.lambda\$-1898590219.<anonymous> (ApiErrorDialog.kt:30)",
                    )
                }
                // Only the text is given. The mask 262142 sets every bit from 1 to 17, so every
                // other parameter takes its default.
                TextKt.Text_Nvy7gAk(
                    StringResources_androidKt.stringResource(R.string.DLG_TITLE_CART_ERROR, composer, 0),
                    null,
                    0L,
                    null,
                    0L,
                    null,
                    null,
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
                    0,
                    0,
                    262142,
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.k()
            }
            Unit
        }
        13 -> {
            val `$composer` = arg1 as Composer
            val `$changed` = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    (`$changed` and 3) != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -878793182,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.common.view.ComposableSingletons\$GlideImageWithFallbackKt.lambda\$-878793182.<anonymous> (GlideImageWithFallback.kt:37)"
                    )
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        14 -> {
            val item = arg1 as PhotoObject
            val mobileOrLocal = arg2 as Boolean
            Unit
        }
        15 -> {
            val item = arg1 as PhotoObject
            val mobileOrLocal = arg2 as Boolean
            Unit
        }
        16 -> {
            val composer = arg1 as Composer
            val changed = arg2 as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -941049061,
                        changed,
                        -1,
                        "com.zalrolix.fpa.composeview.ComposableSingletons\$ComposePagerKt.lambda\$-941049061.<anonymous> (ComposePager.kt:54)",
                    )
                }
                // The back slider arrow is tinted Color.o. The mask 4 defaults only the null
                // modifier.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(
                        R.drawable.slider_arrow_back,
                        composer,
                        0,
                    ),
                    "",
                    null,
                    Color.o,
                    composer,
                    Painter.`$stable` or 3120,
                    4,
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.k()
            }
            Unit
        }
        17 -> {
            val composer = arg1 as Composer
            val changed = arg2 as Int
            if (composer.A(changed and 1, changed and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1214286148,
                        changed,
                        -1,
                        "com.zalrolix.fpa.composeview.ComposableSingletons\$ComposePagerKt.lambda\$1214286148.<anonymous> (ComposePager.kt:64)",
                    )
                }
                // This is the same call as index 16, with the next-arrow drawable in place of the
                // back arrow.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(
                        R.drawable.slider_arrow_next,
                        composer,
                        0,
                    ),
                    "",
                    null,
                    Color.o,
                    composer,
                    Painter.`$stable` or 3120,
                    4,
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                composer.k()
            }
            Unit
        }
        18 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(`$changed` and 1, `$changed` and 3 != 2)) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        345472128,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.composeview.aiposter.ComposableSingletons\$AIPosterLoadingKt.lambda\$345472128.<anonymous> (AIPosterLoading.kt:119)",
                    )
                }
                // Padding is applied before verticalScroll, so the 12 dp sides and the 40 dp top
                // stay outside the scrolling content. The scroll state starts at offset 0.
                val modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .padding(top = 40.dp)
                        .verticalScroll(ScrollKt.rememberScrollState(0, `$composer`, 0, 1))
                // The same horizontal alignment is reused by the outer column and by each
                // per-sample column in the loop below.
                val horizontalAlignment = Alignment.Companion.n

                // Outer column node
                val columnPolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.spacedBy(24.dp),
                    horizontalAlignment,
                    `$composer`,
                    54,
                )
                // As in the box bodies, the key hash, locals and materialized modifier are
                // gathered before the node opens. spacedBy(24.dp) puts 24 dp between the loading
                // view, the button row and each sample column.
                val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val columnLocals = `$composer`.e()
                val columnModifier = ComposedModifierKt.materializeModifier(`$composer`, modifier)
                val nodeFactory = ComposeUiNode.Companion.b
                if (`$composer`.w() == null) {
                    ComposablesKt.invalidApplier()
                }
                // The outer column opened here is matched by the last g() of this body, after both
                // the row and the sample loop.
                `$composer`.j()
                if (`$composer`.u()) {
                    `$composer`.K(nodeFactory)
                } else {
                    `$composer`.f()
                }
                val columnUpdater = Updater.constructor_impl(`$composer`)
                // The ComposeUiNode setter values are held in locals because the row block below
                // reuses all five of them (measure policy, locals, key hash, reconcile, modifier).
                // The sample loop reads them again from the companion instead.
                val setMeasurePolicy = ComposeUiNode.Companion.f
                Updater.set_impl(columnUpdater, columnPolicy, setMeasurePolicy)
                val setLocals = ComposeUiNode.Companion.e
                Updater.set_impl(columnUpdater, columnLocals, setLocals)
                val setKeyHash = ComposeUiNode.Companion.g
                Updater.init_impl_2(columnUpdater, columnKeyHash, setKeyHash)
                val reconcile = ComposeUiNode.Companion.h
                Updater.reconcile_impl(columnUpdater, reconcile)
                val setModifier = ComposeUiNode.Companion.d
                Updater.set_impl(columnUpdater, columnModifier, setModifier)

                // On a pass where G() yields Composer.Empty, a new mutableStateOf(false) is built
                // and handed to B. Otherwise whatever G() returns is cast to MutableState and used
                // as is.
                var remembered = `$composer`.G()
                if (remembered === Composer.Empty) {
                    remembered = mutableStateOf(false)
                    `$composer`.B(remembered)
                }
                // The cast to MutableState<*> leaves the value type open, so the value is cast
                // again to Boolean when it is read. That cast fails if the state holds anything
                // else.
                val isAnimating = remembered as MutableState<*>
                // The loading view receives the current Boolean from the state and 20000 as its
                // third argument.
                AIPosterLoadingKt.SmartAIPosterLoading_3GLzNTs(
                    isAnimating.value as Boolean,
                    null,
                    20000,
                    0.0f,
                    0.0f,
                    0.0f,
                    null,
                    `$composer`,
                    384,
                    122,
                )

                // Row node with the two buttons
                val rowPolicy = RowKt.rowMeasurePolicy(
                    Arrangement.spacedBy(16.dp),
                    Alignment.Companion.j,
                    `$composer`,
                    6,
                )
                val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                val rowLocals = `$composer`.e()
                // The row's modifier is the bare Modifier, so the row is given no size or padding
                // of its own within the column.
                val rowModifier = ComposedModifierKt.materializeModifier(`$composer`, Modifier)
                // The row reuses the column's nodeFactory instead of reading
                // ComposeUiNode.Companion.b again.
                if (`$composer`.w() == null) {
                    ComposablesKt.invalidApplier()
                }
                `$composer`.j()
                if (`$composer`.u()) {
                    `$composer`.K(nodeFactory)
                } else {
                    `$composer`.f()
                }
                // setPolicyAndLocals receives the composer, rowPolicy with setMeasurePolicy and
                // rowLocals with setLocals, and returns the updater. setHashAndReconcile then gets
                // rowKeyHash, setKeyHash and reconcile, with that updater passed twice. Only the
                // modifier write stays inline, last.
                val rowUpdater = UpdaterHelper.setPolicyAndLocals(
                    `$composer`,
                    rowPolicy,
                    setMeasurePolicy,
                    rowLocals,
                    setLocals,
                )
                UpdaterHelper.setHashAndReconcile(rowKeyHash, rowUpdater, setKeyHash, rowUpdater, reconcile)
                Updater.set_impl(rowUpdater, rowModifier, setModifier)
                // Each click handler is built from isAnimating with tag 1 or 2. It goes through
                // the same Composer.Empty check as the state above, so a new Function0 is made
                // only when G() yields Composer.Empty.
                var onFirstClick = `$composer`.G()
                if (onFirstClick === Composer.Empty) {
                    onFirstClick = androidx.compose.foundation.text.contextmenu.provider.e(isAnimating, 1)
                    `$composer`.B(onFirstClick)
                }
                // Each button passes only its click handler and its content from
                // ComposableSingletons$AIPosterLoadingKt. The mask 510 (binary 111111110) defaults
                // the eight null and false arguments between them.
                ButtonKt.Button(
                    onFirstClick as Function0<*>,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    `ComposableSingletons$AIPosterLoadingKt`.a as Function3<*, *, *, *>,
                    `$composer`,
                    805306374,
                    510,
                )
                var onSecondClick = `$composer`.G()
                if (onSecondClick === Composer.Empty) {
                    onSecondClick = androidx.compose.foundation.text.contextmenu.provider.e(isAnimating, 2)
                    `$composer`.B(onSecondClick)
                }
                // The second button differs from the first only by its handler tag 2 and its
                // content .b.
                ButtonKt.Button(
                    onSecondClick as Function0<*>,
                    null,
                    false,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    `ComposableSingletons$AIPosterLoadingKt`.b as Function3<*, *, *, *>,
                    `$composer`,
                    805306374,
                    510,
                )
                // This g() matches the row's j(), so the sample loop below follows the row inside
                // the outer column.
                `$composer`.g()

                // The p(777430639) before the loop is matched by the m() after it, and every
                // sample column is emitted between the two.
                `$composer`.p(777430639)
                // There are three fixed samples, 0.0f, 0.5f and 1.0f, and each gets its own column
                // with a loading view and a percent label. The list is a literal, so the item
                // count is the same on every pass.
                for (progress in listOf(0.0f, 0.5f, 1.0f)) {
                    // Column node per progress sample
                    val itemPolicy = ColumnKt.columnMeasurePolicy(Arrangement.c, horizontalAlignment, `$composer`, 48)
                    val itemKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(`$composer`, 0).hashCode()
                    val itemLocals = `$composer`.e()
                    val itemModifier = ComposedModifierKt.materializeModifier(`$composer`, Modifier)
                    val itemFactory = ComposeUiNode.Companion.b
                    if (`$composer`.w() == null) {
                        ComposablesKt.invalidApplier()
                    }
                    `$composer`.j()
                    if (`$composer`.u()) {
                        `$composer`.K(itemFactory)
                    } else {
                        `$composer`.f()
                    }
                    val itemUpdater = Updater.constructor_impl(`$composer`)
                    Updater.set_impl(itemUpdater, itemPolicy, ComposeUiNode.Companion.f)
                    Updater.set_impl(itemUpdater, itemLocals, ComposeUiNode.Companion.e)
                    Updater.init_impl_2(itemUpdater, itemKeyHash, ComposeUiNode.Companion.g)
                    Updater.reconcile_impl(itemUpdater, ComposeUiNode.Companion.h)
                    Updater.set_impl(itemUpdater, itemModifier, ComposeUiNode.Companion.d)
                    // The per-sample loading view receives the sample value as its first argument.
                    AIPosterLoadingKt.AIPosterLoading_UuyPYSY(progress, null, 0.0f, 0.0f, `$composer`, 0, 14)
                    // (progress * 100).toInt() gives 0, 50 and 100 for the three samples; each
                    // number is passed with "%" to BundleAndLabelHelper.j to build the label.
                    val label = androidx.compose.ui.graphics.BundleAndLabelHelper.j((progress * 100).toInt(), "%")
                    // The label supplies a modifier, Color.e and 14.sp. The mask 262120 is 262142
                    // with bits 1, 2 and 4 cleared, which matches exactly those three supplied
                    // arguments.
                    TextKt.Text_Nvy7gAk(
                        label,
                        Modifier.padding(top = 8.dp),
                        Color.e,
                        null,
                        14.sp,
                        null,
                        null,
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
                        `$composer`,
                        25008,
                        0,
                        262120,
                    )
                    // Matches this sample column's j(), so each iteration opens and pairs exactly
                    // one node.
                    `$composer`.g()
                }
                // m() pairs with the p() before the loop and must come first, because that pair
                // lies inside the outer column, whose j() is matched by the g() that follows.
                `$composer`.m()
                `$composer`.g()
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        19 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -608924861,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.composeview.aiposter.ComposableSingletons\$ZoomableImageKt.lambda\$-608924861.<anonymous> (ZoomableImage.kt:180)"
                    )
                }
                // This is the same close icon as index 6, but tinted Color.c. The mask 4 defaults
                // only the null modifier.
                IconKt.Icon_ww6aTOc(
                    Icons.Filled.Close,
                    "Close",
                    null,
                    Color.c,
                    `$composer`,
                    3120,
                    4
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        20 -> {
            val item = arg1 as PhotoObject
            val position = arg2 as Int
            Unit
        }
        21 -> {
            val textObject = arg1 as TextObject
            val position = arg2 as Int
            Unit
        }
        22 -> {
            val photo = arg1 as PhotoObject
            val isMobile = arg2 as Boolean
            Unit
        }
        23 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -1100103299,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$CategoryFragmentKt.lambda\$-1100103299.<anonymous> (CategoryFragment.kt:485)"
                    )
                }
                // The filter drawable is drawn with Image rather than Icon, so no tint argument
                // applies. The mask 124 (binary 1111100) defaults the five arguments after the
                // painter and "Filter", colorFilter included.
                ImageKt.Image(
                    PainterResources_androidKt.painterResource(R.drawable.ic_filter, `$composer`, 0),
                    "Filter",
                    null,
                    null,
                    null,
                    0.0f,
                    null,
                    `$composer`,
                    Painter.`$stable` or 48,
                    124
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        24 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -941792222,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$CategoryFragmentKt.lambda\$-941792222.<anonymous> (CategoryFragment.kt:639)"
                    )
                }
                // This body is identical to index 23 except for its trace key and label.
                ImageKt.Image(
                    PainterResources_androidKt.painterResource(R.drawable.ic_filter, `$composer`, 0),
                    "Filter",
                    null,
                    null,
                    null,
                    0.0f,
                    null,
                    `$composer`,
                    Painter.`$stable` or 48,
                    124
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        25 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        804560942,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$CategoryFragmentKt.lambda\$804560942.<anonymous> (CategoryFragment.kt:957)"
                    )
                }
                // The tint takes the .q color of MaterialTheme.a(...) with alpha 0.3f, the same
                // fade as the failed-to-load icon in index 9 but from a different base color. The
                // drawable is addressed by a numeric id.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(2131232824, `$composer`, 0),
                    "Search",
                    null,
                    MaterialTheme.a(`$composer`, 0).q.copy(alpha = 0.3f),
                    `$composer`,
                    Painter.`$stable` or 48,
                    4
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        26 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1918786484,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$CategoryFragmentKt.lambda\$1918786484.<anonymous> (CategoryFragment.kt:966)"
                    )
                }
                // The tint 0L and the mask 12 (binary 1100) leave both the modifier and the tint
                // to their defaults.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(R.drawable.ic_close_dialog, `$composer`, 0),
                    "Clear",
                    null,
                    0L,
                    `$composer`,
                    Painter.`$stable` or 48,
                    12
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        27 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        -847444490,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$DesignerPageComposableKt.lambda\$-847444490.<anonymous> (DesignerPageComposable.kt:310)"
                    )
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        28 -> {
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        1009681128,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$DesignerPageComposableKt.lambda\$1009681128.<anonymous> (DesignerPageComposable.kt:551)"
                    )
                }
                // A 12 dp modifier is given, while the tint 0L is defaulted by the mask 8 (binary
                // 1000). This body and the else body differ only in the arrow drawable and the
                // trace key.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(R.drawable.upsell_left_arrow, `$composer`, 0),
                    "",
                    Modifier.size(12.dp),
                    0L,
                    `$composer`,
                    Painter.`$stable` or 432,
                    8
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
        else -> {
            // Handles every lambdaIndex not listed above: 29, any larger value, and any negative
            // value all draw this arrow instead of failing. A new body therefore needs its own
            // branch ahead of this one.
            val `$composer`: Composer = arg1 as Composer
            val `$changed`: Int = arg2 as Int
            if (`$composer`.A(
                    `$changed` and 1,
                    `$changed` and 3 != 2
                )
            ) {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(
                        620348959,
                        `$changed`,
                        -1,
                        "com.zalrolix.fpa.pages.fragment.ComposableSingletons\$DesignerPageComposableKt.lambda\$620348959.<anonymous> (DesignerPageComposable.kt:568)"
                    )
                }
                // Mirrors index 28 with the right-arrow drawable: the 12 dp size is given, and the
                // tint is defaulted by the mask 8.
                IconKt.Icon_ww6aTOc_2(
                    PainterResources_androidKt.painterResource(R.drawable.upsell_right_arrow, `$composer`, 0),
                    "",
                    Modifier.size(12.dp),
                    0L,
                    `$composer`,
                    Painter.`$stable` or 432,
                    8
                )
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd()
                }
            } else {
                `$composer`.k()
            }
            Unit
        }
    }
}
