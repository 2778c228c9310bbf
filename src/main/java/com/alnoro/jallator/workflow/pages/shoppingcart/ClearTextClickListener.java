/*
 * A dialog button handler that empties the back caption text field of EditBackCaptionFragment,
 * whichever button was pressed.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.content.DialogInterface;

public final class ClearTextClickListener implements DialogInterface.OnClickListener {
  public final EditBackCaptionFragment fragment;

  public ClearTextClickListener(EditBackCaptionFragment f) {
    fragment = f;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // A null field leaves the click with no effect.
    if (fragment.captionEditText != null) {
      fragment.captionEditText.setText("");
    }
  }
}
