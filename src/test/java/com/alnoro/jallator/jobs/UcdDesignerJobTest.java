package com.alnoro.jallator.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.start.DevicePhotos;
import com.alnoro.jallator.start.JobTest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.UCDTemplateCreateConsumer;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoBottomView;
import com.zalrolix.mydeaslib.databinding.FragmentUcdDesignBinding;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageFragment;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageTextOptionAdapter;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity;
import com.zalrolix.ucd.fragment.TextObjectAction;
import com.zalrolix.ucd.fragment.UCDCalendarDesignFragment;
import com.zalrolix.ucd.fragment.UCDDesignFragment;
import com.zalrolix.ucd.fragment.UcdCalendarDesignAction;
import com.zalrolix.ucd.fragment.UCDDesignViewModel;
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment;
import com.zalrolix.ucd.editmenuview.UCDSelectLayoutOptionsView;
import com.zalrolix.ucd.fragment.carousel.ItemListState;
import com.zalrolix.ucd.fragment.mduucd.CreateMoreDesignerKt;
import com.zalrolix.ucd.imageupload.ImageUploadManager;
import com.zalrolix.ucd.model.AssetsObject;
import com.zalrolix.ucd.model.CreateUCDTemplateResponse;
import com.zalrolix.ucd.model.UCDConfigurations;
import com.zalrolix.ucd.model.UCDFullData;
import com.zalrolix.ucd.model.PhotoObject;
import com.zalrolix.ucd.model.TextObject;
import com.zalrolix.ucd.model.UCDHoliday;
import com.zalrolix.ucd.model.UCDHolidayGroup;
import com.zalrolix.ucd.model.UCDMagicMessageResponse;
import com.zalrolix.ucd.model.UCDSubTemplate;
import com.zalrolix.ucd.model.UCDTemplate;
import com.zalrolix.ucd.repository.UCDTemplateRepository;
import com.zalrolix.ucd.uistate.UCDSelectLayoutBackLogoPosition;
import com.zalrolix.ucd.uistate.UCDSelectLayoutItem;
import com.zalrolix.ucd.uistate.UCDSelectLayoutPhotoObject;
import com.zalrolix.ucd.view.BaseUCDView;
import com.zalrolix.ucd.view.GlobalLayoutHandler;
import com.zalrolix.ucd.view.UCDEditTextView;
import com.zalrolix.ucd.view.UCDEditPhotoView;
import com.zalrolix.ucd.view.UCDEditQRCodeView;
import com.zalrolix.ucd.view.UCDPhotoView;
import com.zalrolix.ucd.view.UCDSeekBar;
import com.zalrolix.ucd.view.UCDSelectCalendarHolidaysMenuView;
import com.zalrolix.ucd.utils.UCDInitUtil;
import com.pelvobex.lib.network.responses.product.ProductDesign;
import com.zalrolix.ucd.view.UCDTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import server.DesignerRequests;
import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The designer of a deals template. */
public class UcdDesignerJobTest extends JobTest {

    /**
     * A design deal of the My Deals list (a "ucdmd" deal whose entry is its template): the server makes an item of the
     * design (app.uucd_create_item), and the deals screen opens the designer on it, which reads the item's design from
     * the server (ucd/get_template): its one side as a page of the side's proportions (600 x 400), holding the side's
     * text (its slot 260 of the side's 600 wide).
     */
    @Test
    public void aDesignDealOpensTheServersItemInTheDesigner() throws Exception {
        Intent next = designDeal("di.ross@mail.example");
        String itemId = next.getStringExtra("itemId");
        assertNotNull(itemId);

        MDUUCDActivity activity = open(MDUUCDActivity.class, next);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment") != null);
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        waitUntil(() -> designer.getView() != null && !pages(designer.getView()).isEmpty());
        runFrames(Duration.ofMillis(100));
        List<BaseUCDView> pages = pages(designer.getView());
        assertEquals(1, pages.size());
        BaseUCDView page = pages.get(0);
        assertTrue(page.getWidth() > 0);
        assertEquals(3 * page.getHeight(), 2 * page.getWidth());
        assertEquals(itemId, page.getFullData().getUcdConfigurations().getItemId());
        assertEquals("81", page.getFullData().getUcdConfigurations().getDesignId());
        UCDTextView text = (UCDTextView) page.getTextViews().get("3");
        assertEquals(page, text.getParent());
        assertEquals("Merry and bright", text.getTextObject().getTxt());
        assertEquals(page.getWidth() * 260 / 600.0, text.getWidth(), 1.0);

        // the side with its text edited, bound to the page again as UCDDesignView binds a changed side: the text's view
        // takes the edited text, and no second view is made (the side's other text keeps its own)
        UCDSubTemplate edited = UCDTemplate.Companion.getGson().fromJson("{\"id\":0,\"caption\":\"front\",\"web_w\":600,"
                + "\"web_h\":400,\"text_objects\":{\"text_object\":[{\"id\":3,\"z_index\":1,\"x\":320,\"y\":160,\"w\":260,\"h\":60,"
                + "\"txt\":\"Season's Greetings\",\"font\":\"Aldine721-BT-Roman.ttf\"}]}}", UCDSubTemplate.class);
        page.refreshUI(page.getUiState(), edited, page.getFullData(), page.getInitParam(), null, false, false, page.getNonDataUIState(), false);
        runFrames(Duration.ofMillis(100));
        assertEquals(2, page.getTextViews().size());
        assertSame(text, page.getTextViews().get("3"));
        assertEquals("Season's Greetings", text.getTextObject().getTxt());
    }

    /**
     * A design picked in the carousel of the mug's design-list deal (its pager's picture: the server makes the design's
     * item, app.uucd_create_item) opens the designer on that item over the carousel, as the template deal's opens: the
     * design's side as a page of its proportions, on the designer's own ground, which hides the carousel under it; a tap
     * on the design's empty photo opens the photo picker over the designer (MDDesignerCallback 12, doAddPhoto).
     */
    @Test
    public void aDesignPickedInTheCarouselOpensTheDesignerOnItsItem() throws Exception {
        MDUUCDActivity activity = aMugDesignPickedInTheCarousel("cy.pick@mail.example");
        View carousel = activity.getSupportFragmentManager().findFragmentByTag("MDCarouselFragment").getView();

        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
            return shown != null && shown.getView() != null && !pages(shown.getView()).isEmpty();
        });
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        runFrames(Duration.ofMillis(100));
        BaseUCDView page = pages(designer.getView()).get(0);
        assertEquals(designer.getItemId(), page.getFullData().getUcdConfigurations().getItemId());
        assertEquals("77", page.getFullData().getUcdConfigurations().getDesignId());
        assertEquals(3 * page.getHeight(), 2 * page.getWidth());
        UCDTextView text = (UCDTextView) page.getTextViews().get("4");
        waitUntil(() -> text.imageView.getDrawable() != null);
        assertEquals("Best day ever", text.getTextObject().getTxt());
        assertNotNull(text.imageView.getDrawable());
        View ground = ((ViewGroup) designer.getView().findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(PixelFormat.OPAQUE, ground.getBackground().getOpacity());
        assertEquals(ground.getWidth(), carousel.getWidth());
        touch(page.getPhotoViews().get(5));
        assertTrue(designer.getSelectPhotoView() != null && designer.getSelectPhotoView().isShown());
    }

    /**
     * A text's new colour, as the text's view (textInfoChange) and the text editor hand it to the designer's view model
     * (updateTextObject(text, false), isRepeat false), goes into the design that add to cart and the XML save send
     * (UCDTemplateRepository.addItemToCart and saveToXmlFile: the current design's toXmlJson).
     */
    @Test
    public void aTextsNewColourGoesIntoTheDesignThatAddToCartSends() throws Exception {
        Intent next = designDeal("eve.lund@mail.example");
        String itemId = next.getStringExtra("itemId");
        MDUUCDActivity activity = open(MDUUCDActivity.class, next);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment") != null);
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        UCDTemplateRepository repository = UCDTemplateRepository.INSTANCE;
        waitUntil(() -> repository.getTemplate() != null && itemId.equals(repository.getTemplate().getItemId()));
        Gson gson = UCDTemplate.Companion.getGson();
        JsonObject red = gson.toJsonTree(repository.getTemplate().getSubTemplates().get(0).getTextObjects().get(0)).getAsJsonObject();
        red.addProperty("color", "#ff0000");
        designer.getViewModel().updateTextObject(gson.fromJson(red, TextObject.class), false, false);
        waitUntil(() -> "#ff0000".equals(repository.getTemplate().getSubTemplates().get(0).getTextObjects().get(0).getColor()));
        assertTrue(repository.getTemplate().toXmlJson(repository.getConfigurations()).contains("\"color\":\"#ff0000\""));
    }

    /**
     * A photo whose upload failed, dropped from the design as the upload dialog's tap on it has the designer drop it
     * (PhotoUploadFailed: UCDDesignViewModel.deletePhoto): its slot is emptied, and the id of the side it stood on comes
     * back for the designer to turn to that side (a design whose one side has the id 2).
     */
    @Test
    public void aFailedPhotoDroppedFromTheDesignNamesItsSide() throws Exception {
        Gson gson = UCDTemplate.Companion.getGson();
        UCDTemplate template = gson.fromJson("{\"workspace_set\":{\"workspace\":{\"item_id\":\"i97\",\"template\":[{\"id\":2,"
                + "\"caption\":\"back\",\"web_w\":600,\"web_h\":400,\"photo_objects\":{\"photo_object\":[{\"id\":5,"
                + "\"sub_template_id\":2,\"z_index\":1,\"w\":600,\"h\":400}]}}]}}}", UCDTemplate.class);
        Photo photo = new Photo();
        photo.path = "/sdcard/DCIM/a.jpg";
        template.getSubTemplates().get(0).getPhotoObjects().get(0).setClientPhoto(photo);
        UCDConfigurations configurations = gson.fromJson("{\"item_id\":\"i97\"}", UCDConfigurations.class);
        CompletableFuture<Long> saved = UCDTemplateRepository.saveFullData(new UCDFullData(template, configurations));
        waitUntil(saved::isDone);

        UploadPhoto failed = new UploadPhoto("normal", "cart-1", "i97", "photo-1", "/sdcard/DCIM/a.jpg", null, null, null,
                Source.Local, 0L, ApiClient.SourceType.UCD);
        assertEquals(Integer.valueOf(2), new UCDDesignViewModel().deletePhoto(failed));
        assertNull(UCDTemplateRepository.INSTANCE.getTemplate().getSubTemplates().get(0).getPhotoObjects().get(0).getClientPhoto());
    }

    /**
     * The items of six designs made for the mug's designer (createMoreDesigner: four of the holiday card, then two of
     * the mug) when the server fails the first asking of each mug item: the next round asks for the two mug items
     * again, and each design gets its own item.
     */
    @Test
    public void aSecondRoundMakesTheItemsOfTheDesignsThatFailed() throws Exception {
        MDUUCDActivity activity = aMugDesignPickedInTheCarousel("kit.round@mail.example");
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
            return shown != null && ((MDDesignerFragment) shown).getTemplate() != null;
        });
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        ArrayList<ProductDesign> designs = new ArrayList<>();
        for (String id : new String[]{"81", "81", "81", "81", "77", "77"}) {
            designs.add(UCDTemplate.Companion.getGson().fromJson("{\"design_id\":\"" + id + "\",\"product_id\":\""
                    + ("81".equals(id) ? "p81" : "p55") + "\"}", ProductDesign.class));
        }
        ShopServer.Handler create = ShopServer.METHODS.get("app.uucd_create_item");
        AtomicInteger failed = new AtomicInteger();
        ShopServer.METHODS.put("app.uucd_create_item", request -> {
            if ("77".equals(request.text("design_id")) && failed.getAndIncrement() < 2) throw new IllegalStateException("busy");
            return create.answer(request);
        });
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                    CreateMoreDesignerKt.createMoreDesigner(designer, scope, 6, designs, "p55", "77", continuation));
        } finally {
            ShopServer.METHODS.put("app.uucd_create_item", create);
        }
        assertTrue(designer.getItemListState() instanceof ItemListState.Success);
        List<String> made = new ArrayList<>();
        for (CreateUCDTemplateResponse item : designer.getItemList()) made.add(item.getUcdConfig().getDesignId());
        Collections.sort(made);
        assertEquals(List.of("77", "77", "81", "81", "81", "81"), made);
    }

    /**
     * The holiday card's designer through its own views: a touch on the card's text opens the text editor on its words,
     * and the words typed there go into the design and onto the page's text; the bottom button, with the card's other
     * text still "Enter text", shows the "not complete" alert first (MDDesignerCallback 6), and once that text is typed
     * too it saves the design and goes on (MDUUCDActivity.handleDesignerCallback, the upload, the cart's event): the
     * deals screen's checkout takes the design's item with its words (MDUpsellManager.lastProductJson).
     */
    @Test
    public void theTextTypedInTheDesignerGoesOnThroughItsBottomButton() throws Exception {
        Intent next = designDeal("gil.hart@mail.example");
        MDUUCDActivity activity = open(MDUUCDActivity.class, next);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment") != null);
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        waitUntil(() -> designer.getView() != null && !pages(designer.getView()).isEmpty());
        runFrames(Duration.ofMillis(100));
        BaseUCDView page = pages(designer.getView()).get(0);

        assertEquals("Merry and bright", ((UCDTextView) page.getTextViews().get("3")).getTextObject().getTxt());
        type(designer, page, "3", "Joy to all");
        assertEquals("Joy to all", ((UCDTextView) page.getTextViews().get("3")).getTextObject().getTxt());
        assertEquals("Joy to all", UCDTemplateRepository.INSTANCE.getTemplate().getSubTemplates().get(0).getTextObjects().get(0).getTxt());

        designer.getBottomButtonView().performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(texts(alert.getWindow().getDecorView()).contains(designer.getString(R.string.ucd_back_to_edit)));
        clickText(alert.getWindow().getDecorView(), designer.getString(R.string.ucd_back_to_edit));
        assertNull(shadowOf(activity).peekNextStartedActivity());

        type(designer, page, "6", "Ann and Lee");
        designer.getBottomButtonView().performClick();
        MDUpsellManager deals = MDUpsellManager.getInstance();
        waitUntil(() -> designer.getItemId().equals(deals.lastProductJson.optString("item_id")));
        assertEquals(designer.getItemId(), deals.lastProductJson.optString("item_id"));
        assertTrue(deals.lastProductJson.optJSONObject("uucd_template").toString().contains("Ann and Lee"));
    }

    /**
     * The bottom button of the mug's designer, opened from a design of its carousel, goes on to the size page that
     * MDUUCDActivity.handleDesignerCallback routes its product type (167) to; the size page's add to cart hands the
     * design, after its upload, to the deals screen's checkout (MDUpsellManager.lastProductJson, with its item).
     */
    @Test
    public void theMugsBottomButtonGoesOnThroughItsSizePageToTheCheckout() throws Exception {
        MDUUCDActivity activity = aMugDesignPickedInTheCarousel("hal.moss@mail.example");
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
            return shown != null && ((MDDesignerFragment) shown).getTemplate() != null;
        });
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        runFrames(Duration.ofMillis(300));

        designer.getBottomButtonView().performClick();
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            return FpaScreens.composeTexts(activity).contains(designer.getString(R.string.ucd_add_to_cart));
        });
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MDSelectSizeFragment"));
        FpaScreens.click(activity, designer.getString(R.string.ucd_add_to_cart));
        MDUpsellManager deals = MDUpsellManager.getInstance();
        waitUntil(() -> designer.getItemId().equals(deals.lastProductJson.optString("item_id")));
        assertEquals(designer.getItemId(), deals.lastProductJson.optString("item_id"));
        assertTrue(deals.lastProductJson.optJSONObject("uucd_template").toString().contains("Best day ever"));
    }

    /**
     * The photo picked in the picker that the mug's empty photo opens (MDDesignerCallback 12, doAddPhoto; the library's
     * first photo) goes into the design's photo (the picker's gallery listener: UCDDesignViewModel.updateSelectPhoto) and
     * up for the deals cart at once, and its Done closes it; the size page's add to cart then hands the design on with the uploaded photo's file
     * in it (the designer merges the upload into the design: MDUpsellManager.lastProductJson's uucd_template).
     */
    @Test
    public void thePhotoPickedInTheDesignerGoesIntoTheDesign() throws Exception {
        List<Uri> onDevice = DevicePhotos.takeCameraPhotos(3);
        MDUUCDActivity activity = aMugDesignPickedInTheCarousel("ida.pick@mail.example");
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
            return shown != null && shown.getView() != null && !pages(shown.getView()).isEmpty();
        });
        MDDesignerFragment designer = (MDDesignerFragment) activity.getSupportFragmentManager().findFragmentByTag("MDDesignerFragment");
        runFrames(Duration.ofMillis(300));
        touch(pages(designer.getView()).get(0).getPhotoViews().get(5));
        DevicePhotos.tapTheFirstInTheLibrary(activity, onDevice);
        UCDTemplateRepository repository = UCDTemplateRepository.INSTANCE;
        PhotoObject[] photo = new PhotoObject[1];
        waitUntil(() -> (photo[0] = repository.getTemplate().getSubTemplates().get(0).getPhotoObjects().get(0)).getClientPhoto() != null);
        assertTrue(onDevice.contains(Uri.parse(photo[0].getClientPhoto().path)));

        // the pick's upload up (as it is by the time a customer has looked at the design)
        waitUntil(() -> !ImageUploadManager.INSTANCE.getPendingUploads().isEmpty()
                && ImageUploadManager.INSTANCE.getPendingUploads().stream().allMatch(UploadPhoto::isUploadComplete));
        designer.getSelectPhotoView().findViewById(R.id.TextView_right).performClick();
        assertEquals(SelectPhotoBottomView.SELECTPHOTO_STATUS.COLLAPSE, designer.getSelectPhotoView().getSelectPhotoStatus());
        designer.getBottomButtonView().performClick();
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            return FpaScreens.composeTexts(activity).contains(designer.getString(R.string.ucd_add_to_cart));
        });
        FpaScreens.click(activity, designer.getString(R.string.ucd_add_to_cart));
        MDUpsellManager deals = MDUpsellManager.getInstance();
        waitUntil(() -> designer.getItemId().equals(deals.lastProductJson.optString("item_id")));
        String file = repository.getTemplate().getSubTemplates().get(0).getPhotoObjects().get(0).getFile();
        assertNotNull(file);
        assertNotNull(((UCDPhotoView) pages(designer.getView()).get(0).getPhotoViews().get(5)).getTouchView().getDrawable());
        assertTrue(deals.lastProductJson.optJSONObject("uucd_template").toString().contains("\"file\":\"" + file + "\""));
        assertEquals(file, DesignerRequests.ITEMS.get(designer.getItemId()).photoFile());
    }

    /**
     * The text editor's embroidery colour list gets its grid at a layout pass (GlobalLayoutHandler 1): at a pass before
     * the list has a width it waits, and at the next one it gets a column for each dp_40 of its width.
     */
    @Test
    public void theEditorsColourListGetsItsColumnsOnceItHasAWidth() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UCDEditTextView editor = new UCDEditTextView(host);
        RecyclerView colours = new RecyclerView(host);
        new GlobalLayoutHandler(1, colours, editor).onGlobalLayout();
        assertNull(colours.getLayoutManager());
        int cell = host.getResources().getDimensionPixelSize(R.dimen.dp_40);
        colours.layout(0, 0, cell * 8, cell);
        new GlobalLayoutHandler(1, colours, editor).onGlobalLayout();
        assertEquals(8, ((GridLayoutManager) colours.getLayoutManager()).getSpanCount());
    }

    /**
     * The text editor's magic messages, in their list as the editor shows them (a horizontal row): each message that comes
     * (RequestAIMessage, with no blank entry left in the list) goes first, the list centred on it, and each one before
     * it moves on one place.
     */
    @Test
    public void eachMagicMessageThatComesGoesFirstAndTheOthersMoveOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView messages = new RecyclerView(activity);
        messages.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        AIMessageTextOptionAdapter adapter = new AIMessageTextOptionAdapter();
        messages.setAdapter(adapter);
        activity.setContentView(messages);
        for (String text : new String[]{"Merry and bright", "Season's greetings", "Joy to you all"}) {
            adapter.addMessage(new ChatGPTMessage("", "", "a card for friends", text, new Date()));
            AIMessageFragment.Companion.centerItemInRecycler(messages, 0);
            runFrames(Duration.ofMillis(100));
        }
        assertEquals(3, adapter.getItemCount());
        assertEquals("Joy to you all", adapter.getMessages().get(0).getMessage());
        for (int position = 0; position < 2; position++) {
            RecyclerView.ViewHolder shown = messages.findViewHolderForAdapterPosition(position);
            assertSame(adapter.getMessages().get(position), ((AIMessageTextOptionAdapter.CategoryViewHolder) shown).boundMessage);
        }
    }

    /**
     * The QR code editor opened on a code that has its text but no logo colour yet (UCDEditQRCodeView.showEditQRCode):
     * it opens on the code's text with no colour chosen.
     */
    @Test
    public void theQrCodeEditorOpensOnACodeWithoutALogoColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCDEditQRCodeView editor = new UCDEditQRCodeView(activity);
        AssetsObject code = UCDTemplate.Companion.getGson().fromJson("{\"id\":7,\"qr_code_text\":\"https://shop.example/card\"}", AssetsObject.class);
        editor.showEditQRCode(code, null, null, null, focus -> Unit.INSTANCE, () -> Unit.INSTANCE, asset -> Unit.INSTANCE,
                (text, color, transparent, reset, asset, side) -> Unit.INSTANCE, () -> Unit.INSTANCE, () -> Unit.INSTANCE);
        assertEquals(View.VISIBLE, editor.getVisibility());
        assertEquals("https://shop.example/card", editor.binding.urlEditText.getText().toString());
        assertEquals("", editor.selectedColor);
    }

    /**
     * The photo editor opened on a design's photo whose zoom starts above 1 (zoom_init 1.25, zoomed to 1.5): its zoom
     * bar maps the zoom between the photo's own bounds (1.25 up to the default 2.0), as a later silent update does.
     */
    @Test
    public void thePhotoEditorsZoomBarStartsFromThePhotosOwnZoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCDEditPhotoView editor = new UCDEditPhotoView(activity);
        PhotoObject photo = UCDTemplate.Companion.getGson().fromJson("{\"id\":5,\"zoom\":1.5,\"zoom_init\":1.25}", PhotoObject.class);
        editor.showEditPhoto(400, photo, null, false, p -> Unit.INSTANCE, (p, done, kind) -> Unit.INSTANCE, p -> Unit.INSTANCE,
                () -> Unit.INSTANCE, () -> Unit.INSTANCE, null, null, open -> Unit.INSTANCE, false, false, () -> Unit.INSTANCE);
        assertEquals(33, ((UCDSeekBar) editor.findViewById(R.id.seekbar_zoom)).getSeekBar().getProgress());
    }

    /**
     * The calendar designer's holiday menu (UCDCalendarDesignFragment.showHolidaysMenu) on a group that is off: a tap on
     * the group's row opens the group and leaves its switch off.
     */
    @Test
    public void aTapOnAHolidayGroupsRowOpensItAndLeavesItOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        UCDSelectCalendarHolidaysMenuView menu = new UCDSelectCalendarHolidaysMenuView(activity);
        UCDHoliday easter = new UCDHoliday("1", "Easter", "Christian", "2027-03-28", false, false);
        menu.show(null, List.of(new UCDHolidayGroup("Christian", false, false, new ArrayList<>(List.of(easter)), false, false)), root,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), null, null,
                new UcdCalendarDesignAction(new UCDCalendarDesignFragment(), 2));
        ExpandableListView list = menu.binding.expandList;
        list.getExpandableListAdapter().getGroupView(0, false, null, list).performClick();
        assertTrue(list.isGroupExpanded(0));
        assertFalse(((UCDHolidayGroup) list.getExpandableListAdapter().getGroup(0)).getSelected());
    }

    /**
     * The magic message asked for a text of the designer (MagicMessageCallback: the answer of ucd's magic message request,
     * null when the request fails, handed to TextObjectAction 3) that comes back without a message: the text editor keeps
     * the text's words.
     */
    @Test
    public void aTextKeepsItsWordsWhenNoMagicMessageComes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCDDesignFragment designer = new UCDDesignFragment();
        designer.setBinding(FragmentUcdDesignBinding.inflate(LayoutInflater.from(activity)));
        TextObject text = UCDTemplate.Companion.getGson().fromJson("{\"id\":3,\"txt\":\"Merry and bright\"}", TextObject.class);
        new TextObjectAction(designer, text, 3).invoke(null);
        assertEquals("Merry and bright", designer.getBinding().editText.currentTextObject.getTxt());
        new TextObjectAction(designer, text, 3).invoke(new UCDMagicMessageResponse(0, "no message", false, null, null));
        assertEquals("Merry and bright", designer.getBinding().editText.binding.edtText.getText().toString());
    }

    /**
     * A layout of the designer's layout menu as its item shows it (UCDSelectLayoutOptionsViewItem: the option view given
     * the layout and its size, with no background): the layout's photo slot is painted as its block.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLayoutOfTheLayoutMenuShowsItsPhotoSlot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UCDSelectLayoutOptionsView option = new UCDSelectLayoutOptionsView(activity);
        option.setTemplateOptions(new UCDSelectLayoutItem.UCDTemplateLayoutOptions("2", false, null, null, "One photo", 200, 300, 200, 300,
                List.of(new UCDSelectLayoutPhotoObject(20, 20, 160, 120, false)), List.of(), false, new UCDSelectLayoutBackLogoPosition(0, 0)));
        option.setViewWidth(200);
        option.setViewHeight(300);
        FrameLayout row = new FrameLayout(activity);
        row.addView(option, new FrameLayout.LayoutParams(200, 300));
        row.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 200, 300);
        Bitmap shown = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(shown));
        assertEquals(activity.getColor(R.color.ucd_select_layout_option_bg), shown.getPixel(100, 80));
        assertEquals(0, shown.getPixel(100, 250));
    }

    /** Touches the page's text of the id, types the words into the text editor that it opens, and closes the editor. */
    private static void type(MDDesignerFragment designer, BaseUCDView page, String textId, String words) throws InterruptedException {
        touch((View) page.getTextViews().get(textId));
        assertEquals(View.VISIBLE, designer.ucdEditTextView.getVisibility());
        assertEquals(((UCDTextView) page.getTextViews().get(textId)).getTextObject().getTxt(), designer.ucdEditTextView.binding.edtText.getText().toString());
        designer.ucdEditTextView.binding.edtText.setText(words);
        runWithTheServer(Duration.ofMillis(1000));
        designer.ucdEditTextView.binding.tvDone.performClick();
        assertEquals(View.GONE, designer.ucdEditTextView.getVisibility());
    }

    /** A finger's tap at the middle of the view, handed to the page under it as Android hands a touch on. */
    private static void touch(View view) {
        View page = (View) view.getParent();
        float x = view.getX() + view.getWidth() / 2f, y = view.getY() + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The holiday card's design deal picked on the drawer's My Deals list of a new customer (the designer's network set up
     * as the home screen sets it up at its start): the intent of the deals screen on the item that the server made.
     */
    private static Intent designDeal(String email) throws InterruptedException {
        UCDInitUtil.initNetwork(AppInfo.getServerUrl(AppInfo.getAppName(), ApiClient.SourceType.NewAPI));
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        MyDealsScreensJobTest.row(list, "Holiday cards").performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * Hands the server's answer to a template item (the json) to UCDTemplateCreateConsumer, as openUcdActivity does with
     * the intent it builds for a "template" item: the consumer saves the design to the designer's database and starts the
     * deals screen on its item. The intent it starts, or null.
     */
    static Intent created(String json) throws InterruptedException {
        CreateUCDTemplateResponse response = UCDTemplate.Companion.getGson().fromJson(json, CreateUCDTemplateResponse.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent(from, MDUUCDActivity.class).putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                .addCategory(Intent.CATEGORY_DEFAULT);
        new UCDTemplateCreateConsumer(MyDealsSDKManager.Companion.getInstance(), null, "p1", "77", intent, from, false).accept(response);
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static List<BaseUCDView> pages(View view) {
        List<BaseUCDView> found = new ArrayList<>();
        if (view instanceof BaseUCDView) found.add((BaseUCDView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(pages(((ViewGroup) view).getChildAt(i)));
        return found;
    }

    /** The drawer's "Mug designs" deal opened, and the first design of its carousel tapped. */
    private static MDUUCDActivity aMugDesignPickedInTheCarousel(String email) throws Exception {
        UCDInitUtil.initNetwork(AppInfo.getServerUrl(AppInfo.getAppName(), ApiClient.SourceType.NewAPI));
        MyDealsListActivity list = MyDealsScreensJobTest.drawersList(email);
        MyDealsScreensJobTest.row(list, "Mug designs").performClick();
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        MDUUCDActivity activity = open(MDUUCDActivity.class, shadowOf(list).getNextStartedActivity());
        View carousel = activity.getSupportFragmentManager().findFragmentByTag("MDCarouselFragment").getView();
        List<SemanticsNode> nodes = new ArrayList<>();
        waitUntil(() -> {
            runFrames(Duration.ofMillis(50));
            nodes.clear();
            FpaScreens.mergedNodes(carousel, nodes);
            return nodes.stream().anyMatch(node -> node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()));
        });
        nodes.stream().filter(node -> node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())).findFirst().get()
                .getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        return activity;
    }
}
