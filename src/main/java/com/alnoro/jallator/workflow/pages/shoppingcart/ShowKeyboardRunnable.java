/*
 * A deferred step that shows the soft keyboard for EditBackCaptionFragment's caption field. Mode 0
 * only shows the keyboard; other modes first move the cursor to the end of the caption.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class ShowKeyboardRunnable implements Runnable {
  public final int mode;
  public final EditBackCaptionFragment fragment;

  public ShowKeyboardRunnable(EditBackCaptionFragment f, int mmode) {
    mode = mmode;
    fragment = f;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        FragmentActivity activity = fragment.getActivity();
        // Skipped when the fragment has no activity, since the keyboard call needs one.
        if (activity != null) {
          DeviceUtil.showSoftKeyboard(activity, fragment.captionEditText);
        }
        break;
      default:
        if (fragment.captionEditText != null) {
          // The index equals the caption's length, for example 5 for a five-character caption,
          // which puts the cursor after the last character. The field must hold at least that many
          // characters.
          fragment.captionEditText.setSelection(fragment.caption.length());
        }
        activity = fragment.getActivity();
        if (activity != null) {
          DeviceUtil.showSoftKeyboard(activity, fragment.captionEditText);
        }
        break;
    }
  }
}
