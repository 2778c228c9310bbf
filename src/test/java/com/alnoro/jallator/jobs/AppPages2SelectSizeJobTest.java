/*
 * Tests the size and frame pages. The size page shows a pager with one page per cart item, and a
 * sizes bar whose selected tab follows the current page's item. The frame pages show the frame
 * options and pictures that SelectSizePersonalizedFrameHelper holds after loadFrameData. The cart
 * and the helper are singletons, so @After empties them for the next test.
 */
package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity;
import com.alnoro.jallator.workflow.pages.selectsize.frame.FullScreenPoActivity;
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectFrameActivity;
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class AppPages2SelectSizeJobTest extends JobTest {

    /**
     * Without this reset, the frames and cart items of one test would be seen by the next, since
     * the helper instance and the cart outlive a single test.
     */
    @After
    public void forgetFrameData() {
        SelectSizePersonalizedFrameHelper.INSTANCE.setFramePo(null);
        SelectSizePersonalizedFrameHelper.INSTANCE.setFrameOptions(null);
        Cart.getInstance().clear();
    }

    @Test
    public void selectSizePagesThroughTheCartItems() {
        // One item with default values and one with 5x7 last selected give two pages whose sizes
        // differ.
        Cart.getInstance().addCartItem(new Cart.CartItem());
        Cart.CartItem second = new Cart.CartItem();
        second.lastSelectSize = "5x7";
        Cart.getInstance().addCartItem(second);
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT); // SelectSizeHelper.gotoSelectSize
        SelectSizeActivity activity = open(SelectSizeActivity.class, intent);
        ViewPager pager = activity.findViewById(R.id.select_size_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The sizes bar of a photo that isn't square: a tab for each of its sizes, spaces made thin, the page's item's size selected
        View[] tabs = activity.sizesBarManager.getVisibleBar().getSizeViews();
        assertTrue(tabs[0].isShown());
        List<String> labels = new ArrayList<>();
        for (View tab : tabs) labels.add(sizeText(tab).getText().toString());
        SizeTypesHelper helper = SizeTypesHelper.sharedController();
        // The expected labels are the filtered size names in the bar's order, each space swapped
        // for a thin space.
        List<String> sizes = helper.getFilteredSizeNames(false);
        sizes.replaceAll(size -> size.replace(' ', '\u2009'));
        assertEquals(sizes, labels);
        // White marks the selected tab; the first item's default size is the first tab.
        assertEquals(Color.WHITE, sizeText(tabs[0]).getCurrentTextColor());
        pager.setCurrentItem(1);
        // On page 2 the white tab is the one at 5x7's index among the filtered sizes, and the
        // first tab is no longer white.
        assertEquals(Color.WHITE, sizeText(tabs[helper.getFilteredSizes(false).indexOf(helper.findSizeType("5x7"))]).getCurrentTextColor());
        assertNotEquals(Color.WHITE, sizeText(tabs[0]).getCurrentTextColor());
        // On the last of two pages the counter reads 2/2, going back is allowed and going forward
        // is not.
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.select_size_page_index)).getText().toString());
        assertTrue(activity.findViewById(R.id.select_size_prev).isEnabled());
        assertFalse(activity.findViewById(R.id.select_size_next).isEnabled());
    }

    /** The page's photo fills its size's box: the cart item's edit info is kept relative to that fit. */
    @Test
    public void selectSizeFitsThePhotoToItsSizesBox() throws Exception {
        // Puts one picked 4x6 photo in the cart for the page to show.
        ShopCartJobTest.pickedPhoto("4x6", 1);
        SelectSizeActivity activity = open(SelectSizeActivity.class, new Intent().addCategory(Intent.CATEGORY_DEFAULT));
        // The box image is not there right after opening, so the test waits for it.
        waitUntil(() -> activity.findViewById(R.id.select_size_box_image) != null);
        ImageView photo = activity.findViewById(R.id.select_size_box_image);
        // Mapping the drawable's bounds through the image matrix gives the rectangle the photo
        // takes on screen. Matching the box's width and height within a pixel means the photo
        // covers the box on both axes.
        RectF shown = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(shown);
        ViewGroup.LayoutParams box = photo.getLayoutParams();
        assertEquals(box.width, shown.width(), 1f);
        assertEquals(box.height, shown.height(), 1f);
    }

    private static TextView sizeText(View tab) {
        return tab.findViewById(R.id.text_size);
    }

    @Test
    public void selectFrameShowsTheFrameOptionsOfThePriceData() throws Exception {
        // The catalog has two frames, the first of them sold out, and the first frame's preview
        // has two pages.
        SelectSizePersonalizedFrameHelper.INSTANCE.loadFrameData(new JSONObject("{\"frame_options\":{"
                + "\"productInfo\":{\"title\":\"Black frame\",\"description\":\"Ready to hang\",\"sizeDisplayText\":\"8 x 10\"},"
                + "\"frameCatalog\":[{\"id\":\"black\",\"soldOut\":true},{\"id\":\"white\"}],"
                + "\"previewByFrameId\":{\"black\":{\"pages\":[{\"url\":\"file:///p1.jpg\"},{\"url\":\"file:///p2.jpg\"}]}}}}"));
        SelectFrameActivity activity = open(SelectFrameActivity.class, new Intent());
        assertEquals("8 x 10", activity.binding.sizeTitleText.getText().toString());
        assertEquals("Black frame", activity.binding.productTitleText.getText().toString());
        // The pager shows the first frame's two preview pages, and the recycler shows one row per
        // catalog entry, two in all.
        assertEquals(2, activity.binding.frameViewPager.getAdapter().getItemCount());
        assertEquals(2, activity.binding.frameOptionsRecycler.getAdapter().getItemCount());
        assertFalse(activity.binding.addFrameButton.isEnabled()); // the first frame is sold out
    }

    @Test
    public void fullScreenPoPagesThroughTheFramePictures() throws Exception {
        // Three picture URLs give three pager pages, and the page indicator is visible.
        SelectSizePersonalizedFrameHelper.INSTANCE.loadFrameData(new JSONObject(
                "{\"frame_po\":{\"po_urls\":[\"file:///f1.jpg\",\"file:///f2.jpg\",\"file:///f3.jpg\"]}}"));
        FullScreenPoActivity activity = open(FullScreenPoActivity.class, new Intent());
        assertEquals(3, activity.binding.framePoViewpager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.binding.framePoPagerIndicator.getVisibility());
        // The quantity label is the localized upsell text followed by the starting quantity, 1.
        assertEquals(FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " 1", activity.binding.chooseQuantity.getText().toString());
    }
}
