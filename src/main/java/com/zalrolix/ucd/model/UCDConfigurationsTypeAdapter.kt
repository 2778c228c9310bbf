package com.zalrolix.ucd.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.alnoro.wrenda.commonlibrary.tools.lang.getJsonPropertiesNames
import java.io.IOException

class UCDConfigurationsTypeAdapter : TypeAdapterFactory {
    companion object {
        // Hold Key Names
        const val UCD_CONFIG_FLAGS_SERIALIZED_NAME = "android_private_config_flags"
        const val UCD_CONFIG_SUB_PART_1_SERIALIZED_NAME = "android_private_config_sub_part_1"
    }

    /**
     * Creates type adapter for [UCDConfigurations]
     *
     * On read, the root level properties of [UCDConfigFlags] and [UCDConfigSubPart1] are gathered into
     * "android_private_config_flags" and "android_private_config_sub_part_1" objects on [UCDConfigurations] level.
     * On write, [UCDConfigFlags] and [UCDConfigSubPart1] properties are flattened back to the root level.
     */
    override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T> {

        // The delegate skips this factory, so it serializes UCDConfigurations without recursing
        // back into this adapter.
        val delegateAdapter = gson?.getDelegateAdapter(this, type)
        val jsonAdapter = gson?.getAdapter(JsonObject::class.java)

        return object : TypeAdapter<T>() {

            @Throws(IOException::class)
            override fun write(out: JsonWriter, value: T?) {

                // Only UCDConfigurations is written; without a JSON tree an empty object is written
                if(type?.rawType == UCDConfigurations::class.java){
                    // Get JsonObject from already registered delegate adapter
                    val element:JsonElement? = delegateAdapter?.toJsonTree(value)
                    // Flag values are written onto the tree produced by the delegate, not onto the
                    // Kotlin object.
                    val jsonObject:JsonObject? = element?.asJsonObject

                    val configurations: UCDConfigurations? = value as? UCDConfigurations

                    // Once we have the root object, we check to see if we have UCDConfigFlags, and get it's data if we do
                    configurations?.flags?.let { flags ->
                        writeCustomProperties(gson,flags,UCDConfigFlags::class.java,jsonObject,UCD_CONFIG_FLAGS_SERIALIZED_NAME)
                    }

                    // Once we have the root object, we check to see if we have UCDConfigSubPart1, and get it's data if we do
                    configurations?.subPart1?.let { subPart1 ->
                        writeCustomProperties(gson,subPart1,UCDConfigSubPart1::class.java,jsonObject,UCD_CONFIG_SUB_PART_1_SERIALIZED_NAME)
                    }

                    if(jsonObject != null){
                        jsonAdapter?.write(out, jsonObject)
                    }else{
                        jsonAdapter?.write(out, JsonObject())
                    }
                }else{
                   // do nothing when type is not UCDConfigurations
                }
            }

            // Copies every property of sourceObject onto the root, replacing any root key with the
            // same name. It then drops the nested fieldKey object, leaving only the flattened
            // form.
            private fun <T1> writeCustomProperties(gson: Gson?, sourceObject: Any?, sourceClass: Class<T1>, configJson: JsonObject?, fieldKey: String?) {
                val flagsElement = gson?.getAdapter(sourceClass)?.toJsonTree(sourceObject as T1);
                if( flagsElement is JsonObject){
                    for (entry in flagsElement.asJsonObject.entrySet()) {
                        configJson?.add(entry.key, entry.value)
                    }
                }
                // The nested key is removed even when sourceObject produced no JSON object.
                configJson?.remove(fieldKey)
            }

            @Throws(IOException::class)
            override fun read(reader: JsonReader): T? {
                val element = gson?.getAdapter(JsonElement::class.java)?.read(reader)
                val jsonObject: JsonObject? = element?.asJsonObject

                // The root keys are left in place, so the delegate still sees them. Only the
                // copies nested under the private keys feed flags and subPart1.
                addFlagsToJson(jsonObject, UCDConfigFlags::class.java, UCD_CONFIG_FLAGS_SERIALIZED_NAME)
                addFlagsToJson(jsonObject, UCDConfigSubPart1::class.java, UCD_CONFIG_SUB_PART_1_SERIALIZED_NAME)

                return delegateAdapter?.fromJsonTree(jsonObject)
            }

            // Always adds an object under fieldKey, even an empty one, replacing any existing
            // value there. JSON null values are skipped.
            private fun addFlagsToJson(rootJson: JsonObject?, fieldClass: Class<*>, fieldKey : String) {
                val jsonObject = JsonObject()
                for(name in getJsonPropertiesNames(fieldClass)){
                    val json: JsonElement? = rootJson?.get(name)
                    if (json != null && json !is JsonNull) {
                        jsonObject.add(name, json)
                    }
                }
                rootJson?.add(fieldKey, jsonObject)
            }
        }
    }
}
