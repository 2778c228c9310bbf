/*
 * Page-change listener for the photo pager. When a different page is selected, it moves the
 * fragment's current page and brings the arrows, frame buttons, purchase button and no-thanks
 * label in line with that page's cart item.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

class PhotoFrameFragment$3 implements ViewPager.OnPageChangeListener {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$3(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        int frameIndex = PhotoFrameFragment.FRAME_INDEX;
        PhotoFrameFragment photoFrameFragment = this.fragment;
        if (photoFrameFragment.pageIndex != position) {
            // Clamps to the last item. Example: position 5 with three items becomes 2.
            if (position >= photoFrameFragment.items.size()) {
                position = photoFrameFragment.items.size() - 1;
            }
            photoFrameFragment.pageIndex = position;
            photoFrameFragment.updateArrowButtons();
            // If the new item has no frame in the cart, the checked button is unchecked and
            // checked again. This fires its check listener, which records that SKU for the new
            // page before the purchase button is refreshed.
            if (!photoFrameFragment.selectFrameButtonForItem()) {
                for (RadioButton radioButton : photoFrameFragment.frameButtons) {
                    if (radioButton.isChecked()) {
                        photoFrameFragment.frameButtonGroup.clearCheck();
                        radioButton.setChecked(true);
                        MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) radioButton.getTag();
                        photoFrameFragment.updateAddToOrderButton();
                    }
                }
            }
            photoFrameFragment.updateNoThanksButton();
        }
    }
}
