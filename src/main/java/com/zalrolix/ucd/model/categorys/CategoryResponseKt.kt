/*
 * Declares integer constants 1, 2 and 3 as CategoryResponseKt.
 */
@file:JvmName("CategoryResponseKt")

package com.zalrolix.ucd.model.categorys

const val asLowAsType = 1

const val originalPriceAndSalePrice = 2

const val onlySalePrice = 3
