/*
 * Small stateless helpers: string and StringBuilder concatenation, hash combining, Parcel reads
 * and writes with size or flag prefixes, and direct calls into the Compose composer and Updater.
 * The builder and Parcel helpers mutate the objects they are given, and the Parcel writers fix the
 * order a reader must follow.
 */
@file:JvmName("ComposeHelpersKt")

package unnamed

import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.Updater
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Dp
import kotlin.math.sin

/**
 * The third argument is the log tag, and the message is a followed by b.
 */
fun logDebug(a: String, b: String, c: String) {
    Log.d(c, "$a$b")
}

/**
 * For example (1.5f, "x", 2f, ";") appends "1.5x2.0;" to whatever the builder already holds.
 */
fun appendFloatPair(sb: StringBuilder, a: Float, b: String, c: Float, d: String) {
    sb.append(a).append(b).append(c).append(d)
}

fun appendFourStrings(sb: StringBuilder, a: String, b: String, c: String, d: String) {
    sb.append(a).append(b).append(c).append(d)
}

/**
 * Both values are recorded for change tracking, but the returned flag only reports whether tracing
 * is active, not whether either value changed.
 */
fun recordBooleansAndTrace(composer: Composer, a: Boolean, b: Boolean): Boolean {
    composer.changed(a)
    composer.changed(b)
    return isTraceInProgress()
}

fun sinScaleOffset(angle: Double, scale: Double, offset: Double): Double =
    sin(angle) * scale + offset

fun scaleOffsetDiff(a: Float, b: Float, scale: Float, offset: Float): Float =
    (a - b) * scale + offset

/**
 * Combines like a generated hashCode step: (0f, 1, 31) gives (0 + 1) * 31 = 31, and overflow wraps
 * silently.
 */
fun hashFloatCombine(a: Float, b: Int, mult: Int): Int =
    (a.hashCode() + b) * mult

fun hashStringCombine(add: Int, mult: Int, s: String): Int =
    (s.hashCode() + add) * mult

fun hashListCombine(add: Int, mult: Int, list: List<*>): Int =
    (list.hashCode() + add) * mult

/**
 * Reads one element and returns the next index, so a caller loops until it reaches its count.
 */
fun readParcelableInto(
    creator: Parcelable.Creator<*>,
    parcel: Parcel,
    dest: ArrayList<Any?>,
    index: Int,
    step: Int
): Int {
    dest.add(creator.createFromParcel(parcel))
    return index + step
}

/**
 * Updater.set runs each block only when the node is being inserted or when the value differs from
 * the one last set on it.
 */
fun setComposerNode(
    composer: Composer,
    policy: MeasurePolicy,
    lambda1: Function2<*, *, *>,
    map: CompositionLocalMap,
    lambda2: Function2<*, *, *>
): Composer {
    @Suppress("UNCHECKED_CAST")
    Updater<Any?>(composer).apply {
        set(policy, lambda1 as Any?.(MeasurePolicy) -> Unit)
        set(map, lambda2 as Any?.(CompositionLocalMap) -> Unit)
    }
    return composer
}

fun updateComposerNodeImpl(
    composer: Composer,
    policy: MeasurePolicy,
    lambda1: Function2<*, *, *>,
    map: CompositionLocalMap,
    lambda2: Function2<*, *, *>
): Composer {
    @Suppress("UNCHECKED_CAST")
    Updater<Any?>(composer).apply {
        set(policy, lambda1 as Any?.(MeasurePolicy) -> Unit)
        set(map, lambda2 as Any?.(CompositionLocalMap) -> Unit)
    }
    return composer
}

/**
 * Counts from the end: index 1 returns the last element, and 0 or more than the size throws.
 */
fun getFromEnd(index: Int, list: ArrayList<*>): Any? =
    list[list.size - index]

/**
 * The string comes first: (5, "a") gives "a5".
 */
fun concatIntString(int: Int, str: String): String =
    "$str$int"

/**
 * The result holds the builder's whole content, not only the parts appended here.
 */
fun appendLongAndString(long: Long, str: String, sb: StringBuilder): String =
    sb.append(long).append(str).toString()

fun concatStrings(a: String, b: String): String =
    "$a$b"

fun appendIntAndChar(sb: StringBuilder, int: Int, ch: Char): String =
    sb.append(int).append(ch).toString()

fun buildFourStrings(sb: StringBuilder, a: String, b: String, c: String, d: String): String =
    sb.append(a).append(b).append(c).append(d).toString()

fun appendBooleanAndString(sb: StringBuilder, bool: Boolean, str: String): String =
    sb.append(bool).append(str).toString()

/**
 * Only the first count arguments are formatted; a count above the array size pads with nulls, and
 * a negative count throws.
 */
fun formatWithCheck(args: Array<Any?>, count: Int, fmt: String, context: String): String =
    String.format(fmt, *args.copyOf(count))

/**
 * For example ("(", 1, 2, ", ", ")") builds "(1, 2)".
 */
fun buildIntPairString(
    prefix: String,
    a: Int,
    b: Int,
    mid: String,
    suffix: String
): StringBuilder =
    StringBuilder(prefix)
        .append(a)
        .append(mid)
        .append(b)
        .append(suffix)


fun newStringBuilderPair(a: String, b: String): StringBuilder =
    StringBuilder().append(a).append(b)

fun concatThreeStrings(a: String, b: String, c: String): StringBuilder =
    StringBuilder(a).append(b).append(c)

fun concatFiveStrings(a: String, b: String, c: String, d: String, e: String): StringBuilder =
    StringBuilder(a).append(b).append(c).append(d).append(e)

/**
 * A reader must read offset, then size, then exactly size elements written from the returned
 * iterator.
 */
fun writeSizedIterator(parcel: Parcel, offset: Int, list: List<*>): Iterator<*> {
    parcel.writeInt(offset)          // first argument passed to writeInt
    parcel.writeInt(list.size)       // list.size gets passed to second writeInt
    return list.iterator()
}

/**
 * The size prefix tells a reader how many elements follow.
 */
fun writeSizeAndIterate(list: List<*>, parcel: Parcel): Iterator<*> {
    parcel.writeInt(list.size)
    return list.iterator()
}

/**
 * Runs [content] as the body of a composable lambda that is handed its composer and change flags
 * directly, as the lambda dispatchers' invoke(composer, changed) is.
 */
fun composeBody(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
    // Calls the lambda in its compiled form with the composer and an Int change mask; arguments of
    // other types throw.
    @Suppress("UNCHECKED_CAST")
    (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}

@Composable
fun addSpacerHeight(height: Float, modifier: Modifier.Companion) {
    // The float is taken as a value in dp.
    Spacer(modifier = modifier.height(Dp(height)))
}

/**
 * Updater.init applies its block only while the node is being inserted, whereas reconcile applies
 * on every pass.
 */
fun initAndReconcile(
    value: Int,
    composer: Composer,
    init: Function2<*, *, *>,
    reconcileTarget: Composer,
    reconcile: Function1<*, *>
) {
    // Runs the init block with the value, as the composer applies it
    @Suppress("UNCHECKED_CAST")
    Updater<Any?>(composer).init(value, init as Any?.(Int) -> Unit)

    // Then the reconcile block on the target composer
    @Suppress("UNCHECKED_CAST")
    Updater<Any?>(reconcileTarget).reconcile(reconcile as Any?.() -> Unit)
}

fun writeBooleanValue(
    parcel: Parcel,
    value: Int,
    flag: Boolean
) {
    // writes the int, then the boolean as 0/1
    parcel.writeInt(value)
    parcel.writeInt(if (flag) 1 else 0)
}

/**
 * A reader must read these back in the same order: the int, then the float.
 */
fun writeFloatValue(
    parcel: Parcel,
    value: Int,
    number: Float
) {
    // writes the int, then the float
    parcel.writeInt(value)
    parcel.writeFloat(number)
}
