/*
 * Lists the JSON key of each Kotlin member property of a class, taking its @SerializedName value
 * or else the property name.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang

import com.google.gson.annotations.SerializedName
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.javaField

fun getJsonPropertiesNames(clazz: Class<*>): List<String> {
    return clazz.kotlin.memberProperties.map {
        val jsonField = it.javaField?.getAnnotation(SerializedName::class.java)?.value
        jsonField ?: it.name
    }
}
