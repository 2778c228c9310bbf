/*
 * Declares a suspend function type that takes a UCDTemplate and UCDConfigurations and produces an
 * AddToCartResponse; its invoke throws NullPointerException. invokeSuspend sends a
 * UcdTemplateError client event through TrackRepository with four keys, all set to null. It then
 * builds a map of cart parameters holding the OS info and the SkipAutoSending preference, and ends
 * by throwing NullPointerException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.zalrolix.fpa.repository

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.add
import com.zalrolix.ucd.model.AddToCartResponse
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class FPAUcdRepositoryAddItemToCart protected constructor() : SuspendLambda(0, null),
    Function3<UCDTemplate, UCDConfigurations, Continuation<in AddToCartResponse>, Any?> {
    override fun invoke(ucdTemplate: UCDTemplate, configurations: UCDConfigurations, continuation: Continuation<in AddToCartResponse>): Any? {
        throw NullPointerException()
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        val data = hashMapOf<String, Any?>(
            "itemId" to null, "sectionKey" to null, "is_in_cart" to null, "templates_size" to null
        )
        TrackRepository.getInstance()
        TrackRepository.trackClientEventWithParams("UcdTemplateError", data, null)
        // The LinkedHashMap keeps keys in insertion order; the six item entries are null and only
        // the OS and preference entries carry values.
        LinkedHashMap<String, String?>()
            .add("item_id", null)
            .add("file_data", null)
            .add("edit_design_id", null)
            .add("ai_template_name", null)
            .add("customer_config", null)
            .add("template_data", null)
            .add("os_version", DeviceUtil.getOSInfo())
            .add("skip-auto-sending", PersistData.instance().prefs.getBoolean("SkipAutoSending", false).toString())
        throw NullPointerException()
    }
}
