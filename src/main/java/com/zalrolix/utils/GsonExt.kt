/*
 * Parses JSON into a reified generic type by capturing type arguments through an anonymous
 * TypeToken.
 */
package com.zalrolix.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonExt {
    inline fun <reified T> Gson.fromJson(json: String) = fromJson<T>(json, object: TypeToken<T>(){}.type)
}
