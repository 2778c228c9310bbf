/*
 * Reads and writes lists of nine element classes that appear in JSON as an object wrapping the
 * array under a per-class key, such as {"text_object": [...]}. create asks getActualTypeArguments
 * whether the requested type is such a list. If it is, createTypeAdapter builds an adapter. On
 * read, that adapter parses the value as a tree, pulls out the array under the key and passes it
 * to Gson's delegate list adapter. On write, it emits the wrapper object and writes each element
 * with the delegate adapter for that element's class.
 */
package com.zalrolix.ucd.model

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class UCDArrayElementFactory : TypeAdapterFactory {

    /**
     * Builds the wrapped-list adapter for one element class, where actualType is the single type
     * argument that getActualTypeArguments has already checked.
     */
    private fun <T> createTypeAdapter(
        gson: Gson?,
        type: TypeToken<T?>?,
        actualType: Type
    ): TypeAdapter<T?> {
        // Delegate adapters skip this factory, so each element is serialized by Gson's own
        // adapters instead of coming back here.
        val photoElementAdapter: TypeAdapter<PhotoObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<PhotoObject>() {})

        val textElementAdapter: TypeAdapter<TextObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<TextObject>() {})

        val assetElementAdapter: TypeAdapter<AssetsObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<AssetsObject>() {})
        val graphicElementAdapter: TypeAdapter<GraphicObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<GraphicObject>() {})
        val gradientElementAdapter: TypeAdapter<GradientObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<GradientObject>() {})
        val rasterElementAdapter: TypeAdapter<RasterObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<RasterObject>() {})
        val linkedRasterElementAdapter: TypeAdapter<LinkedRasterObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<LinkedRasterObject>() {})
        val foilGraphicElementAdapter: TypeAdapter<FoilGraphicObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<FoilGraphicObject>() {})
        val shapeElementAdapter: TypeAdapter<ShapeObject>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<ShapeObject>() {})

        // Maps the element class to its wrapper key, so LinkedRasterObject gives
        // "linked_raster_object". An empty key makes read return null and write emit nothing, but
        // getActualTypeArguments only admits these nine classes.
        val arrayKey = when {
            actualType == PhotoObject::class.java -> "photo_object"
            actualType == TextObject::class.java -> "text_object"
            actualType == AssetsObject::class.java -> "asset_object"
            actualType == FoilGraphicObject::class.java -> "foil_graphic_object"
            actualType == GraphicObject::class.java -> "graphic_object"
            actualType == RasterObject::class.java -> "raster_object"
            actualType == LinkedRasterObject::class.java -> "linked_raster_object"
            actualType == GradientObject::class.java -> "gradient_object"
            actualType == ShapeObject::class.java -> "shape_object"
            else -> ""
        }

        gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            TypeToken.get(actualType.javaClass)
        )
        // Delegate for the whole list type T, which turns the extracted JsonArray into the list.
        val delegateAdapter: TypeAdapter<T?>? = gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            type
        )
        gson?.getAdapter(
            actualType.javaClass
        )
        gson?.getDelegateAdapter(
            this@UCDArrayElementFactory,
            object : TypeToken<Any>() {})

        // Reading the value as a JsonElement tree lets read look up the key before deserializing
        // anything.
        val jsonElementAdapter: TypeAdapter<JsonElement>? = gson?.getAdapter(
            JsonElement::class.java
        )
        // The adapter is built as TypeAdapter<Any?> and cast to T. nullSafe reads JSON null as
        // null and writes a null list as JSON null, so read and write below never handle a null
        // value themselves.
        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<Any?>() {
            override fun read(input: JsonReader?): Any? {
                if (arrayKey.isNotEmpty()) {
                    // Consumes the whole value from the reader, even when it is not an object or
                    // lacks the key, so the stream ends up past the field.
                    val jsonElement: JsonElement? = jsonElementAdapter?.read(input)
                    if (jsonElement != null && jsonElement is JsonObject) {
                        val arrayObjectNode = jsonElement.asJsonObject.get(arrayKey)
                        if (arrayObjectNode != null && arrayObjectNode is JsonArray) {
                            // For example, {"photo_object":[{...},{...}]} yields a two-element
                            // list, while a missing key or a non-array value yields null rather
                            // than an exception.
                            return delegateAdapter?.fromJsonTree(arrayObjectNode)
                        }
                    }
                }
                return null
            }

            override fun write(output: JsonWriter?, value: Any?) {
                if (arrayKey.isNotEmpty()) {
                    output?.beginObject()
                    output?.name(arrayKey)
                    output?.beginArray()
                    // Dispatch goes by each element's runtime class. FoilGraphicObject is tested
                    // before GraphicObject and LinkedRasterObject before RasterObject, so the more
                    // specific check matches first when a class extends another. Elements of none
                    // of the nine classes, nulls included, are skipped, and a value that is not a
                    // List fails this cast.
                    for (element in (value as List<*>)) {
                        if (element is PhotoObject) {
                            photoElementAdapter?.write(output, element)
                        } else if (element is TextObject) {
                            textElementAdapter?.write(output, element)
                        } else if (element is AssetsObject) {
                            assetElementAdapter?.write(output, element)
                        } else if (element is FoilGraphicObject) {
                            foilGraphicElementAdapter?.write(output, element)
                        } else if (element is GradientObject) {
                            gradientElementAdapter?.write(output, element)
                        } else if (element is GraphicObject) {
                            graphicElementAdapter?.write(output, element)
                        } else if (element is LinkedRasterObject) {
                            linkedRasterElementAdapter?.write(output, element)
                        } else if (element is RasterObject) {
                            rasterElementAdapter?.write(output, element)
                        } else if (element is ShapeObject) {
                            shapeElementAdapter?.write(output, element)
                        }
                    }
                    output?.endArray()
                    output?.endObject()
                }
            }
        }.nullSafe() as TypeAdapter<T?>
    }


    /**
     * Returns the element class only for a raw java.util.List with exactly one type argument that
     * is one of the nine classes. For example, List<TextObject> gives TextObject, while
     * List<String> or ArrayList<TextObject> gives null.
     */
    private fun getActualTypeArguments(typeToken: TypeToken<*>?): Type? {
        typeToken?.let {
            val type = it.type
            if (it.rawType == MutableList::class.java && type is ParameterizedType) {
                if (type.actualTypeArguments != null && type.actualTypeArguments.size == 1) {
                    val actualTypeArgument = type.actualTypeArguments[0]
                    if (actualTypeArgument == PhotoObject::class.java || actualTypeArgument == TextObject::class.java
                        || actualTypeArgument == AssetsObject::class.java
                        || actualTypeArgument == RasterObject::class.java
                        || actualTypeArgument == GradientObject::class.java
                        || actualTypeArgument == LinkedRasterObject::class.java
                        || actualTypeArgument == GraphicObject::class.java
                        || actualTypeArgument == FoilGraphicObject::class.java
                        || actualTypeArgument == ShapeObject::class.java
                    ) {
                        return actualTypeArgument
                    }
                }
            }
        }
        return null
    }

    /**
     * A null result tells Gson this factory does not handle the type, so Gson tries its other
     * factories.
     */
    override fun <T> create(gson: Gson?, typeToken: TypeToken<T?>?): TypeAdapter<T?>? {
        val actualTypeArguments = getActualTypeArguments(typeToken)
        return actualTypeArguments?.let {
            createTypeAdapter(gson, typeToken, it)
        }
    }
}
