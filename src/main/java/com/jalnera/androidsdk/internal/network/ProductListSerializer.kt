package com.jalnera.androidsdk.internal.network

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer

/**
 * Metadata values go out as strings: the product list is encoded as one JSON string
 * and read back from one.
 */
internal object ProductListSerializer :
    JsonTransformingSerializer<List<ProductDto>>(ListSerializer(ProductDto.serializer())) {
    override fun transformSerialize(element: JsonElement): JsonElement = JsonPrimitive(element.toString())

    override fun transformDeserialize(element: JsonElement): JsonElement =
        if (element is JsonPrimitive && element.isString) {
            kotlinx.serialization.json.Json.parseToJsonElement(element.content)
        } else {
            element
        }
}
