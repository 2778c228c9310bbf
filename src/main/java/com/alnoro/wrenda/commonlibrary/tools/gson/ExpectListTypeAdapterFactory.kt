/*
 * Lets List fields accept either a JSON array or a single bare element, for element classes passed
 * to the constructor. create filters the requested type. The adapter reads the whole value as a
 * tree and wraps a non-array into a one-element array. It then hands the result to Gson's next
 * adapter for that type, and writing goes straight to that adapter.
 */
package com.alnoro.wrenda.commonlibrary.tools.gson

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 让指定元素类型的 List 字段也能接受单个 JSON 元素：非数组时先包装成数组再解析。
 * */
class ExpectListTypeAdapterFactory(vararg classList: Class<*>) : TypeAdapterFactory {

    /**
     * A list's single type argument must equal one of these classes for the factory to apply.
     */
    private val supportedTypes = classList.toList()

    override fun <T : Any?> create(gson: Gson?, typeToken: TypeToken<T>?): TypeAdapter<T>? {
        return gson.let { securedGson ->
            if (securedGson == null || typeToken == null) {
                return@let null
            }

            val type = typeToken.type
            if (typeToken.rawType == null || !List::class.java.isAssignableFrom(typeToken.rawType)
                || type !is ParameterizedType || type.actualTypeArguments.size != 1
            ) {
                // Returning null lets Gson ask its other factories, so raw lists and non-List
                // types keep their usual handling.
                return null
            }
            val typeArg = type.actualTypeArguments.firstOrNull()
            if (!supportedTypes.contains(typeArg)) {
                return null
            }

            // Passing this skips the current factory, so read and write do not recurse back into
            // this adapter.
            val delegateAdapter = securedGson.getDelegateAdapter(this, typeToken)
            val jsonElementAdapter = securedGson.getAdapter(JsonElement::class.java)

            // nullSafe turns a JSON null into a null list, and a null list into JSON null, without
            // reaching read or write.
            return object : TypeAdapter<T>() {

                override fun write(writer: JsonWriter, value: T) = delegateAdapter.write(writer, value)

                override fun read(reader: JsonReader): T {
                    val jsonElement = jsonElementAdapter.read(reader)
                    return if (jsonElement != null && jsonElement is JsonArray) {
                        delegateAdapter.fromJsonTree(jsonElement.asJsonArray)
                    } else {
                        // Example: with Foo registered, the JSON {"a":1} for a List<Foo> becomes
                        // [{"a":1}] and yields a one-item list.
                        val array = JsonArray().also { array ->
                            array.add(jsonElement)
                        }
                        delegateAdapter.fromJsonTree(array)
                    }
                }
            }.nullSafe()
        }
    }
}
