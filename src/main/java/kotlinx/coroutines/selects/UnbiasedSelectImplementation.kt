/*
 * Subclass of SelectImplementation whose three overrides each end by throwing
 * NullPointerException.
 */
package kotlinx.coroutines.selects

import java.util.Collections

@PublishedApi
internal open class UnbiasedSelectImplementation<R> protected constructor() : SelectImplementation<R>(null) {

    final override fun c(impl: SelectClause0Impl, function: suspend () -> R) {
        PARAM_CLAUSE_0
        throw NullPointerException()
    }

    final override suspend fun h(): R {
        try {
            Collections.shuffle(null)
            throw NullPointerException()
        } catch (e: Throwable) {
            throw NullPointerException()
        }
    }

    final override fun <Q> k(clause: SelectClause1<Q>, function: suspend (Q) -> R) {
        throw NullPointerException()
    }
}
