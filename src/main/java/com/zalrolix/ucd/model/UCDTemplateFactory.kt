/*
 * Gives Gson a custom adapter for UCDTemplate only, which unwraps the template from a nested
 * envelope on read and wraps it again on write. create turns away every other type, and
 * createTypeAdapter builds the adapter from two parts: the delegate that does the field mapping
 * and a JsonElement adapter that parses raw trees. On read, the tree's "workspace" under
 * "workspace_set" is taken, the top-level designId is copied into it, and the delegate maps the
 * result. On write, the delegate's output is nested under workspace_set.workspace.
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

/**
 * <b>UCD Template Factory for custom JSON serialization and deserialization.</b> <br></br>
 * Reads the template from the first "workspace" inside "workspace_set".
 */
@Suppress("UNCHECKED_CAST")
class UCDTemplateFactory : TypeAdapterFactory {
    private fun <T> createTypeAdapter(
        gson: Gson?,
        type: TypeToken<T?>
    ): TypeAdapter<T> {
        // getDelegateAdapter skips this factory, so the delegate maps fields without calling back
        // into this adapter.
        val delegateAdapter: TypeAdapter<T?>? = gson?.getDelegateAdapter(this, type)
        val jsonElementTypeAdapter: TypeAdapter<JsonElement>? =
            gson?.getAdapter(JsonElement::class.java)
        val typeAdapter = object : TypeAdapter<T>() {
            override fun read(input: JsonReader?): T? {
                if (type?.rawType != UCDTemplate::class.java) {
                    return null
                }
                val jsonObject = jsonElementTypeAdapter?.read(input)?.asJsonObject
                var workspace: JsonObject?
                val workspaceSetJS = jsonObject?.getAsJsonObject("workspace_set")
                val workspaceJS = workspaceSetJS?.get("workspace")
                workspace = when (workspaceJS) {
                    is JsonObject -> workspaceJS.asJsonObject
                    is JsonArray -> {
                        // An empty workspace array yields a null template rather than an error.
                        if(workspaceJS.asJsonArray.size() == 0) {
                            return null
                        }
                        workspaceJS.asJsonArray[0]?.asJsonObject
                    }
                    else -> {
                        // A missing workspace_set or workspace, or a primitive workspace, also
                        // yields null.
                        return null
                    }
                }

                // If designId can't be read as a string, the exception is swallowed.
                try {
                    // put the designId to UCDTemplate object
                    workspace?.addProperty("designId", jsonObject?.get("designId")?.asString)
                } catch (e: Exception) {
                    // the template is still read without a designId
                }
                return delegateAdapter?.fromJsonTree(workspace)
            }

            override fun write(
                out: JsonWriter?,
                value: T?
            ) {
                out?.beginObject()
                out?.name("workspace_set")
                out?.beginObject()
                    ?.name("workspace")
                delegateAdapter?.write(out, value)
                out?.endObject()
                out?.endObject()
            }
        }
        // nullSafe writes JSON null for a null value and returns null for JSON null input without
        // calling read.
        return typeAdapter.nullSafe()
    }

    override fun <T> create(
        gson: Gson?,
        type: TypeToken<T?>?
    ): TypeAdapter<T>? {
        // Returning null lets Gson try its other factories for this type.
        if (type?.rawType != UCDTemplate::class.java) {
            return null
        }
        return createTypeAdapter(gson, type)
    }
}
