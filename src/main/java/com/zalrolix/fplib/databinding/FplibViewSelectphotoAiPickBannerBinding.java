/*
 * Wraps a banner layout whose root is a LinearLayout and exposes one FrameLayout and two text
 * views from it as final fields. The static bind method looks each child up by resource ID in a
 * fixed order. It builds the binding only when all three are found, and otherwise throws a
 * NullPointerException that names the first ID it failed to find.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FplibViewSelectphotoAiPickBannerBinding implements ViewBinding {
  public final LinearLayout rootView;
  @NonNull
  public final FrameLayout btnAiPick;

  @NonNull
  public final TextView tvAiPickBtnText;

  @NonNull
  public final AppCompatTextView tvAiPickTitle;

  public FplibViewSelectphotoAiPickBannerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout btnAiPick, @NonNull TextView tvAiPickBtnText,
      @NonNull AppCompatTextView tvAiPickTitle) {
    this.rootView = rootView;
    this.btnAiPick = btnAiPick;
    this.tvAiPickBtnText = tvAiPickBtnText;
    this.tvAiPickTitle = tvAiPickTitle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  /**
   * The labeled block sends every failed lookup past the return to one shared error path, and id
   * is set before each search so it still holds the missing ID when the block is left.
   */
  @NonNull
  public static FplibViewSelectphotoAiPickBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_ai_pick;
      FrameLayout btnAiPick = ViewBindings.findChildViewById(rootView, id);
      if (btnAiPick == null) {
        break missingId;
      }

      id = R.id.tv_ai_pick_btn_text;
      TextView tvAiPickBtnText = ViewBindings.findChildViewById(rootView, id);
      if (tvAiPickBtnText == null) {
        break missingId;
      }

      id = R.id.tv_ai_pick_title;
      AppCompatTextView tvAiPickTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiPickTitle == null) {
        break missingId;
      }

      // The cast runs only after all children are found, so a root of another type fails with
      // ClassCastException instead of the missing-view error.
      return new FplibViewSelectphotoAiPickBannerBinding((LinearLayout) rootView, btnAiPick,
          tvAiPickBtnText, tvAiPickTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
