/*
 * Each function here forwards one Kotlin standard library collection call to a fixed receiver and
 * argument type. The calls cover removal by predicate, sorting, copying into sets, joining to
 * text, mapping, searching, and min, max and random picks. No function keeps state or calls
 * another, and each result comes straight from the library. Only the mutating calls change the
 * receiver: removeAll, retainAll, sortBy and addAll. The join helpers take a bit mask that chooses
 * which arguments fall back to the library defaults.
 */
@file:JvmName("CollectionsKt")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlin.collections

import androidx.navigation.NavBackStackEntry
import com.zalrolix.gallerylib.bean.GroupDivision
import com.zalrolix.gallerylib.smartalbum.ui.`SmartAlbumGalleryView$getDefaultSelectedYears$$inlined$compareByDescending$1`
import com.zalrolix.screens.changelayout.DynamicItemPhotoFilter
import com.zalrolix.screens.mydeals.upsell.product.SkuMatcher
import com.zalrolix.ucd.model.OverlayComparator
import com.zalrolix.ucd.model.`UCDTemplateExtKt$generateNewTextObject$$inlined$compareBy$1`
import java.util.SortedSet
import kotlin.random.Random
import kotlin.sequences.Sequence

/**
 * Goes through the iterator and deletes each element for which the predicate returns true.
 */
fun A(iterable: MutableIterable<Any?>, predicate: (Any?) -> Boolean) {
    iterable.removeAll(predicate)
}

/**
 * The MutableList overload filters the list in place and drops each element for which the
 * predicate is true.
 */
fun B(list: MutableList<Any?>, predicate: (Any?) -> Boolean) {
    list.removeAll(predicate)
}

/**
 * Keeps only the elements for which the predicate is true and deletes the rest.
 */
fun C(iterable: MutableIterable<Any?>, predicate: (Any?) -> Boolean) {
    iterable.retainAll(predicate)
}

/**
 * Sorts in place by the selected key, and null keys sort before non-null ones.
 */
fun <R : Comparable<R>> D(list: ArrayList<Any?>, selector: (Any?) -> R?) {
    list.sortBy(selector)
}

/**
 * Returns destination itself after appending every element, so an ArrayList destination keeps
 * duplicates.
 */
fun E(list: ArrayList<Any?>, destination: ArrayList<Any?>): Collection<Any?> = list.toCollection(destination)

/**
 * Duplicates collapse into one entry, and the set does not keep the list's order.
 */
fun F(list: ArrayList<Any?>): HashSet<Any?> = list.toHashSet()

/**
 * Elements that the comparator ranks equal (compare returns 0) are kept only once.
 */
fun G(
    list: ArrayList<Any?>,
    comparator: `SmartAlbumGalleryView$getDefaultSelectedYears$$inlined$compareByDescending$1`
): SortedSet<Any?> = list.toSortedSet(comparator)

/**
 * The result holds set's elements first, then any new ones from other, in iteration order.
 */
fun H(set: Set<Any?>, other: Iterable<Any?>): Set<Any?> = set.union(other)

fun c(collection: MutableCollection<Any?>, elements: Iterable<Any?>) {
    collection.addAll(elements)
}

fun d(collection: MutableCollection<Any?>, elements: Array<Any?>) {
    collection.addAll(elements)
}

/**
 * Appends the sequence's items at the tail of the deque, in sequence order.
 */
fun e(deque: ArrayDeque<Any?>, elements: Sequence<Any?>) {
    deque.addAll(elements)
}

/**
 * Returns true for an empty set.
 */
fun f(set: LinkedHashSet<Any?>, predicate: (Any?) -> Boolean): Boolean = set.all(predicate)

/**
 * Returns false for an empty list.
 */
fun g(list: java.util.AbstractList<Any?>, predicate: (Any?) -> Boolean): Boolean = list.any(predicate)

/**
 * Returns a reversed view rather than a copy, so [1, 2, 3] reads as [3, 2, 1] and later changes to
 * the list show through.
 */
fun h(list: ArrayList<Any?>): List<Any?> = list.asReversed()

/**
 * An empty list gives NaN, and [1.0, 2.0] gives 1.5.
 */
fun i(list: ArrayList<Float>): Double = list.average()

fun j(list: ArrayList<Int>): Double = list.average()

/**
 * The list must be sorted ascending. A miss returns -(insertion point) - 1, so searching 4 in [1,
 * 3, 5] gives -3.
 */
fun <T : Comparable<T>> k(list: List<T?>, element: T?): Int = list.binarySearch(element)

/**
 * The comparison must return 0 at the target, a negative value for elements before it and a
 * positive value for elements after it.
 */
fun l(list: List<Any?>, comparison: (Any?) -> Int): Int = list.binarySearch(comparison = comparison)

// The receiver is always null here, so this throws NullPointerException.
fun m(): Collection<Any?> {
    val iterable: Iterable<Any?>? = null
    return iterable!!.convertToListIfNotCollection()
}

/**
 * [a, b] becomes [a], and both an empty list and [a] become empty.
 */
fun n(list: List<Any?>): List<Any?> = list.dropLast(1)

fun o(collection: Collection<Any?>, predicate: (Any?) -> Boolean): List<Any?> = collection.filter(predicate)

/**
 * Keeps only instances of that class, so null elements are dropped.
 */
fun p(list: List<Any?>): List<GroupDivision> = list.filterIsInstance(GroupDivision::class.java)

/**
 * Matches by equals and returns -1 when the entry is absent.
 */
fun q(iterable: Iterable<Any?>, entry: NavBackStackEntry): Int = iterable.indexOf(entry)

/**
 * Returns -1 when no element matches.
 */
fun r(list: List<Any?>, predicate: SkuMatcher): Int = list.indexOfFirst(predicate)

// The mask marks which arguments take the defaults of joinTo.
fun s(
    iterable: Iterable<Any?>,
    builder: StringBuilder,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((Any?) -> CharSequence)?,
    mask: Int
): Appendable {
    val truncated: CharSequence? = null
    // The bits run from 2 for the separator up to 64 for the transform. With mask 126 every one of
    // them takes its default, so [1, 2] is appended to builder as "1, 2" and builder is returned.
    return iterable.joinTo(
        builder,
        separator = if (mask and 2 != 0) ", " else separator!!,
        prefix = if (mask and 4 != 0) "" else prefix!!,
        postfix = if (mask and 8 != 0) "" else postfix!!,
        limit = if (mask and 16 != 0) -1 else 0,
        truncated = if (mask and 32 != 0) "..." else truncated!!,
        transform = if (mask and 64 != 0) null else transform
    )
}

// The mask marks which arguments take the defaults of joinToString.
fun t(
    iterable: Iterable<Any?>,
    separator: String?,
    prefix: String?,
    postfix: String?,
    transform: ((Any?) -> CharSequence)?,
    mask: Int
): String {
    val truncated: CharSequence? = null
    // The bits run from 1 for the separator up to 32 for the transform. With mask 63, [1, 2]
    // becomes "1, 2".
    return iterable.joinToString(
        separator = if (mask and 1 != 0) ", " else separator!!,
        prefix = if (mask and 2 != 0) "" else prefix!!,
        postfix = if (mask and 4 != 0) "" else postfix!!,
        limit = if (mask and 8 != 0) -1 else 0,
        truncated = if (mask and 16 != 0) "..." else truncated!!,
        transform = if (mask and 32 != 0) null else transform
    )
}

/**
 * The result has the same size and order as the input.
 */
fun u(collection: Collection<Any?>, transform: (Any?) -> Any?): List<Any?> = collection.map(transform)

/**
 * Elements for which the transform returns null are left out.
 */
fun v(list: List<Any?>, transform: DynamicItemPhotoFilter): List<Any> = list.mapNotNull(transform)

/**
 * Returns null for an empty list, and on ties the first maximum wins.
 */
fun w(list: ArrayList<Any?>, comparator: OverlayComparator): Any? = list.maxWithOrNull(comparator)

/**
 * Throws NoSuchElementException when the iterable is empty.
 */
fun x(
    iterable: Iterable<Any?>,
    comparator: `UCDTemplateExtKt$generateNewTextObject$$inlined$compareBy$1`
): Any? = iterable.maxWith(comparator)

/**
 * Returns null for an empty list, and on ties the first minimum wins.
 */
fun y(list: ArrayList<Any?>, comparator: Comparator<Any?>): Any? = list.minWithOrNull(comparator)

/**
 * Throws NoSuchElementException when the collection is empty.
 */
fun z(collection: Collection<Any?>, random: Random.Default): Any? = collection.random(random)
