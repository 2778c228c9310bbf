/*
 * An empty open base type that other classes can extend.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

open class SeriesPcuDetailModel
