/*
 * A Runnable that saves the fragment's personalization items when it runs; both mode branches do
 * the same thing. EditTextFocusListener removes the pending instance from the main handler when a
 * field loses focus.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

public final class RefreshTask implements Runnable {
    public final int mode;
    public final PersonalizeProductFragment fragment;

    public RefreshTask(PersonalizeProductFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                fragment.savePersonalizationItems();
                break;
            default:
                fragment.savePersonalizationItems();
        }

    }
}
