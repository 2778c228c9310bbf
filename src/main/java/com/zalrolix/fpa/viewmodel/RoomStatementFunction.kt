package com.zalrolix.fpa.viewmodel

import androidx.sqlite.SQLiteConnection
import com.zalrolix.ucd.model.CustomConfig

/**
 * A [Function1] that, depending on [mode], either sets the wood frame of the upselling
 * keyed by [query] on a [CustomConfig], or runs the SQL statement [query] on a
 * [SQLiteConnection] with [bindArgs] bound in order.
 */
class RoomStatementFunction(
    @JvmField val query: String,
    @JvmField val bindArgs: List<*>,
    @JvmField val mode: Int
) : Function1<Any?, Any?> {

    /**
     * Picks the branch by mode. Each branch casts input to the type it needs, so a mismatched
     * input throws ClassCastException.
     */
    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                // When upsellings is null, the config is left unchanged and Unit is still
                // returned.
                val upsellings = (input as CustomConfig).upsellings
                if (upsellings != null) {
                    // Only the first upselling whose key equals query is changed. Later duplicates
                    // are ignored, and no match means no change.
                    val upselling = upsellings.firstOrNull { it.upsellKey == query }
                    // An empty bindArgs clears woodFrame to null. A first element that is not a
                    // String throws.
                    upselling?.woodFrame = bindArgs.firstOrNull() as String?
                }
                return Unit
            }
            // use closes the statement on every path, including the early return and any
            // exception.
            1 -> (input as SQLiteConnection).prepare(query).use { stmt ->
                stmt.bindText(1, "uiqa_uhd_0514_enc")
                // Shifted by two. For example, ["a", "b"] binds "a" to parameter 2 and "b" to
                // parameter 3.
                bindArgs.forEachIndexed { i, values ->
                    stmt.bindText(i + 2, values as String)
                }
                val result = mutableListOf<String>()
                // Only column 0 of each row is read. No rows gives an empty list.
                while (stmt.step()) {
                    result.add(stmt.getText(0))
                }
                return result
            }
            2 -> {
                (input as SQLiteConnection).prepare(query).use { statement ->
                    bindArgs.forEachIndexed { index, value ->
                        val bindIndex = index + 1
                        // SQLite parameters are 1-based. Each value must be a String or the cast
                        // throws.
                        statement.bindText(bindIndex, value as String)
                    }
                    // Steps once and discards any rows, so this suits statements that return no
                    // result.
                    statement.step()
                }
                return Unit
            }
            // (Mode 3, the network inspector's transaction query merged in here, is the chucker
            // library's own and stays in that library.)
            4 -> {
                (input as SQLiteConnection).prepare(query).use { statement ->
                    bindArgs.forEachIndexed { index, value ->
                        val bindIndex = index + 1
                        // Same as mode 2, but values are bound as Long via Number, so fractions
                        // are truncated.
                        statement.bindLong(bindIndex, (value as Number).toLong())
                    }
                    statement.step()
                }
                return Unit
            }
            else -> {
                (input as SQLiteConnection).prepare(query).use { statement ->
                    bindArgs.forEachIndexed { index, value ->
                        val bindIndex = index + 1
                        // Every mode not listed above takes this path and behaves like mode 2.
                        statement.bindText(bindIndex, value as String)
                    }
                    statement.step()
                }
                return Unit
            }
        }
    }
}
