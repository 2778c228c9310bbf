/*
 * Zero-argument action: kind 0 starts a price load for the prints upsell page through the
 * fragment's view model, and any other kind runs the captured Function0.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

class ComposableLambdaContent(private val captured: Any?, private val kind: Int) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val fragment = captured as PrintsUpsellFragment
                val viewModel = fragment.viewModel
                // The load is skipped while goingNext is true.
                if (!viewModel.goingNext) {
                    viewModel.showLoading()
                    // getPrice receives two callbacks built from the same view model and fragment,
                    // differing only in kind 0 and 1.
                    PrintsUpsellUtil.getPrice(
                        PrintsUpsellLoadCallback(
                            viewModel,
                            fragment,
                            0
                        ), PrintsUpsellLoadCallback(
                            viewModel,
                            fragment,
                            1
                        )
                    )
                }
            }

            else -> (captured as Function0<Unit>).invoke()
        }
        return Unit
    }
}
