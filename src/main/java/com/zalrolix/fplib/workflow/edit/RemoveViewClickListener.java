/*
 * A click listener that removes the fragment's tutorialLayer from the given container. The layer
 * is read from the fragment at click time, so whichever layer is current then is removed.
 */
package com.zalrolix.fplib.workflow.edit;

import android.view.View;
import android.widget.FrameLayout;

public final class RemoveViewClickListener implements View.OnClickListener {
    public final PhotoEditFragment fragment;

    public final FrameLayout container;

    public RemoveViewClickListener(PhotoEditFragment fragment, FrameLayout container) {
        this.fragment = fragment;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        container.removeView(fragment.tutorialLayer);
    }
}
