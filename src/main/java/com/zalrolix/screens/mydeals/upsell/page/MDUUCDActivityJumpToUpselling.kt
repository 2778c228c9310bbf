/*
 * Opens the upselling screen for an item: its template data is read from the local store, and for
 * a previous design its product type and design ids are first saved as the current product's
 * upselling ids. Any upselling screen already held is parked in pendingUpsellingFragment, and the
 * new one is added on top with its template, configurations and a callback into
 * handleUpsellingCallback.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.os.Bundle

import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.fragment.carousel.MDUpsellingFragment
import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * 加载套餐推荐
 */
suspend fun MDUUCDActivity.jumpToUpselling(templateId: String, isPreviousDesign: Boolean) {
    val ucdFullData = UCDTemplateRepository.localDataSource.queryTemplateData(templateId)
    val currentTemplate = ucdFullData?.ucdTemplate
    val currentConfiguration = ucdFullData?.ucdConfigurations

    if (isPreviousDesign) {
        // A null id is stored as the string "null".
        MDUpsellManager.getInstance().currentProduct.upsellingProductId = currentConfiguration?.productTypeId.toString()
        MDUpsellManager.getInstance().currentProduct.upsellingDesignId = currentConfiguration?.designId.toString()
    }
    upsellingFragment?.let {
        pendingUpsellingFragment = it
    }

    // Without a previous design, these ids are whatever the current product already holds.
    val productTypeId = MDUpsellManager.getInstance().currentProduct.upsellingProductId
    val productDesignId = MDUpsellManager.getInstance().currentProduct.upsellingDesignId
    val mergeCallback = MDUUCDActivityJumpToUpsellingCallback(this)
    val upsellingFragment = MDUpsellingFragment()
    val bundle = Bundle().apply {
        putString("arg_product_id", productTypeId)
        putString("arg_design_id", productDesignId)
        putBoolean("arg_is_previous_design", isPreviousDesign)
    }
    upsellingFragment.arguments = bundle
    upsellingFragment.mergeCallback = mergeCallback
    upsellingFragment.template = currentTemplate
    upsellingFragment.configurations = currentConfiguration
    supportFragmentManager.beginTransaction().apply {
        add(R.id.md_fragment, upsellingFragment, MDUpsellingFragment::class.simpleName)
    }.commit()

    this.upsellingFragment = upsellingFragment
}
