/*
 * Decides where a menu's proceed action goes once isValid is known, and an invalid result does
 * nothing in any mode. Modes 0 and the default call onNextClick on the last tab and otherwise move
 * to the next tab. Mode 1, which the secondary constructor selects, runs checkTextsBeforeProceed
 * when the adapter has a single item. It also runs that check before stepping into a "back" panel
 * on single or double sided designs whose upgradeCardstock flag is 0.
 */
package com.zalrolix.ucd.view

import kotlin.text.equals

class MenuNavigationHandler(
    private val designView: UCDEditDesignView,
    private val adapter: UCDEditDesignView.MenuAdapter,
    private val mode: Int
) : (Boolean) -> Unit {

    constructor(adapter: UCDEditDesignView.MenuAdapter, designView: UCDEditDesignView) : this(designView, adapter, 1)

    override fun invoke(isValid: Boolean) {
        when (mode) {
            0 -> {
                if (isValid) {
                    // selectedIndex is compared with the last adapter position: with 3 items,
                    // index 2 calls onNextClick and index 1 moves to the next tab.
                    if (designView.selectedIndex == adapter.itemCount - 1) {
                        designView.onNextClick?.invoke()
                    } else {
                        adapter.moveToNextTab()
                    }
                }
            }
            1 -> {
                if (isValid) {
                    if (adapter.itemCount == 1) {
                        designView.checkTextsBeforeProceed(UCDEditDesignCallback(designView, 10))
                    } else {
                        val adapterThis = adapter.outerView
                        val nextIndex = adapterThis.selectedIndex + 1
                        val panels = adapterThis.panels
                        // When panels is null the bound is 1, so from index 0 the next index 1
                        // fails the test and the tab simply moves on.
                        if (nextIndex < (panels?.size ?: 1)) {
                            val key = adapterThis.panels?.get(adapterThis.selectedIndex + 1)?.key
                            if (key == "back" && adapterThis.ucdFullData?.ucdConfigurations?.flags?.upgradeCardstock == 0) {
                                // With ignoreCase true this also matches "Single" or "DOUBLE", and
                                // a null sideType matches neither value.
                                val isSingleOrDouble = adapterThis.ucdFullData?.ucdConfigurations?.sideType.equals("single", true) ||
                                    adapterThis.ucdFullData?.ucdConfigurations?.sideType.equals("double", true)
                                if (isSingleOrDouble) {
                                    designView.checkTextsBeforeProceed(UCDDispatchCallback(adapter, 0))
                                } else {
                                    adapter.moveToNextTab()
                                }
                            } else {
                                adapter.moveToNextTab()
                            }
                        } else {
                            adapter.moveToNextTab()
                        }
                    }
                }
            }
            else -> {
                if (isValid) {
                    if (designView.selectedIndex == adapter.itemCount - 1) {
                        designView.onNextClick?.invoke()
                    } else {
                        adapter.moveToNextTab()
                    }
                }
            }
        }
    }
}
