/*
 * Runnable that refreshes an upsell design fragment. Mode 0 treats it as a MagnetFragment, redraws
 * its photo frames and then reloads the banner. Any other mode treats it as a ToteFragment, takes
 * the current cart item from the MDUpsellManager singleton and redraws its photo frame.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

public final class FragmentRefreshTask implements Runnable {

    public final int mode;
    public final MDBaseDesignFragment fragment;

    public FragmentRefreshTask(MDBaseDesignFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // Any mode other than 0 requires a ToteFragment, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                MagnetFragment magnetFragment = (MagnetFragment)fragment;
                refreshMagnetFragment(magnetFragment);
                break;

            default:
                ToteFragment toteFragment = (ToteFragment)fragment;
                refreshToteFragment(toteFragment);
                break;
        }
    }

    private void refreshMagnetFragment(MagnetFragment fragment) {
        float[] photoRotations = MagnetFragment.photoRotations;
        fragment.refreshPhotoFrames(null);
        fragment.loadBanner();
    }

    private void refreshToteFragment(ToteFragment fragment) {
        int noIndex = ToteFragment.NO_INDEX;
        // The item is assigned before the redraw, so a refresh that reads currentItem sees the
        // manager's latest cart item.
        fragment.currentItem = MDUpsellManager.getInstance().getCartItem();
        fragment.refreshPhotoFrame(null);
    }
}
