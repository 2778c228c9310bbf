/*
 * Immutable data class bundling optional category settings; every property defaults to null except
 * upsellParamFromType, which defaults to -1.
 */
package com.zalrolix.swbusiness.configs

import android.view.View

/**
 * relatedParams uses star projections, so readers must cast its keys and values before use.
 */
data class CategoryConfigs(
        val code: String? = null, val title: String? = null,
        val boostedPids: ArrayList<String>? = null, val boostedDids: ArrayList<String>? = null,
        val relatedParams: HashMap<*,*>? = null, val isSingleCard: Boolean? = null,

        val upsellParamCartItemId: String? = null, val upsellParamFromType: Int? = -1,
        val isFromDeepLink : Boolean? = null,
        val foldedConfig: String? = null,
        val bannerView: View? = null,
        val isShowFavorite: Boolean? = null,
        val isShowFilter: Boolean? = null,
        val searchTerm: String? = null,
        val categorySource: String? = null

) : BaseConfigs()
