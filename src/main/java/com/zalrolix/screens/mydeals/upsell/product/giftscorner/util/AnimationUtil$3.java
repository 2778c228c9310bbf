/*
 * Subclass of AnimatorEndListener that overrides its onEnd hook.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.util;

class AnimationUtil$3 extends AnimationUtil.AnimatorEndListener {
    @Override
    public final void onEnd() {
        throw null;
    }
}
