/*
 * Wraps standard comparison helpers that order two Firebase timestamps by selectors and pick the
 * larger of two values.
 */
@file:JvmName("ComparisonsKt")

package kotlin.comparisons

import androidx.compose.ui.unit.Dp
import com.google.firebase.Timestamp
import com.microsoft.clarity.helpers.`ClickProcessor$getLongestTextInNodeTree$lambda$11$$inlined$compareBy$1`

/**
 * Selectors are tried in order, the first nonzero result decides, and 0 means they are equal under
 * all of them.
 */
fun a(first: Timestamp?, second: Timestamp?, vararg selectors: (Timestamp?) -> Comparable<*>?): Int =
    compareValuesBy(first, second, *selectors)

@JvmName("b")
fun b(first: Dp, second: Dp): Comparable<Dp> = maxOf(first, second)

fun c(
    first: Any?,
    second: String?,
    comparator: `ClickProcessor$getLongestTextInNodeTree$lambda$11$$inlined$compareBy$1`
): Any? = maxOf(first, second, comparator)
