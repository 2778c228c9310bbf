package com.alnoro.jallator.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.compose.foundation.interaction.InteractionSourceKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;

import com.alnoro.jallator.start.JobTest;
import com.google.gson.Gson;
import com.zalrolix.fpa.common.view.CustomRadioButtonLambda;
import com.zalrolix.fpa.model.ReorderResponse;
import com.zalrolix.fpa.pages.activity.AccessoriesActivity;
import com.zalrolix.fpa.pages.activity.AddAnotherActivity;
import com.zalrolix.fpa.pages.activity.AddAnotherPageConfig;
import com.zalrolix.fpa.pages.activity.FrameOptionsActivity;
import com.zalrolix.fpa.pages.activity.HangingOptionsActivity;
import com.zalrolix.fpa.pages.activity.PDPActivity;
import com.zalrolix.fpa.pages.activity.PDPPageConfig;
import com.zalrolix.fpa.pages.activity.SelectSizeActivity;
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig;
import com.zalrolix.fpa.pages.activity.ShoppingCartActivity;
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig;
import com.zalrolix.fpa.pages.activity.UpgradePCUActivity;
import com.zalrolix.fpa.pages.fragment.AddAnotherFragment;
import com.zalrolix.fpa.pages.fragment.FloatingFrameFragment;
import com.zalrolix.fpa.pages.fragment.MakeItCanvasFragment;
import com.zalrolix.fpa.pages.fragment.SelectSizeFragment;
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragment;
import com.zalrolix.fpie.R;
import com.zalrolix.ucd.model.AddAnotherPosterData;

import kotlin.Unit;

import org.junit.Test;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.alnoro.jallator.jobs.FpaScreens.withParams;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The FPA pages after the design: the upgrades, sizes, options, accessories, add-another poster and the cart. */
public class FpaShopJobTest extends JobTest {

    /** ShoppingCartViewModel.openChooserOrAccessories: AccessoriesActivity.start(activity); it lists the server's accessories. */
    @Test
    public void accessoriesListsTheServersAccessoriesUnderItsTitleAndTheDoneMenu() throws InterruptedException {
        AccessoriesActivity activity = open(AccessoriesActivity.class, new Intent());
        assertTrue(texts(activity).contains(activity.getString(R.string.accessories)));
        assertTrue(texts(activity).contains("Done"));
        waitUntil(() -> FpaScreens.composeTexts(activity).contains("Gift bag"));
        java.util.List<String> shown = FpaScreens.composeTexts(activity);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Hanging kit", "Hooks and wire for one frame", "€4.99", "Gift bag", "€2.49")));
    }

    @Test
    public void addAnotherReadsThePosterItWasGiven() {
        // FPABaseLoginFragment.gotoShippingAddress: the add-to-cart response's add-another poster
        AddAnotherPosterData poster = new Gson().fromJson(
                "{\"url\":\"https://img.example/poster.jpg\",\"cta_button\":{\"text\":\"Add another poster\"},\"no_thanks\":{\"text\":\"No thanks\"}}",
                AddAnotherPosterData.class);
        AddAnotherActivity activity = open(AddAnotherActivity.class, withParams(new AddAnotherPageConfig(poster, true)));
        AddAnotherFragment fragment = (AddAnotherFragment) activity.fragment;
        assertEquals(poster, fragment.getPageConfig().getData());
        assertEquals(java.util.Arrays.asList("Add another poster", "No thanks"), FpaScreens.composeTexts(activity));
    }

    /** The cart's radio button (CustomRadioButton), recomposed through its restart block, shows the state it was given. */
    @Test
    public void cartRadioButtonStaysCheckedWhenItRecomposes() {
        ComponentActivity host = open(ComponentActivity.class, new Intent());
        ComposeView radio = new ComposeView(host);
        // not enabled, checked
        radio.setContent(new CustomRadioButtonLambda(false, () -> Unit.INSTANCE, Modifier.Companion, true, 1f, 28f, 3f,
                ColorKt.Color(0xFF000000), ColorKt.Color(0xFFBDBDBD), InteractionSourceKt.MutableInteractionSource(), 0, 0));
        host.setContentView(radio);
        runFrames(Duration.ofMillis(100));
        List<SemanticsNode> nodes = new ArrayList<>();
        FpaScreens.mergedNodes(host.getWindow().getDecorView(), nodes);
        assertTrue(nodes.stream().anyMatch(n -> Boolean.TRUE.equals(SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsProperties.INSTANCE.getSelected()))));
    }

    /** The reply of a reorder (customer.reorder) with its cart goes through a Parcel, as in an Intent's extras. */
    @Test
    public void reorderReplyWithItsCartGoesThroughAParcel() {
        ReorderResponse reply = new Gson().fromJson(
                "{\"result\":true,\"cart_id\":\"7\",\"cart\":{\"items\":[{\"id\":\"item-1\",\"qty\":2}]}}", ReorderResponse.class);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(reply, 0);
        parcel.setDataPosition(0);
        assertEquals(reply, parcel.readParcelable(ReorderResponse.class.getClassLoader(), ReorderResponse.class));
        parcel.recycle();
    }

    @Test
    public void frameOptionsShowsItsTitle() {
        FrameOptionsActivity activity = open(FrameOptionsActivity.class, new Intent());
        assertTrue(texts(activity).contains(activity.getString(R.string.frame_options)));
    }

    @Test
    public void hangingOptionsShowsItsTitle() {
        // UpgradeNextPage.ExtraOptionsPage.openHangingOptions: the item id and the upsell name
        Intent intent = new Intent().putExtra("itemId", "item-1").putExtra("upsellName", "hanging_kit");
        HangingOptionsActivity activity = open(HangingOptionsActivity.class, intent);
        assertTrue(texts(activity).contains(activity.getString(R.string.hangging_options)));
    }

    /** A design that the server doesn't have: the PDP shows its error alert with the server's message. */
    @Test
    public void pdpTellsTheServersFaultForADesignItDoesntHave() {
        PDPActivity activity = open(PDPActivity.class, withParams(new PDPPageConfig("3120", "41", null, null, null, false, null, "fpa-posters", false, true, false)));
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) {
            main.poll(5000); // until the request's answer is posted
            main.idle();
        }
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ucd_alert), ((TextView) alert.findViewById(R.id.title_text)).getText().toString());
        assertEquals("There is no design 3120.", ((TextView) alert.findViewById(R.id.content_text)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void selectSizeTakesItsPageConfig() {
        // FPAManager.handleCreateItem: small sizes open SelectSizeActivity with the item id
        SelectSizePageConfig config = new SelectSizePageConfig("item-1", false, false);
        SelectSizeActivity activity = open(SelectSizeActivity.class, withParams(config));
        assertEquals(config, ((SelectSizeFragment) activity.fragment).getPageConfig4());
    }

    @Test
    public void shoppingCartBuildsItsViewModelWithTheShippingAddress() {
        // FPAManager.startShoppingCart(activity, config)
        ShoppingCartActivity activity = open(ShoppingCartActivity.class, withParams(new ShoppingCartPageConfig("{\"id\":\"7\"}", "designer")));
        assertEquals("{\"id\":\"7\"}", ((ShoppingCartFragment) activity.fragment).getViewModel().getAddressJson());
    }

    /** Back leaves the cart while its view is resumed, which is when the cart counts as refreshing. */
    @Test
    public void backLeavesTheShoppingCart() {
        ShoppingCartActivity activity = open(ShoppingCartActivity.class, withParams(new ShoppingCartPageConfig("{\"id\":\"7\"}", "designer")));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradePcuOpensThePageItsTargetNames() {
        // UpgradeNextPage.UpgradePCUPage.openUpgradePcu: the item id and the target "FloatingFrame"
        Intent floating = new Intent().putExtra("itemId", "item-1").putExtra("target", "FloatingFrame");
        assertTrue(open(UpgradePCUActivity.class, floating).fragment instanceof FloatingFrameFragment);
        Intent canvas = new Intent().putExtra("itemId", "item-1").putExtra("target", "MakeItCanvas");
        assertTrue(open(UpgradePCUActivity.class, canvas).fragment instanceof MakeItCanvasFragment);
    }
}
