package com.zalrolix.screens;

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

    /** Lets go of the page's listeners and views. */
    public void release() {
    }
}
