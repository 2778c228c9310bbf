package com.zalrolix.screens;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;

/**
 * A text editing page shown over a product's designer. The activity hands it the back press
 * first, and releases it when the page is left.
 */
public abstract class MDBaseEditTextFragment extends BaseFragment {

    /** True when the page used the back press itself (closing its menu or keyboard). */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Sets up the page's root once it is inflated: the page lies over the product's designer, so its root
     * takes the touches that land on it instead of letting them reach the designer underneath.
     */
    public void initBaseView(View rootView) {
        rootView.setClickable(true);
    }

    /** Lets go of the page's listeners and views. */
    public void release() {
    }
}
