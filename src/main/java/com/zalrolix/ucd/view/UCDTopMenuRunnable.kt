package com.zalrolix.ucd.view

class UCDTopMenuRunnable(val menuView: UCDUniversalTopEditMenuView, val caseIndex: Int) : Runnable {
    override fun run() {
        // Index 0 syncs the logo item's text size and 1 the text item's. Any other index clicks
        // the zoom item, running its click listener.
        when (caseIndex){
            0 -> {
                menuView.syncItemTextSize(menuView.binding.tvAddLogo)
            }
            1 -> {
                menuView.syncItemTextSize(menuView.binding.tvAddText)
            }
            else -> {
                menuView.binding.zoom.performClick()
            }
        }
    }
}
