/*
 * Decides, when invoked, whether to go straight to checkout or to open FullScreenPoActivity first.
 * Checkout runs when the named A/B test is on its baseline, framePo is null, the frame quantity is
 * above zero, or no selected cart item is found. Otherwise the screen is launched through the
 * activity's editorResultLauncher, so its result comes back to that launcher's callback.
 */
package com.alnoro.jallator.workflow.pages.selectsize

import android.content.Intent

import com.alnoro.jallator.workflow.pages.selectsize.frame.FullScreenPoActivity
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.repository.FPABTestRepository

class PersonalizedFrameLauncher(private val activity: SelectSizeActivity) :
    Function0<Unit> {
    override fun invoke() {
        SelectSizeActivity.overlayShown
        if (FPABTestRepository.isVariationBaseline("260408_black_frame") || SelectSizePersonalizedFrameHelper.framePo == null ||
            SelectSizePersonalizedFrameHelper.getFrameQuantity() > 0 || SelectSizePersonalizedFrameHelper.findSelectedCartItem() == null
        ) {
            SelectSizePersonalizedFrameHelper.startCheckoutFlow(activity)
        } else {
            // Launching through the registered result launcher rather than startActivity lets the
            // activity react when this screen returns; the custom transition slides it in from the
            // right.
            activity.editorResultLauncher.launch(
                Intent(
                    activity,
                    FullScreenPoActivity::class.java
                )
            )
            activity?.overrideTransitionOpen(R.anim.slide_in_right,
                R.anim.no_animation
            )
        }
    }
}
