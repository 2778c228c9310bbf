/*
 * Holds the configuration for the AI-generated message screen, filled by Gson from a JSON
 * response. It carries button and tab labels, prompt input texts, optional HTML variants of
 * descriptions, image URLs, error and alert texts, and numeric limits. Nested data comes as a list
 * of PromptExampleMap entries and one LoadingInfo object.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.network.model

import com.google.gson.annotations.SerializedName

/**
 * Each property is bound to its snake_case JSON key by SerializedName, so renaming a Kotlin
 * property keeps the wire format, while editing a key string breaks the mapping. Gson fills fields
 * by reflection, so a missing key leaves even a non-null typed field null. The default on
 * titleInformationIcon applies only when the class is built directly in Kotlin.
 */
data class ChatGPTConfigResponse(

    @SerializedName("btn_get_another_message")
    val btnGetAnotherMessage: String,

    @SerializedName("btn_get_the_message")
    val btnGetTheMessage: String,

    @SerializedName("feature_button_text")
    val featureButtonText: String,

    @SerializedName("max_results_count")
    val maxResultsCount: Int,

    @SerializedName("prompt_example_map")
    val promptExampleMap: List<PromptExampleMap>,

    @SerializedName("prompt_input_title")
    val promptInputTitle: String,

    @SerializedName("prompt_input_title_second")
    val promptInputTitleSecond: String,

    @SerializedName("prompt_text_max_length")
    val promptTextMaxLength: Int,

    @SerializedName("sentiment_description")
    val sentimentDescription: String,

    @SerializedName("sentiment_title")
    val sentimentTitle: String,

    @SerializedName("message_animation_interval")
    val messageAnimationInterval: Long,

    @SerializedName("loading_info")
    val loadingInfo: LoadingInfo,

    @SerializedName("chatgpt_tab_name")
    val chatgptTabName: String,

    @SerializedName("chatgpt_tab_cta_name")
    val chatgptTabCtaName: String?,

    @SerializedName("input_description")
    val inputDescription: String?,

    @SerializedName("input_description_html")
    val inputDescriptionHtml: String?,

    @SerializedName("input_description_second")
    val inputDescriptionSecond: String?,

    @SerializedName("input_description_second_html")
    val inputDescriptionSecondHtml: String?,

    @SerializedName("cta_btn_name")
    val ctaBtnName: String?,

    @SerializedName("how_it_works")
    val howItWorks: String?,

    @SerializedName("introduce_image_url")
    val introduceImageUrl: String?,

    @SerializedName("banner_image_url")
    val bannerImageUrl: String?,

    @SerializedName("cta_name_description")
    val ctaNameDescription: String?,

    @SerializedName("btn_magicmessage_url")
    val btnMagicMessageUrl: String?,

    @SerializedName("empty_prompt_alert_message")
    val emptyPromptAlertMessage: String?,

    @SerializedName("chatgpt_network_error")
    val chatGPTNetworkError: String?,

    @SerializedName("title_information_icon")
    val titleInformationIcon: String? = null,
) : DefaultResponse()
