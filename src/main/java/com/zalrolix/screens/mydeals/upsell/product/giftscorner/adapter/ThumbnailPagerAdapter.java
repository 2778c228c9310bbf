/*
 * Pager adapter that shows one thumbnail page for each entry in imageUrls and loads each image
 * over HTTPS through FPImageLoader. Each page view is inflated, filled, added to the container and
 * returned as its own key. As a result, isViewFromObject compares by identity and destroyItem
 * removes that same view. Taps and long presses on a thumbnail go to ActionClickListener and
 * ThumbnailLongClickListener, together with the page position.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.thumbnail.ThumbnailLongClickListener;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.tools.Utils;
import com.zalrolix.gallerylib.local.adapter.ActionClickListener;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.ThumbnailClickHandler;

import java.util.ArrayList;

public class ThumbnailPagerAdapter extends PagerAdapter {
  public String title;

  public String subtitle;

  public ArrayList imageUrls;

  public ArrayList extraItems;

  public boolean selectable;

  public ThumbnailClickHandler listener;

  @Override
  public final int getItemPosition(final Object object) {
    // POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged, so all
    // pages are rebuilt from the current imageUrls.
    return POSITION_NONE;
  }

  @Override
  public final int getCount() {
    // A null list counts as zero pages.
    if (imageUrls == null) {
      return 0;
    } else {
      return imageUrls.size();
    }
  }

  @Override
  public final boolean isViewFromObject(final View view, final Object object) {
    return view == object;
  }

  @Override
  public final void destroyItem(final ViewGroup container, final int position, final Object object) {
    if (object instanceof View) {
      container.removeView((View)object);
    }
  }

  @Override
  public final Object instantiateItem(final ViewGroup parent, final int position) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View container = inflater.inflate(R.layout.md_item_thumbnail_product, null);
    ImageView thumbnail = (ImageView)container.findViewById(R.id.image_thumbnail);
    // Entries are cast to String, so an entry that is not a String throws ClassCastException.
    String url = (String)this.imageUrls.get(position);

    url = Utils.convertUrlHttpToHttps(url);

    thumbnail.setOnClickListener(new ActionClickListener(this, position, container, 6));
    thumbnail.setOnLongClickListener(new ThumbnailLongClickListener(this, position, container));
    // A null URL leaves the thumbnail without an image, but the page is still added and returned.
    if (url != null) {
      FPImageLoader.getInstance().displayImageWithOptions(url, thumbnail, FPImageLoader.defaultOptions);
    }

    parent.addView(container);
    return container;
  }

  public static interface OnClickListener {
    void openPreview(int position, String itemId, String previewUrl, ArrayList previewUrls);
  }

  public static class ThumbnailParam {

  }
}
