package com.alnoro.jallator.jobs;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.CustomizeProductFragment;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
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

    /** The personalize page of the drawer's first gift, as the customize page's Personalize opens it. */
    private static PersonalizeProductFragment personalizeTheGift(String email) throws InterruptedException {
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        RecyclerView gifts = MyDealsScreensJobTest.row(list, "Gifts for them").findViewById(R.id.rv_items);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MDUpsellTemplateActivity.class.getName(), next.getComponent().getClassName());
        MDUpsellTemplateActivity screen = open(MDUpsellTemplateActivity.class, next);
        CustomizeProductFragment customize = screen.getCustomizeFragment();
        waitUntil(() -> customize.product != null);
        assertEquals("Engraved cutting board", customize.product.getTitle());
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
        assertTrue(preview, preview.contains("/padesign_preview?product_id=p901"));
        assertEquals(900, ((BitmapDrawable) page.getProductThumbnail().getDrawable()).getBitmap().getWidth());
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
}
