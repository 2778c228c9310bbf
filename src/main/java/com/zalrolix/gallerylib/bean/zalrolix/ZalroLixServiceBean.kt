/*
 * Wraps a reply as a Gson JsonObject payload, a message, a result flag and ts, each nullable.
 */
package com.zalrolix.gallerylib.bean.zalrolix

import com.google.gson.JsonObject

data class ZalroLixServiceBean(val jsonObj: JsonObject?,
                                val message: String?,
                                val result: Boolean?,
                                val ts: Long?)
