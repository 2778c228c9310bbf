/*
 * Gathers small top-level helpers for views, logging, string building, parcels and resource
 * cleanup, and the ViewUtils2 object exposes several of them as JVM static methods that forward to
 * the same-named top-level functions. Many helpers append their arguments to a StringBuilder in a
 * fixed order that does not always follow the parameter order, log a concatenated message, or
 * write into a map and return one of the inputs. Others convert dip to pixels through the
 * application context, scale by the calendar's aspect ratio, look up resource or localized
 * strings, and shut down executors or recycle typed arrays.
 */
package com.alnoro.wrenda.commonlibrary.view

import android.content.res.TypedArray
import android.os.Parcel
import android.view.MotionEvent
import android.widget.ImageView

import androidx.room.util.TableInfo

import com.microsoft.identity.common.java.logging.LogSession
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.roundToFixed
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment
import com.zalrolix.ucd.fragment.UCDUniversalDesignFragment

import io.reactivex.internal.util.AtomicThrowable
import io.reactivex.internal.util.ExceptionHelper

import java.io.PrintStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import java.util.stream.Stream

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

import org.reactivestreams.Subscriber

/**
 * The helpers below in the static form (ViewUtils2.logEvent(...)) that Java and Kotlin callers use.
 */
object ViewUtils2 {
    /**
     * Each member calls the top-level function by its fully qualified name, so the call reaches
     * that function instead of resolving to the object's own member of the same name.
     */
    @JvmStatic fun dipToPixelsOffset(value: Float, offset: Int) = com.alnoro.wrenda.commonlibrary.view.dipToPixelsOffset(value, offset)
    @JvmStatic fun logIntegers(prefix: String, first: Int, second: Int, middle: String, tag: String) =
        com.alnoro.wrenda.commonlibrary.view.logIntegers(prefix, first, second, middle, tag)
    @JvmStatic fun logEvent(message: String, event: MotionEvent, tag: String) = com.alnoro.wrenda.commonlibrary.view.logEvent(message, event, tag)
    /**
     * Forwards to the MotionEvent extension, so the event becomes the receiver.
     */
    @JvmStatic fun printPointerCount(event: MotionEvent, builder: StringBuilder, out: PrintStream) = event.printPointerCount(builder, out)
    @JvmStatic fun <T> readParcelList(parcelableClass: Class<*>, parcel: Parcel, list: ArrayList<*>): ArrayList<T> =
        com.alnoro.wrenda.commonlibrary.view.readParcelList(parcelableClass, parcel, list)
    @JvmStatic fun getFragmentString(id: Int, fragment: UCDUniversalDesignFragment, message: String) =
        com.alnoro.wrenda.commonlibrary.view.getFragmentString(id, fragment, message)
    @JvmStatic fun scaleByDimension(ratio: Float) = com.alnoro.wrenda.commonlibrary.view.scaleByDimension(ratio)
    @JvmStatic fun applyBannerTopMargin(itemInfo: MDProductFactory.MDProductInfo?, bannerWithLogo: ImageView) =
        com.alnoro.wrenda.commonlibrary.view.applyBannerTopMargin(itemInfo, bannerWithLogo)
}

/**
 * A null value yields null instead of a rounded number.
 */
fun roundDouble(value: Double?, decimals: Int) = value?.roundToFixed(decimals)

/**
 * The offset is in pixels and is added after the dip value has been converted.
 */
fun dipToPixelsOffset(value: Float, offset: Int) =
    DeviceUtil.dipToPixels(AppInfo.application, value) + offset

fun StringBuilder.appendDouble(first: String, value: Double, second: String)
{
    this.append(first)
    this.append(value)
    this.append(second)
}

/**
 * The receiver is appended after second, not first; a null receiver appends the text "null".
 */
fun Boolean?.appendBoolean(first: String, second: String, third: String, builder: StringBuilder)
{
    builder.append(first)
    builder.append(second)
    builder.append(this)
    builder.append(third)
}

/**
 * The Boolean is appended before the three strings, not after them.
 */
fun appendBooleanAndStrings(first: String, second: String, third: String, builder: StringBuilder, value: Boolean)
{
    builder.append(value)
    builder.append(first)
    builder.append(second)
    builder.append(third)
}

/**
 * The receiver goes between second and third; a null receiver appends the text "null".
 */
fun Int?.appendInteger(first: String, second: String, third: String, builder: StringBuilder)
{
    builder.append(first)
    builder.append(second)
    builder.append(this)
    builder.append(third)
}

/**
 * Null Ints are appended as the text "null".
 */
fun StringBuilder.appendIntegers(first: Int?, second: String, third: Int?, fourth: String)
{
    this.append(first)
    this.append(second)
    this.append(third)
    this.append(fourth)
}

fun StringBuilder.appendLists(first: List<*>?, second: String, third: List<*>?, fourth: String)
{
    this.append(first)
    this.append(second)
    this.append(third)
    this.append(fourth)
}

fun String.logMethod(suffix: String, tag: String, logMessage: String)
{
    // The receiver and suffix are joined into the last argument; tag and logMessage pass through
    // unchanged.
    LogSession.logMethodCall(tag, logMessage, this + suffix)
}

fun logIntegers(prefix: String, first: Int, second: Int, middle: String, tag: String)
{
    // The message places second after middle: prefix "w=", first 3, middle ", h=", second 4 logs
    // "w=3, h=4".
    Log.d(tag, prefix + first + middle + second)
}

fun logEvent(message: String, event: MotionEvent, tag: String)
{
    // The event is appended through its toString.
    Log.d(tag, message + event)
}

/**
 * Returns the builder itself so callers can keep appending; null Ints become the text "null".
 */
fun buildIntegerString(prefix: String, otherPrefix: Int?, middle: String, otherMiddle: Int?, suffix: String): StringBuilder
{
    val builder = StringBuilder(prefix)
    builder.append(otherPrefix)
    builder.append(middle)
    builder.append(otherMiddle)
    builder.append(suffix)
    return builder
}

/**
 * The Boolean goes after middle and otherMiddle and just before suffix.
 */
fun buildBooleanString(prefix: String, middle: String, otherMiddle: String, suffix: String, value: Boolean): StringBuilder
{
    val builder = StringBuilder(prefix)
    builder.append(middle)
    builder.append(otherMiddle)
    builder.append(value)
    builder.append(suffix)
    return builder
}

/**
 * Appends the pointer count to whatever the builder already holds, then prints the whole builder
 * as one line.
 */
fun MotionEvent.printPointerCount(builder: StringBuilder, out: PrintStream)
{
    builder.append(this.pointerCount)
    out.println(builder.toString())
}

// The receiver is only checked for null; the error is taken from errors.
fun AtomicThrowable.emitTerminatedError(errors: AtomicThrowable, subscriber: Subscriber<*>)
{
    // ExceptionHelper.terminate marks errors as terminated and returns the error it held before,
    // which is what onError receives.
    subscriber.onError(ExceptionHelper.terminate<Any>(errors))
}

@Throws(Exception::class)
fun closeStream(stream: Stream<*>?){
    when (stream) {
        is AutoCloseable -> stream.close()
        // Shut the executor down and wait until it terminates, keeping the interrupt flag
        is ExecutorService -> {
            val pool = stream
            // The common pool is shared by the whole process and ignores shutdown, so it is left
            // alone.
            if (pool !== ForkJoinPool.commonPool()) {
                var terminated = pool.isTerminated()
                if (!terminated) {
                    pool.shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            // Waits in one-day slices until the pool reports termination; an
                            // interrupt does not leave the loop.
                            terminated = pool.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            // Only the first interrupt forces shutdownNow; later interrupts just
                            // repeat the wait.
                            if (!interrupted) {
                                pool.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        // Restores the interrupt status that the catch swallowed, so the caller
                        // can still see it.
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
        is TypedArray ->
            stream.recycle()
        else ->
            throw IllegalArgumentException()
    }
}

@Throws(Exception::class)
fun closeResource(resource: AutoCloseable?){
    // Same dispatch as closeStream; a null resource falls through to the IllegalArgumentException
    // branch.
    when (resource) {
        is AutoCloseable -> resource.close()
        // Shut the executor down and wait until it terminates, keeping the interrupt flag
        is ExecutorService -> {
            val pool = resource
            if (pool !== ForkJoinPool.commonPool()) {
                var terminated = pool.isTerminated()
                if (!terminated) {
                    pool.shutdown()
                    var interrupted = false
                    while (!terminated) {
                        try {
                            terminated = pool.awaitTermination(1L, TimeUnit.DAYS)
                        } catch (e: InterruptedException) {
                            if (!interrupted) {
                                pool.shutdownNow()
                                interrupted = true
                            }
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt()
                    }
                }
            }
        }
        is TypedArray ->
            resource.recycle()
        else ->
            throw IllegalArgumentException()
    }
}

fun Parcel.writeIntAndDouble(first: Int, second: Double?)
{
    this.writeInt(first)
    // second must be non-null; a null throws NullPointerException after the int has already been
    // written to the parcel.
    this.writeDouble(second!!)
}

fun <T> readParcelList(parcelableClass: Class<*>, parcel: Parcel, list: ArrayList<*>): ArrayList<T>
{
    // The given class's loader resolves the element classes while the parcel's list is read into
    // list.
    parcel.readList(list, parcelableClass.getClassLoader())
    return ArrayList()
}

fun getFragmentString(id: Int, fragment: UCDUniversalDesignFragment, message: String): String
{
    val string = fragment.getResources().getString(id)
    // Throws with message as the reported expression if getString returned null, so the value can
    // be returned as a non-null String.
    Intrinsics.checkNotNullExpressionValue(string, message)
    return string
}

fun scaleByDimension(ratio: Float): Float {
    // Example: a current aspect ratio of 1.5 and a ratio of 2 give 3.
    return CALDimensionHelper.getCurrentAspectRatio() * ratio
}

fun HashMap<Int, String>.putIntegerKeyPair(first: Int, second: String, third: Int, fourth: String): Int
{
    this.put(first, second)
    this.put(third, fourth)
    // If first equals third, the second put replaces the first value; the returned key is always
    // third.
    return third
}

fun getFlag(field: Flags.BooleanFlagField, flags: Int, message: String): Boolean {
    val result = field.get(flags)
    // Throws with message as the reported expression if the flag read yields null, letting the
    // result be returned as a plain Boolean.
    Intrinsics.checkNotNullExpressionValue(result, message)
    return result
}

fun applyBannerTopMargin(itemInfo: MDProductFactory.MDProductInfo?,  bannerWithLogo: ImageView): MDProductFactory.MDProductInfo?
{
    MDBaseUpsellFragment.initBannerTopMargin(itemInfo,bannerWithLogo)
    // The returned product is read from the upsell manager, not from itemInfo.
    return MDUpsellManager.getInstance().currentProduct
}

fun putLocalizedString(stringId: Int, map: HashMap<Int, String>, key: Int, result: Int): Int {
    // Any value already stored under key is replaced; result is returned unchanged and plays no
    // part in the lookup.
    map.put(key, Localize.getString(stringId))
    return result
}

fun <E> LinkedHashMap<String, TableInfo.Column>.putColumn(first: String, second: TableInfo.Column) : LinkedHashSet<E>
{
    // Replaces any column already stored under the same name.
    this.put(first, second)
    return LinkedHashSet()
}

fun Char.concatWithChar(chars: String, otherChars: String): String
{
    var string: StringBuilder = StringBuilder(chars)
    string.append(otherChars)
    // The receiver char goes last: 'c' with "ab" and "de" gives "abdec".
    string.append(this)
    return string.toString()
}

fun createProperty1(arity: Int, owner: Class<*>, name: String, signature: String): KProperty1<*, *> {
    // arity is passed as the last constructor argument, and the reference is then handed to
    // Reflection.property1.
    val propertyInstance = PropertyReference1Impl(owner, name, signature, arity)
    return Reflection.property1(propertyInstance)
}
