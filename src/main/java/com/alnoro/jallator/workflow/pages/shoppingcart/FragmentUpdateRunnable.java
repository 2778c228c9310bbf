/*
 * A deferred UI update for one of two fragments, picked by mode. Mode 0 copies
 * PreviewCaptionFragment's caption into its text field. Other modes put ShoppingCartFragment into
 * the loading state.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;

public final class FragmentUpdateRunnable implements Runnable {
  public final int mode;
  public final BaseFragment fragment;

  public FragmentUpdateRunnable(BaseFragment f, int m) {
    mode = m;
    fragment = f;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        // Each cast requires the fragment's type to match the mode; a mismatch throws
        // ClassCastException when the runnable runs.
        PreviewCaptionFragment f = (PreviewCaptionFragment) fragment;
        if (f.contentEditText != null) {
          f.contentEditText.setText(f.caption);
        }
        break;
      default:
        ShoppingCartFragment fr = (ShoppingCartFragment) fragment;
        fr.setLoadingState(true);
        break;
    }
  }
}
