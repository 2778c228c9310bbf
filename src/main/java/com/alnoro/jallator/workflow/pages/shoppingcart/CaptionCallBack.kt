/*
 * Wraps the shopping cart fragment as an EditBackPrintingFragment.EditCaptionCallBack and declares
 * no members of its own.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

class CaptionCallBack(val fragment: ShoppingCartFragment) : EditBackPrintingFragment.EditCaptionCallBack
