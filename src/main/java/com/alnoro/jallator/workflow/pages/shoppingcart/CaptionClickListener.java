/*
 * Handles taps on the preview caption screen. Mode 0 shows a non-cancelable
 * CaptionDataUneditableFragment dialog. Other modes ask the host LivePreviewCaptionActivity to
 * open its edit fragment with an empty string and true.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public final class CaptionClickListener implements View.OnClickListener {
  public final int mode;
  public final PreviewCaptionFragment fragment;

  public CaptionClickListener(PreviewCaptionFragment f, int mmode) {
    mode = mmode;
    fragment = f;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0:
        {
          DialogFragment dialog = new CaptionDataUneditableFragment();
          // Not cancelable, so a back press or an outside tap does not close it.
          dialog.setCancelable(false);
          dialog.show(fragment.getParentFragmentManager(), "caption_date_uneditable");
          break;
        }
      default:
        FragmentActivity activity = fragment.getActivity();
        // A detached fragment has no activity, so the tap is ignored then. The cast expects
        // LivePreviewCaptionActivity as the host.
        if (activity != null) {
          ((LivePreviewCaptionActivity) activity).showEditFragment("", true);
        }
        break;
    }
  }
}
