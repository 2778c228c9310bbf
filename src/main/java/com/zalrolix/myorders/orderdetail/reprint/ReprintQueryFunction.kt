/*
 * Runs one of several single-argument checks or SQLite operations against a fixed string key,
 * choosing the operation by the integer passed at construction. The database branches each prepare
 * one statement on the caller's connection, bind the key to its only placeholder, read at most one
 * row and close the statement in a finally block. The other branches cast the argument to a task,
 * JSON or list type and compare one of its fields with the key.
 */
package com.zalrolix.myorders.orderdetail.reprint

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.zalrolix.screens.mydeals.upsell.sku.SkuEntity
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskTag
import com.zalrolix.ucd.database.UCDConfigEntity
import com.zalrolix.ucd.database.UCDMDRealCartEntity
import java.util.Locale
import org.json.JSONObject

/**
 * Single-argument function bound to a string key; [arity] selects which
 * predicate or database query is run against the argument.
 */
class ReprintQueryFunction(private val key: String, private val arity: Int) : (Any?) -> Any? {
    /**
     * The runtime type of p1 must match the selected branch: a connection for the SQL branches, a
     * task or JSON object for the predicates. Any other type, or null, makes the cast throw before
     * any work is done.
     */
    override fun invoke(p1: Any?): Any? {
        return when (arity) {
            // Returns the first ucd_config row whose item_id equals the key as a UCDConfigEntity,
            // or null when none matches.
            28 -> {
                val _connection = p1 as SQLiteConnection
                val _sql: String = "select * from ucd_config where item_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    // Index 1 is the first and only placeholder; SQLite parameter indexes start at
                    // 1, not 0.
                    _stmt.bindText(_argIndex, key)
                    // Each lookup throws if the query result has no column of that name, so a
                    // schema without one of these six columns fails here rather than reading a
                    // wrong index.
                    val _columnIndexOfItemId: Int =
                        getColumnIndexOrThrow(_stmt, "item_id")
                    val _columnIndexOfZOrder: Int =
                        getColumnIndexOrThrow(_stmt, "zOrder")
                    val _columnIndexOfDesignId: Int =
                        getColumnIndexOrThrow(_stmt, "design_id")
                    val _columnIndexOfDesignVersion: Int =
                        getColumnIndexOrThrow(_stmt, "design_version")
                    val _columnIndexOfCartId: Int =
                        getColumnIndexOrThrow(_stmt, "cart_id")
                    val _columnIndexOfClientLocalItemVersion: Int =
                        getColumnIndexOrThrow(_stmt, "client_local_item_version")
                    val _result: UCDConfigEntity?
                    if (_stmt.step()) {
                        val _tmpItemId: String
                        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                        val _tmpZOrder: String
                        _tmpZOrder = _stmt.getText(_columnIndexOfZOrder)
                        val _tmpDesignId: String
                        _tmpDesignId = _stmt.getText(_columnIndexOfDesignId)
                        val _tmpDesignVersion: String
                        _tmpDesignVersion = _stmt.getText(_columnIndexOfDesignVersion)
                        val _tmpCartId: String
                        _tmpCartId = _stmt.getText(_columnIndexOfCartId)
                        val _tmpClientLocalItemVersion: Int?
                        if (_stmt.isNull(_columnIndexOfClientLocalItemVersion)) {
                            _tmpClientLocalItemVersion = null
                        } else {
                            _tmpClientLocalItemVersion = _stmt.getLong(_columnIndexOfClientLocalItemVersion).toInt()
                        }
                        _result = UCDConfigEntity(_tmpItemId,_tmpZOrder,_tmpDesignId,_tmpDesignVersion,_tmpCartId,_tmpClientLocalItemVersion)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    // Closing in finally releases the statement on every path, including when a
                    // column lookup or step throws.
                    _stmt.close()
                }
            }
            // Deletes the ucd_template rows for the key and returns how many rows changed; for
            // example, two matching rows give 2 and no match gives 0.
            27 -> {
                val _connection = p1 as SQLiteConnection
                val _sql: String = "delete from ucd_template where item_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, key)
                    _stmt.step()
                    // The count is read from the connection after step has run the delete, so this
                    // call has to stay after the step.
                    getTotalChangedRows(_connection)
                } finally {
                    _stmt.close()
                }
            }
            // Marks every ucd_template row with this item_id as in the cart. Zero matching rows is
            // not an error.
            26 -> {
                val _connection = p1 as SQLiteConnection
                val _sql: String = "update ucd_template set is_in_cart = 1 where item_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, key)
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                // Unit is the value of this branch, so callers get no row count back from the
                // update.
                Unit
            }
            // Looks up the ucd_md_real_cart row keyed by real_cart_item_id and maps all seven
            // columns, or returns null when nothing matches.
            25 -> {
                val _connection = p1 as SQLiteConnection
                val _sql: String = "select * from ucd_md_real_cart where real_cart_item_id = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, key)
                    val _columnIndexOfRealCartItemId: Int =
                        getColumnIndexOrThrow(_stmt, "real_cart_item_id")
                    val _columnIndexOfItems: Int =
                        getColumnIndexOrThrow(_stmt, "items")
                    val _columnIndexOfProductInfo: Int =
                        getColumnIndexOrThrow(_stmt, "product_info")
                    val _columnIndexOfLastUpdateTime: Int =
                        getColumnIndexOrThrow(_stmt, "last_update_time")
                    val _columnIndexOfIsInCart: Int =
                        getColumnIndexOrThrow(_stmt, "is_in_cart")
                    val _columnIndexOfCartId: Int =
                        getColumnIndexOrThrow(_stmt, "cart_id")
                    val _columnIndexOfItemId: Int =
                        getColumnIndexOrThrow(_stmt, "item_id")
                    val _result: UCDMDRealCartEntity?
                    if (_stmt.step()) {
                        val _tmpRealCartItemId: String
                        _tmpRealCartItemId = _stmt.getText(_columnIndexOfRealCartItemId)
                        val _tmpItems: String
                        _tmpItems = _stmt.getText(_columnIndexOfItems)
                        val _tmpProductInfo: String
                        _tmpProductInfo = _stmt.getText(_columnIndexOfProductInfo)
                        val _tmpLastUpdateTime: Long
                        _tmpLastUpdateTime = _stmt.getLong(_columnIndexOfLastUpdateTime)
                        val _tmpIsInCart: Boolean
                        // The flag is stored as an integer, and any nonzero value counts as true:
                        // 1 gives true, 0 gives false.
                        _tmpIsInCart = _stmt.getLong(_columnIndexOfIsInCart).toInt() != 0
                        val _tmpCartId: String
                        _tmpCartId = _stmt.getText(_columnIndexOfCartId)
                        val _tmpItemId: String
                        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
                        _result = UCDMDRealCartEntity(_tmpRealCartItemId,_tmpItems,_tmpProductInfo,_tmpLastUpdateTime,_tmpIsInCart,_tmpCartId,_tmpItemId)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // The task-related branches return a Boolean match against the key. They touch no
            // database and need no closing.
            24 -> (p1 as TaskRequest).taskId == key
            23 -> (p1 as TaskRequest).taskId == key
            // This is true when the task's tags contain the key as a member, and false for an
            // empty tag collection.
            22 -> (p1 as TaskRequest).tags.contains(key)
            21 -> (p1 as TaskIdInfo).taskSpecId == key
            20 -> (p1 as TaskTag).taskSpecId == key
            19 -> (p1 as TaskIdInfo).taskSpecId == key
            18 -> (p1 as TaskTag).taskSpecId == key
            17 -> (p1 as TaskIdInfo).taskSpecId == key
            16 -> (p1 as TaskTag).taskSpecId == key
            // Reads one sku_info row by sku_key into a SkuEntity, or returns null when no row has
            // that key.
            15 -> {
                val _connection = p1 as SQLiteConnection
                val _sql: String = "SELECT * FROM sku_info WHERE sku_key = ?"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, key)
                    val _columnIndexOfSkuKey: Int =
                        getColumnIndexOrThrow(_stmt, "sku_key")
                    val _columnIndexOfSkuJson: Int =
                        getColumnIndexOrThrow(_stmt, "sku_json")
                    val _result: SkuEntity?
                    if (_stmt.step()) {
                        val _tmpSkuKey: String
                        _tmpSkuKey = _stmt.getText(_columnIndexOfSkuKey)
                        val _tmpSkuJson: String
                        _tmpSkuJson = _stmt.getText(_columnIndexOfSkuJson)
                        _result = SkuEntity(_tmpSkuKey,_tmpSkuJson)
                    } else {
                        _result = null
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Membership uses equals, so an element matches only when it is a String equal to the
            // key.
            13 -> (p1 as List<*>).contains(key)
            // Exact, case-sensitive comparison of the sequence_name field with the key.
            12 -> (p1 as JSONObject).optString("sequence_name") == key
            // Only the key is trimmed, and then both sides are lowercased with the default locale.
            // A key of " Blue " matches a name of "BLUE", but a name of "BLUE " does not match
            // because its trailing space stays.
            11 -> (p1 as JSONObject).optString("name").lowercase(Locale.getDefault()) == key.trim().lowercase(Locale.getDefault())
            10 -> (p1 as JSONObject).optString("name").lowercase(Locale.getDefault()) == key.trim().lowercase(Locale.getDefault())
            // Checks whether the key appears in the bin column of usBin. EXISTS returns one
            // integer row, 1 or 0, which becomes true or false.
            1 -> {
                val _connection = p1 as SQLiteConnection
                val _sql: String = "SELECT EXISTS(SELECT 1 FROM usBin WHERE bin = ?)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, key)
                    val _result: Boolean
                    if (_stmt.step()) {
                        val _tmp: Int
                        // Column 0 is the only column the EXISTS query returns.
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp != 0
                    } else {
                        // If step returns no row, the result is false.
                        _result = false
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
            // Compares the ReprintItem id with the key by string equality.
            0 -> (p1 as ReprintItem).id == key
            else -> {
                // Every selector value without its own branch lands here, for example 2 through 9
                // and 14. It reports whether a ucd_template row for the key has is_in_cart set to
                // 1, which the update branch above writes.
                val _connection = p1 as SQLiteConnection
                val _sql: String = "SELECT EXISTS(SELECT 1 FROM ucd_template WHERE item_id = ? and is_in_cart = 1)"
                val _stmt: SQLiteStatement = _connection.prepare(_sql)
                try {
                    var _argIndex: Int = 1
                    _stmt.bindText(_argIndex, key)
                    val _result: Boolean
                    if (_stmt.step()) {
                        val _tmp: Int
                        _tmp = _stmt.getLong(0).toInt()
                        _result = _tmp != 0
                    } else {
                        _result = false
                    }
                    _result
                } finally {
                    _stmt.close()
                }
            }
        }
    }

}
