package com.alnoro.jallator.jobs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.bean.EnterSelectMode;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.CustomizeProductFragment;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.PersonalizedOption;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.responses.PersonalizeProductResponse;
import com.zalrolix.utils.LowResolutionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A gift of the drawer's My Deals, personalized and previewed: the gifts row's product opens the template screen
 * (MDUpsellTemplateActivity), whose customize page reads the gift from the server (books.get_templates by its
 * sku_key); Personalize opens the personalize page with the gift's options, and a typed text goes to the server
 * (padesign.preview), whose preview the page shows.
 */
public class MyDealsGiftJobTest extends JobTest {

    /** The template screen of the drawer's first gift, as the gifts row's product opens it, once its gift is read. */
    private static MDUpsellTemplateActivity theGiftsScreen(String email) throws InterruptedException {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        RecyclerView gifts = MyDealsScreensJobTest.row(list, "Gifts for them").findViewById(R.id.rv_items);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MDUpsellTemplateActivity.class.getName(), next.getComponent().getClassName());
        MDUpsellTemplateActivity screen = open(MDUpsellTemplateActivity.class, next);
        CustomizeProductFragment customize = screen.getCustomizeFragment();
        waitUntil(() -> customize.product != null);
        assertEquals("Engraved cutting board", customize.product.getTitle());
        return screen;
    }

    /** The personalize page of the drawer's first gift, as the customize page's Personalize opens it. */
    private static PersonalizeProductFragment personalizeTheGift(String email) throws InterruptedException {
        MDUpsellTemplateActivity screen = theGiftsScreen(email);
        CustomizeProductFragment customize = screen.getCustomizeFragment();
        assertEquals(screen.getString(R.string.personalize), customize.personalizeButton.getText().toString());
        customize.personalizeButton.performClick();
        waitUntil(() -> screen.getPersonalizeFragment() != null && screen.getPersonalizeFragment().isAdded());
        return screen.getPersonalizeFragment();
    }

    /** The names typed: two seconds on, the page asks the server for its preview and shows it. */
    @Test
    public void aGiftIsPersonalizedAndPreviewed() throws Exception {
        PersonalizeProductFragment page = personalizeTheGift("gift.giver@mail.example");
        assertEquals(2, page.editTextBundles.size());
        page.editTextBundles.get(0).editText.setText("Ana & Ben");
        runWithTheServer(Duration.ofSeconds(3));
        waitUntil(() -> page.getProductThumbnail().getDrawable() instanceof BitmapDrawable);
        String preview = (String) page.getProductThumbnail().getTag();
        assertNotNull(preview);
        assertTrue(preview, preview.contains("/preview?product=p901&width=900&height=900&words="));
        assertEquals(900, ((BitmapDrawable) page.getProductThumbnail().getDrawable()).getBitmap().getWidth());

        // The preview tapped opens it over a blurred copy of the page (BlurDialogEngine), which Cancel takes away.
        ViewGroup decor = (ViewGroup) page.requireActivity().getWindow().getDecorView();
        int layers = decor.getChildCount();
        page.getProductThumbnail().performClick();
        ImageView blurred = (ImageView) decor.getChildAt(layers);
        assertEquals(decor.getWidth() / 8, ((BitmapDrawable) blurred.getDrawable()).getBitmap().getWidth());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(layers, decor.getChildCount());
    }

    /** The gift's picture tapped on its customize page opens the pictures' preview, whose pages zoom (PhotoView). */
    @Test
    public void theGiftsPictureOpensAZoomablePreview() throws Exception {
        MDUpsellTemplateActivity screen = theGiftsScreen("gift.viewer@mail.example");
        screen.getCustomizeFragment().thumbnailPager.findViewById(R.id.image_thumbnail).performClick();
        waitUntil(() -> screen.previewFragment != null && screen.previewFragment.isVisible());
        runFrames(Duration.ofMillis(300));
        RecyclerView pages = (RecyclerView) screen.previewFragment.pager.getChildAt(0);
        assertEquals(1, pages.getAdapter().getItemCount());
        assertTrue(pages.getChildAt(0) instanceof PhotoView);
    }

    /** The year alone: the server refuses the gift without its required names, and the names' field shows why. */
    @Test
    public void theNamesLeftOutShowTheServersFault() throws Exception {
        PersonalizeProductFragment page = personalizeTheGift("gift.skipper@mail.example");
        page.editTextBundles.get(1).editText.setText("2026");
        runWithTheServer(Duration.ofSeconds(3));
        waitUntil(() -> page.editTextBundles.get(0).inputLayout.getError() != null);
        assertEquals("Please enter Names.", String.valueOf(page.editTextBundles.get(0).inputLayout.getError()));
        assertEquals(View.VISIBLE, page.editTextBundles.get(0).inputLayout.getVisibility());
    }

    /**
     * The gift opened from the cart (with its cart item, as onCreate reads extra_product_cart_item): its Update cart item
     * makes the gift the checkout's gift item (MDUpsellManager.giftCartItem), under the cart item's id.
     */
    @Test
    public void aGiftFromTheCartConfirmedBecomesTheCheckoutsGiftItem() throws Exception {
        CustomizeProductFragment customize = theGiftsScreen("gift.updater@mail.example").getCustomizeFragment();
        Item inTheCart = new Item();
        inTheCart.setItemId("cart-item-7");
        customize.cartItem = inTheCart;
        customize.cartKey = inTheCart.getCartItemIdDistinguishClass();
        customize.personalizeButton.performClick();
        Item gift = MDUpsellManager.getInstance().giftCartItem;
        assertNotNull(gift);
        assertEquals("cart-item-7", gift.getCartItemIdDistinguishClass());
        assertEquals("p901", gift.getProductId());
    }

    /**
     * A row's photo too small for its print (100 × 100 for 1200 × 1200), the client's check of the resolution on: the
     * page's warning's Replace photo opens the page's photo picker, to replace that photo.
     */
    @Test
    public void theLowResolutionWarningsReplacePhotoOpensThePicker() throws Exception {
        PersonalizeProductFragment page = personalizeTheGift("gift.replacer@mail.example");
        try {
            LowResolutionHelper.INSTANCE.loadFromJson(new JSONObject().put("client_low_resolution_enable", true));
            PersonalizedOption photo = new Gson().fromJson(
                    "{\"id\":\"photo1\",\"type\":\"image\",\"aspect_ratio_width\":1200,\"aspect_ratio_height\":1200}", PersonalizedOption.class);
            View row = page.editTextBundles.get(0).inputLayout;
            page.getVisibleOptions().add(photo);
            page.getOptionViewsById().put("photo1", row);
            PersonalizeProductFragment.BitmapSize size = new PersonalizeProductFragment.BitmapSize();
            size.setWidth(100);
            size.setHeight(100);
            page.getBitmapSizesById().put(row.getId(), size);
            page.rootView2.findViewById(R.id.photo_warning_icon).performClick();
            AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
            warning.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(page.photoSelectView);
            assertEquals(page.rootView2, page.photoSelectView.getParent());
            assertEquals(EnterSelectMode.REPLACE, page.enterSelectMode);
        } finally {
            LowResolutionHelper.INSTANCE.loadFromJson(new JSONObject());
        }
    }

    /** A personalization answer whose appointed fields (appoint_value) it lists goes through a Parcel, as in a Bundle, whole. */
    @Test
    public void aPersonalizationAnswerWithItsAppointedFieldsGoesThroughAParcel() {
        Gson gson = new Gson();
        PersonalizeProductResponse answer = gson.fromJson(
                "{\"success\":true,\"product_id\":\"p901\",\"appoint_value\":[{\"personalization_id\":\"line1\"}]}", PersonalizeProductResponse.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(answer, 0);
        parcel.setDataPosition(0);
        PersonalizeProductResponse back = parcel.readParcelable(PersonalizeProductResponse.class.getClassLoader(), PersonalizeProductResponse.class);
        parcel.recycle();
        assertEquals(gson.toJson(answer), gson.toJson(back));
    }
}
