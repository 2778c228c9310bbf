package com.zalrolix.screens.mydeals.upsell.product;

import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

class PhotoFrameFragment$3 implements ViewPager.OnPageChangeListener {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$3(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    public final void onPageScrollStateChanged(int i) {
    }

    public final void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * This only acts when the page actually changes.
     */
    public final void onPageSelected(int i) {
        int i2 = PhotoFrameFragment.FRAME_INDEX;
        PhotoFrameFragment photoFrameFragment = this.fragment;
        if (photoFrameFragment.pageIndex != i) {
            // This clamps the index to the last item.
            if (i >= photoFrameFragment.items.size()) {
                i = photoFrameFragment.items.size() - 1;
            }
            photoFrameFragment.pageIndex = i;
            photoFrameFragment.updateArrowButtons();
            // When the new item has no frame in the cart, the checked button is cleared and
            // checked again. That makes the checked-change listener record its SKU with quantity 1
            // for the new page.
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
