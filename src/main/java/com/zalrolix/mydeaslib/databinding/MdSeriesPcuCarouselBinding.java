/*
 * Binds the md_series_pcu_carousel layout, whose ConstraintLayout root holds a BannerView, a
 * TextCapWordsButton, a TextView and a ViewPager2. inflate creates the tree from that layout and
 * always finishes in bind. bind resolves the four children in a fixed order and builds the binding
 * only when all of them are present. Field names and ids do not all match: the pager is found
 * under vp and stored as viewPager.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;
import com.zalrolix.views.BannerView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdSeriesPcuCarouselBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final BannerView banner;

  @NonNull
  public final TextCapWordsButton btAdd;

  @NonNull
  public final TextView nothanks;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * No null checks here, so a binding built directly can hold nulls that bind would have rejected.
   */
  public MdSeriesPcuCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerView banner, @NonNull TextCapWordsButton btAdd, @NonNull TextView nothanks,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.banner = banner;
    this.btAdd = btAdd;
    this.nothanks = nothanks;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSeriesPcuCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_series_pcu_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSeriesPcuCarouselBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.bt_add;
      TextCapWordsButton btAdd = ViewBindings.findChildViewById(rootView, id);
      if (btAdd == null) {
        break missingId;
      }

      id = R.id.nothanks;
      TextView nothanks = ViewBindings.findChildViewById(rootView, id);
      if (nothanks == null) {
        break missingId;
      }

      // The pager is looked up by the id vp; no id named viewPager is involved, so renaming vp in
      // the layout breaks this lookup.
      id = R.id.vp;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Casting to ConstraintLayout requires the view passed in to be that type or a subclass of
      // it.
      return new MdSeriesPcuCarouselBinding((ConstraintLayout) rootView, banner, btAdd, nothanks,
          viewPager);
    }
    // Example: a layout lacking nothanks fails at the third check, so id is R.id.nothanks and vp
    // is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
