/*
 * Exposes MDDesignerFragment.onClickAIZoom as a no-argument function value for callers.
 */
package com.zalrolix.ucd.fragment.mduucd

internal class AIZoomFunctionReference(private val fragment: MDDesignerFragment) :
    Function0<Unit> {
    override fun invoke() {
        fragment.onClickAIZoom()
    }
}
