package com.zalrolix.screens.mydeals.upsell.product.pca

/**
 * The PCA screen of the photo book and photo tiles combo (MD_UPSELL_TYPE.COMBO_PB_PT_PCA), opened
 * by LoadingActivity. Its SKU carries its banner and frame images the way the photo book's does
 * (MDProductFactory.setSKUFrameUrl), so it shows them as the photo book PCA screen does.
 */
class MDComboPbPtPCAActivity : MDPhotoBookPCAActivity()
