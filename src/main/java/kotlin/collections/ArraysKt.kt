@file:JvmName("ArraysKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import kotlinx.coroutines.internal.Symbol

// The receiver array is always null here, so this throws NullPointerException.
fun A(value: Short): Int {
    val array: ShortArray? = null
    return array!!.lastIndexOf(value)
}

fun B(toIndex: Int, array: IntArray) {
    // Sorts only indices 0 until toIndex. A toIndex past the size throws
    // IndexOutOfBoundsException, and a negative one throws IllegalArgumentException.
    array.sort(0, toIndex)
}

/**
 * The result is as long as the shorter input, so 3 array elements and 2 list elements give 2
 * pairs.
 */
fun C(array: Array<Any?>, other: ArrayList<Any?>): List<Pair<Any?, Any?>> = array.zip(other)

/**
 * The array must be sorted ascending. A missing value returns minus the insertion point minus one,
 * so searching [1f, 3f] for 2f gives -2.
 */
fun b(value: Float, array: FloatArray): Int = array.binarySearch(value)

fun c(destinationOffset: Int, startIndex: Int, source: IntArray, destination: IntArray, endIndex: Int) {
    // Copies startIndex until endIndex to destinationOffset. With start 1, end 4 and offset 0,
    // three elements land in destination 0..2. Any range outside either array throws
    // IndexOutOfBoundsException.
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun d(source: CharArray, destination: CharArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

fun e(source: FloatArray, destination: FloatArray, endIndex: Int) {
    // Copies the first endIndex elements to the start of destination.
    source.copyInto(destination, 0, 0, endIndex)
}

fun f(source: LongArray, destination: LongArray, destinationOffset: Int, startIndex: Int, endIndex: Int) {
    source.copyInto(destination, destinationOffset, startIndex, endIndex)
}

// Bit 8 of the mask makes the end index fall back to the source size.
fun g(endIndex: Int, mask: Int, source: FloatArray, destination: FloatArray) {
    source.copyInto(destination, 0, 0, if (mask and 8 != 0) source.size else endIndex)
}

fun h(source: ByteArray, startIndex: Int, endIndex: Int, destination: ByteArray) {
    // The destination offset is left at its default of 0.
    source.copyInto(destination, startIndex = startIndex, endIndex = endIndex)
}

fun i(source: LongArray, destination: LongArray, destinationOffset: Int) {
    // The whole source is copied, so destination needs at least destinationOffset plus source.size
    // elements.
    source.copyInto(destination, destinationOffset)
}

// Bits 2 and 8 of the mask make the destination offset and end index take their defaults.
fun j(destinationOffset: Int, endIndex: Int, source: IntArray, destination: IntArray, mask: Int): IntArray =
    source.copyInto(
        destination,
        if (mask and 2 != 0) 0 else destinationOffset,
        0,
        if (mask and 8 != 0) source.size else endIndex
    )

// Bit 8 of the mask makes the end index fall back to the source size.
fun k(source: Array<Any?>, endIndex: Int, mask: Int, destination: Array<Any?>): Array<Any?> =
    source.copyInto(destination, 0, 0, if (mask and 8 != 0) source.size else endIndex)

fun l(fromIndex: Int, toIndex: Int, array: IntArray) {
    // Zeroes fromIndex until toIndex and leaves other elements unchanged.
    array.fill(0, fromIndex, toIndex)
}

fun m(array: LongArray, toIndex: Int) {
    array.fill(9223372034707292159L, 0, toIndex)
}

// Bit 4 of the mask makes the end index fall back to the array size.
fun n(array: IntArray, element: Int, toIndex: Int, mask: Int) {
    array.fill(element, 0, if (mask and 4 != 0) array.size else toIndex)
}

fun o(array: LongArray, element: Long) {
    array.fill(element)
}

fun p(array: Array<Any?>, symbol: Symbol) {
    // Every slot ends up holding the same symbol instance.
    array.fill(symbol)
}

fun q(array: BooleanArray) {
    array.fill(false)
}

// The receiver array is always null here, so this throws NullPointerException.
fun r(value: Byte): Int {
    val array: ByteArray? = null
    return array!!.indexOf(value)
}

// The receiver array is always null here, so this throws NullPointerException.
fun s(value: Long): Int {
    val array: LongArray? = null
    return array!!.indexOf(value)
}

// The receiver array is always null here, so this throws NullPointerException.
fun t(value: Short): Int {
    val array: ShortArray? = null
    return array!!.indexOf(value)
}

fun u(array: Array<Any?>, builder: StringBuilder, transform: ((Any?) -> CharSequence)?) {
    // A null transform appends each element's string form, so [1, 2] gives "<1, 2>".
    array.joinTo(builder, prefix = "<", postfix = ">", transform = transform)
}

// The mask marks which arguments take the defaults of joinToString.
fun v(
    array: ByteArray,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((Byte) -> CharSequence)?,
    mask: Int
): String {
    val truncated: CharSequence? = null
    // Unless bit 16 is set, truncated!! throws NullPointerException because truncated is always
    // null. Without bit 8 the limit is 0, so a non-empty array yields only prefix, truncated and
    // postfix.
    return array.joinToString(
        separator = if (mask and 1 != 0) ", " else separator!!,
        prefix = if (mask and 2 != 0) "" else prefix!!,
        postfix = if (mask and 4 != 0) "" else postfix!!,
        limit = if (mask and 8 != 0) -1 else 0,
        truncated = if (mask and 16 != 0) "..." else truncated!!,
        transform = if (mask and 32 != 0) null else transform
    )
}

// The mask marks which arguments take the defaults of joinToString.
fun w(
    array: Array<Any?>,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((Any?) -> CharSequence)?,
    mask: Int
): String {
    val truncated: CharSequence? = null
    // Unless bit 16 is set, truncated!! throws NullPointerException. A limit of 0 turns [1, 2]
    // into just "..." under the default settings.
    return array.joinToString(
        separator = if (mask and 1 != 0) ", " else separator!!,
        prefix = if (mask and 2 != 0) "" else prefix!!,
        postfix = if (mask and 4 != 0) "" else postfix!!,
        limit = if (mask and 8 != 0) -1 else 0,
        truncated = if (mask and 16 != 0) "..." else truncated!!,
        transform = if (mask and 32 != 0) null else transform
    )
}

// The receiver array is always null here, so this throws NullPointerException.
fun x(value: Byte): Int {
    val array: ByteArray? = null
    return array!!.lastIndexOf(value)
}

// The receiver array is always null here, so this throws NullPointerException.
fun y(value: Int): Int {
    val array: IntArray? = null
    return array!!.lastIndexOf(value)
}

// The receiver array is always null here, so this throws NullPointerException.
fun z(value: Long): Int {
    val array: LongArray? = null
    return array!!.lastIndexOf(value)
}
