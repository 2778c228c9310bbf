/*
 * Holds a task's key-value data. Builder collects values into its own map, and build copies that
 * map into a Data. The typed getters cast or convert on read and fall back to a default or null.
 * toBytes and fromBytes store the map with Java object serialization, so a round trip of strings,
 * numbers and booleans gives equal Data.
 */
package com.zalrolix.taskmanager

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The key-value data a task gets as input and hands back as output or progress. Values are
 * strings, numbers and booleans; the data is stored as bytes (see [toBytes]).
 */
class Data(values: Map<String, Any?>) {
    /**
     * A copy, so later puts on the builder or changes to the caller's map leave this Data as it
     * was.
     */
    val values: Map<String, Any?> = HashMap(values)

    fun getString(key: String): String? = values[key] as? String

    /**
     * Any stored Number converts: a Long of 5_000_000_000 reads as 705032704 and a Float of 2.9 as
     * 2. A missing key or a non-number gives defaultValue.
     */
    fun getInt(key: String, defaultValue: Int): Int = (values[key] as? Number)?.toInt() ?: defaultValue

    fun getLong(key: String, defaultValue: Long): Long = (values[key] as? Number)?.toLong() ?: defaultValue

    fun getFloat(key: String, defaultValue: Float): Float = (values[key] as? Number)?.toFloat() ?: defaultValue

    /**
     * Only a stored Boolean counts; the string "true" gives defaultValue.
     */
    @JvmOverloads
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = values[key] as? Boolean ?: defaultValue

    override fun equals(other: Any?): Boolean = other is Data && other.values == values

    override fun hashCode(): Int = values.hashCode()

    override fun toString(): String = "Data $values"

    /** Each put takes the value first, then its key. */
    class Builder {
        val values: HashMap<String, Any?> = HashMap()

        fun putString(value: String?, key: String): Builder = with(key, value)

        fun putInt(value: Int, key: String): Builder = with(key, value)

        fun putLong(value: Long, key: String): Builder = with(key, value)

        fun putFloat(value: Float, key: String): Builder = with(key, value)

        fun putBoolean(value: Boolean, key: String): Builder = with(key, value)

        fun with(key: String, value: Any?): Builder {
            values[key] = value
            return this
        }

        fun putAll(data: Data): Builder {
            values.putAll(data.values)
            return this
        }

        fun build(): Data = Data(values)
    }

    companion object {
        @JvmField
        val EMPTY = Data(HashMap())

        @JvmStatic
        fun toBytes(data: Data): ByteArray {
            val out = ByteArrayOutputStream()
            // HashMap is serializable, but every value must be too, or writeObject throws.
            ObjectOutputStream(out).use { it.writeObject(HashMap(data.values)) }
            return out.toByteArray()
        }

        /** Empty or unreadable bytes give [EMPTY]. */
        @JvmStatic
        fun fromBytes(bytes: ByteArray?): Data {
            if (bytes == null || bytes.isEmpty()) return EMPTY
            return try {
                // A stream that holds something other than a map fails this cast and also ends in
                // EMPTY.
                @Suppress("UNCHECKED_CAST")
                Data(ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as Map<String, Any?>)
            } catch (e: Exception) {
                EMPTY
            }
        }
    }
}
