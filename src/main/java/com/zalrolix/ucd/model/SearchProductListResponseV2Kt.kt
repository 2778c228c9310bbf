/*
 * Turns a V2 search result into a CategoryResponse, keeping data, convertedData, navText and the
 * banner URL; the other slots get empty, null, -1 or 0.
 */
package com.zalrolix.ucd.model

import com.zalrolix.ucd.model.categorys.CategoryResponse

fun SearchProductListResponseV2.toCategoryResponse() = CategoryResponse(
    data,
    convertedData,
    navText,
    "",
    null,
    null,
    "",
    null,
    null,
    null,
    -1,
    null,
    null,
    null,
    null,
    null,
    null,
    0,
    0,
    categoryBannerUrl
)
