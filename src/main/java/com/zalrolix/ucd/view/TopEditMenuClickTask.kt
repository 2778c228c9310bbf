/*
 * Runs a text-size match on the top edit menu, using the logo label for kind 0 and the text label
 * for every other kind.
 */
package com.zalrolix.ucd.view

class TopEditMenuClickTask(
    private val menuView: com.zalrolix.ucd.view.UCDTopEditMenuView,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> menuView.apply { matchTextSizes(binding.tvAddLogo) }
            else -> menuView.apply { matchTextSizes(binding.tvAddText) }
        }
    }
}
