/*
 * Small top-level helpers that do arithmetic, combine hash codes, build strings and forward calls
 * to Compose runtime and drawing objects. None of them keeps state; the string helpers either
 * start a new StringBuilder or mutate the one the caller passes in. Each hash helper adds a part's
 * hash to a running seed and then multiplies, so chained calls fold several fields into one Int,
 * with overflow wrapping silently.
 */
package androidx.camera.video.internal.config

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.`CanvasDrawScope$drawContext$1`
import androidx.compose.ui.internal.InlineClassHelperKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitKt
import androidx.compose.ui.util.ListUtilsKt
import java.util.Arrays
import java.util.Locale
import kotlin.jvm.internal.Intrinsics

/**
 * With value 2, factor 3, total 10 and divisor 2 this gives (10 - 6) / 2 = 2; a divisor of 0
 * yields infinity or NaN under float rules.
 */
fun divideResidual(value: Float, factor: Float, total: Float, divisor: Float): Float =
    (total - (value * factor)) / divisor

/**
 * With seed 1, multiplier 31 and value 5 this gives (1 + 5) * 31 = 186.
 */
fun hashLongCombined(seed: Int, multiplier: Int, value: Long): Int =
    (seed + value.hashCode()) * multiplier

fun concatPrefixObject(value: Any?, prefix: String): String =
    StringBuilder(prefix)
        .append(value)
        .toString()

/**
 * The exception is only returned, not thrown, and is reached only if the helper call comes back
 * normally.
 */
fun throwNullCheckFailure(message: String): KotlinNothingValueException {
    InlineClassHelperKt.throwIllegalStateExceptionForNullCheck(message)
    return KotlinNothingValueException()
}

/**
 * With value 10, offset 2, scale 4 and base 1 this gives 8 / 4 + 1 = 3.
 */
fun scaleOffset(value: Float, offset: Float, scale: Float, base: Float): Float =
    ((value - offset) / scale) + base

fun hashDp(dp: Float, seed: Int, multiplier: Int): Int =
    (seed + Dp.hashCode_impl(dp)) * multiplier

fun hashInt(value: Int, seed: Int, multiplier: Int): Int =
    (value.hashCode() + seed) * multiplier

/**
 * With value 7, offset 2, scale 3 and base 1 this gives 5 * 3 + 1 = 16.
 */
fun mapLinear(value: Int, offset: Int, scale: Int, base: Int): Int =
    ((value - offset) * scale) + base

fun hashColor(seed: Int, multiplier: Int, color: Long): Int =
    (seed + Color.hashCode_impl(color)) * multiplier

fun hashTextStyle(seed: Int, multiplier: Int, style: TextStyle): Int =
    (seed + style.hashCode()) * multiplier

/**
 * Java's Boolean hash is 1231 for true and 1237 for false, so seed 0, multiplier 31 and true give
 * 38161.
 */
fun hashBoolean(seed: Int, multiplier: Int, flag: Boolean): Int =
    (seed + java.lang.Boolean.valueOf(flag).hashCode()) * multiplier

fun multiplyULong(value: Long, factor: Long): Long =
    value * factor

/**
 * The result takes its unit type from unitType, not from textUnit; only the numeric value of
 * textUnit is scaled.
 */
fun scaleTextUnit(textUnit: Long, unitType: Long, factor: Float): Long =
    TextUnitKt.pack(unitType, TextUnit.getValue_impl(textUnit) * factor)

/**
 * Arguments "(", 1, ",", 2 give "(1,2".
 */
fun buildIntString(first: Int, prefix: String, separator: String, second: Int): String =
    StringBuilder(prefix).append(first).append(separator).append(second).toString()

fun concatObject(value: Any?, prefix: String): String =
    StringBuilder(prefix).append(value).toString()

/**
 * The caller's builder is changed, and the returned string includes anything it already held.
 */
fun appendFloatWithChar(builder: StringBuilder, value: Float, suffix: Char): String =
    builder.append(value).append(suffix).toString()

fun appendLongWithChar(builder: StringBuilder, value: Long, suffix: Char): String =
    builder.append(value).append(suffix).toString()

fun appendObjectWithChar(builder: StringBuilder, value: Any?, suffix: Char): String =
    builder.append(value).append(suffix).toString()

/**
 * Only the first count arguments are used; a count above args.size pads with nulls, which format
 * prints as "null".
 */
fun formatWithLocale(args: Array<Any?>, count: Int, locale: Locale, format: String, expression: String): String {
    val result = String.format(locale, format, *Arrays.copyOf(args, count))
    Intrinsics.checkNotNullExpressionValue(result, expression)
    return result
}

/**
 * number is written after the three strings, even though it is the first parameter.
 */
fun concatFiveParts(
    number: Int, first: String, second: String, third: String, suffix: String
): StringBuilder =
    StringBuilder(first).append(second).append(third).append(number).append(suffix)

fun concatLongParts(value: Long, prefix: String, suffix: String): StringBuilder =
    StringBuilder(prefix).append(value).append(suffix)

fun newBuilderWith(text: String): StringBuilder =
    StringBuilder().append(text)

fun throwNoSuchElementFailure(message: String): KotlinNothingValueException {
    ListUtilsKt.throwNoSuchElementException(message)
    return KotlinNothingValueException()
}

/**
 * A null suffix is appended as the text "null".
 */
fun appendDpString(dp: Float, suffix: String?, builder: StringBuilder) {
    builder.append(Dp.toString_impl(dp))
    builder.append(suffix)
}

/**
 * B is called with key before b receives value and function.
 */
fun invokeOnComposer(key: Int, composer: Composer, value: Int, function: Function2<*, *, *>) {
    composer.B(key)
    composer.b(value, function)
}

fun appendColorString(color: Long, suffix: String?, builder: StringBuilder) {
    builder.append(Color.toString_impl(color))
    builder.append(suffix)
}

fun resetDrawContextTransform(drawContext: `CanvasDrawScope$drawContext$1`, size: Long) {
    drawContext.a().n()
    drawContext.c(size)
}

/**
 * The list is written first despite being the last parameter, and a null list becomes "null".
 */
fun appendListParts(
    first: String?, second: String?, third: String?, builder: StringBuilder, list: List<*>?
) {
    builder.append(list)
    builder.append(first)
    builder.append(second)
    builder.append(third)
}

/**
 * The pair uses the given key, not entry.key; only the entry's value is kept.
 */
fun addEntryPair(entry: Map.Entry<*, *>, key: String?, list: ArrayList<Any?>) {
    list.add(key to entry.value)
}

/**
 * The result reports tracing state after function and g have run, not anything function returned.
 */
fun invokeAndCheckTrace(function: Function2<Composer, Int, *>, composer: Composer, value: Int): Boolean {
    function.invoke(composer, value)
    composer.g()
    return ComposerKt.isTraceInProgress()
}
