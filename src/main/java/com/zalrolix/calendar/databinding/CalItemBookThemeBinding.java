/*
 * Binds the book-theme item: a LinearLayout holding a divider, a favorite icon, a name label and a
 * looping pager with its circle indicator. inflate builds the layout without attaching it and adds
 * it to parent only when asked. It then passes the layout to bind, which looks up each child and
 * fails fast if one is absent.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.zalrolix.fpie.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class CalItemBookThemeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView favoriteIcon;

  @NonNull
  public final CirclePageIndicator pagerIndicator;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final LoopViewPager viewPager;

  public CalItemBookThemeBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull ImageView favoriteIcon, @NonNull CirclePageIndicator pagerIndicator,
      @NonNull TextView nameText, @NonNull LoopViewPager viewPager) {
    this.rootView = rootView;
    this.divider = divider;
    this.favoriteIcon = favoriteIcon;
    this.pagerIndicator = pagerIndicator;
    this.nameText = nameText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemBookThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_item_book_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemBookThemeBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in a fixed order: divider, iv_favorite, pager_indicator, tv_name,
    // view_pager. Only the first miss is reported, so if both tv_name and view_pager are absent
    // the message names tv_name alone.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_favorite;
      ImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.pager_indicator;
      // The lookup's generic return takes the declared type, so a view of another class under this
      // ID fails with a ClassCastException rather than the missing-view message.
      CirclePageIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      LoopViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast assumes the root of cal_item_book_theme is a LinearLayout; any other root type
      // throws ClassCastException here.
      return new CalItemBookThemeBinding((LinearLayout) rootView, divider, favoriteIcon,
          pagerIndicator, nameText, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
