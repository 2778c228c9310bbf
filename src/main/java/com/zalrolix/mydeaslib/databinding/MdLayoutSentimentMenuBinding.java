/*
 * Holds the views of a LinearLayout menu: two LinearLayout groups, each paired with a TextView and
 * a plain View. Inflation in either overload produces the root and hands it to bind. bind makes
 * six lookups in declaration order and builds the holder only when every one succeeds; a failure
 * throws with the resource name of the first missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_sentiment_menu: the two tabs of the caption menu's pre-header (the text tab
 * and the other one), each with its selection mark.
 */
public final class MdLayoutSentimentMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout firstTab;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final View firstContent;

  @NonNull
  public final LinearLayout secondTab;

  @NonNull
  public final TextView altView;

  @NonNull
  public final View secondContent;

  /**
   * Assigns all six views without checks; bind is the path that guarantees each one exists.
   */
  public MdLayoutSentimentMenuBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout firstTab, @NonNull TextView tvText, @NonNull View firstContent, @NonNull LinearLayout secondTab, @NonNull TextView altView, @NonNull View secondContent) {
    this.rootView = rootView;
    this.firstTab = firstTab;
    this.tvText = tvText;
    this.firstContent = firstContent;
    this.secondTab = secondTab;
    this.altView = altView;
    this.secondContent = secondContent;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutSentimentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutSentimentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater fit the root's layout params to the parent's
    // type, while leaving attachment to the check below.
    View root = inflater.inflate(R.layout.md_layout_sentiment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutSentimentMenuBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is declared outside the labeled block, so the value set just before a failed lookup
    // survives the break; with six lookups, a miss at second_tab means the first three were found.
    missingId: {
      id = R.id.first_tab;
      LinearLayout firstTab = ViewBindings.findChildViewById(rootView, id);
      if (firstTab == null) {
        break missingId;
      }

      id = R.id.tv_text;
      // findChildViewById searches descendants, so tvText is found whether it sits directly under
      // the root or inside one of the tabs.
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.first_content;
      View firstContent = ViewBindings.findChildViewById(rootView, id);
      if (firstContent == null) {
        break missingId;
      }

      id = R.id.second_tab;
      LinearLayout secondTab = ViewBindings.findChildViewById(rootView, id);
      if (secondTab == null) {
        break missingId;
      }

      id = R.id.alt_view;
      TextView altView = ViewBindings.findChildViewById(rootView, id);
      if (altView == null) {
        break missingId;
      }

      id = R.id.second_content;
      View secondContent = ViewBindings.findChildViewById(rootView, id);
      if (secondContent == null) {
        break missingId;
      }

      // Unchecked cast: the menu layout's top element must be a LinearLayout.
      return new MdLayoutSentimentMenuBinding((LinearLayout) rootView, firstTab, tvText, firstContent, secondTab, altView, secondContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
