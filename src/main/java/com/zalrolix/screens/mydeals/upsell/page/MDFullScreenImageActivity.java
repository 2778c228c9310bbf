/*
 * Builds a full-screen preview of a My Deals product and lays the user's photo into it. onCreate
 * reads the screen, from-My-Deals and come-from extras and copies the cart. Screen 0 registers a
 * holiday-card observer and shows the first design if the templates are ready, else posts a
 * startup task. Other screens load the current product's banner, then its first sku's background
 * sized to the screen. When that image loads, a photo listener chosen by the number of photo
 * windows places the photo with the static helpers below.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.views.CustomPhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The full screen preview of a My Deals product: the product's picture with the user's photo laid
 * into its photo area (several pieces for magnets and puzzles), its banner, a button that goes on
 * to design it and "No thanks". Screen 0 previews the holiday cards once their designs are loaded.
 */
public class MDFullScreenImageActivity extends MDBasePCUActivity {
    /** The screen shown: 0 holiday cards, 10 mugs, 15 puzzles, 24 the product of a deal. */
    public static final String INTENT_PARAM_SCREEN = "INTENT_PARAM_SRCEEN";

    public static Rect tshirtUsRect = new Rect();
    public static Rect tshirtUsRect750 = new Rect();
    /** The turn of each magnet piece, in degrees. */
    public static float[] magnetRotations = {0f, 0f, 0f};
    /** The turn of each puzzle window, in degrees. */
    public static float[] puzzleRotations = {0f};

    /**
     * Defaults to 0 when the extra is missing, so an intent without it takes the holiday-card
     * path.
     */
    public int screenSource;
    public boolean fromMyDeals;
    public COME_FROM comeFrom;
    /**
     * Created lazily by showLoadingDialog and reused for every later load.
     */
    public ProgressDialog loadingDialog;
    /**
     * A copy of the cart taken once in onCreate; its first item supplies the photo for
     * single-window products.
     */
    public List<MDCart.MDCartItem> cartItems = new ArrayList<>();
    public float rotation;
    /**
     * First photo window of the sku in background-image pixels; stays an empty Rect when the sku
     * gives none.
     */
    public Rect activeRect = new Rect();
    /**
     * More than one window selects MDFullScreenImageActivityPhotoLoadListener instead of the
     * single-item loader.
     */
    public Rect[] activeRects = new Rect[0];
    /**
     * Left and top margins of the first window, read as [0] and [1] and added before scaling; all
     * zero until a sku supplies them.
     */
    public int[] activeOffsets = new int[8];
    /**
     * Screen pixels per background pixel, e.g. a 1080 px screen over a 2160 px background gives
     * 0.5.
     */
    public float scale = 1f;

    public ImageView fullImage;
    public ImageView bannerImage;
    public ViewGroup bannerLayout;
    public CustomPhotoView photoView;
    public FrameLayout pieceFrameLayout;
    /**
     * Only created on screen 0; onDestroy unregisters it when it is non-null.
     */
    public MDFullScreenImageActivityHolidayObserver holidayObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        screenSource = intent.getIntExtra(INTENT_PARAM_SCREEN, 0);
        fromMyDeals = intent.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
        // The cast of a missing extra leaves comeFrom null.
        comeFrom = (COME_FROM) intent.getSerializableExtra("INTENT_PARAM_FROM");
        setContentView(R.layout.md_activity_fullscreen_image);
        fullImage = findViewById(R.id.image_full_screen);
        bannerImage = findViewById(R.id.image_banner);
        bannerLayout = findViewById(R.id.banner_layout);
        photoView = findViewById(R.id.image_photo);
        pieceFrameLayout = findViewById(R.id.piece_frame_layout);
        findViewById(R.id.root_content).setOnTouchListener(new MDFullScreenImageActivityTouchListener(this));
        TextView noThanks = findViewById(R.id.txt_nothanks);
        Button personalize = findViewById(R.id.button_personalize);
        // The ArrayList constructor copies the snapshot, so later cart changes do not reach this
        // list.
        cartItems = new ArrayList<>(MDCart.getInstance().getItemsSnapshot());

        if (screenSource == 0) {
            personalize.setText(R.string.TXT_PERSONALIZE_MASK);
            personalize.setOnClickListener(new FullScreenImageClickListener(this, 0));
            noThanks.setOnClickListener(new FullScreenImageClickListener(this, 1));
            holidayObserver = new MDFullScreenImageActivityHolidayObserver(this, DeviceUtil.getDeviceTypeByActivity(this));
            // Registered before the readiness check; onDestroy removes it again.
            MDHolidayCardTemplateManager.getInstance().addObserver(holidayObserver);
            if (MDHolidayCardTemplateManager.isReady()) {
                showHolidayCardPcu(DeviceUtil.getDeviceTypeByActivity(this));
            } else {
                // Not ready yet: StartupRunnable with code 2 runs on the main looper after
                // onCreate returns.
                new Handler(Looper.getMainLooper()).post(new StartupRunnable(this, 2));
            }
            // Returning here keeps screen 0 from getting the product listeners wired below.
            return;
        }
        personalize.setOnClickListener(new MDFullScreenImageActivityUpsellClickListener(this));
        noThanks.setOnClickListener(new MDFullScreenImageActivityNoThanksListener(this));
        showProduct(personalize);
    }

    /** The deal's picture, with the photo area of its first size filled by the first photo. */
    void showProduct(Button personalize) {
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        // With no current product only the button listeners are set and the screen stays empty.
        if (product == null) {
            return;
        }
        // A blank name keeps the layout's own button text.
        if (!TextUtils.isEmpty(product.getCtaButtonName())) {
            personalize.setText(product.getCtaButtonName());
        }
        if (!TextUtils.isEmpty(product.getResolvedBanner())) {
            MDResourceHelper.getInstance().loadImageFullSize(product.getResolvedBanner(), bannerImage, new MDFullScreenImageActivityBitmapListener(this));
        }
        // Only the first sku is used; a null or empty list counts as no sku.
        MDProductFactory.MDSKUInfo sku = product.getSkus() != null && !product.getSkus().isEmpty() ? product.getSkus().get(0) : null;
        // Without a background there is nothing to lay photos into, so no dialog is shown either.
        if (sku == null || TextUtils.isEmpty(sku.getBackground())) {
            return;
        }
        activeRects = sku.getPhotoRects();
        // A null first window keeps the empty default rect.
        if (activeRects.length > 0 && activeRects[0] != null) {
            activeRect = activeRects[0];
        }
        if (sku.getPhotoMargins().length > 0) {
            activeOffsets = sku.getPhotoMargins()[0];
        }
        float backgroundWidth = sku.getBackgroundSize().width;
        // A zero or negative background width falls back to scale 1 to avoid dividing by it.
        scale = backgroundWidth > 0 ? DeviceUtil.getScreenWidth(this) / backgroundWidth : 1f;
        // Shown before the background load; the load callback dismisses it.
        showLoadingDialog();
        MDCart.MDCartItem item = cartItems.isEmpty() ? null : cartItems.get(0);
        MDResourceHelper.OnImageLoadedListener listener;
        if (activeRects.length > 1) {
            listener = new MDFullScreenImageActivityPhotoLoadListener(this, scale);
        } else {
            listener = new MDFullScreenImageActivityItemLoader(this, item, scale);
        }
        // Order matters: displayImage sizes the view before the photo listener places pieces over
        // it, and the dialog closes once the background is up.
        MDResourceHelper.getInstance().loadImageFullSize(sku.getBackground(), fullImage, (url, view, bitmap) -> {
            displayImage(bitmap, view);
            dismissLoadingDialog(this);
            listener.onImageLoaded(url, view, bitmap);
        });
    }

    /** The holiday cards' preview: the front of the first design. */
    public void showHolidayCardPcu(DeviceUtil.DeviceType deviceType) {
        // Dismisses any dialog left showing; does nothing when none is.
        dismissLoadingDialog(this);
        ArrayList<MDHolidayCardTemplate> templates = MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates();
        // Null or empty template lists load nothing and leave fullImage as it is.
        if (templates != null && !templates.isEmpty()) {
            MDResourceHelper.getInstance().loadImageFullSize(templates.get(0).getHolidaCardTemplateFrontPhotoURL(), fullImage, new ImageLoadedHandler(this, 0));
        }
    }

    public void displayImage(Bitmap bitmap, View view) {
        // A null bitmap or a view that is not an ImageView leaves the view unchanged.
        if (bitmap != null && view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
            sizeViewToBitmap(bitmap, view);
        }
    }

    /** Gives the view the screen's width and the bitmap's proportions. */
    public void sizeViewToBitmap(Bitmap bitmap, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width = DeviceUtil.getScreenWidth(this);
        params.width = width;
        // Height keeps the aspect ratio: a 1080 px screen and an 800x600 bitmap give 1080*600/800
        // = 810; multiplying first keeps integer precision, and a zero-width bitmap gives height
        // 0.
        params.height = bitmap.getWidth() > 0 ? width * bitmap.getHeight() / bitmap.getWidth() : 0;
        view.setLayoutParams(params);
    }

    public void showLoadingDialog() {
        // Exceptions from creating or showing the dialog are logged rather than thrown.
        try {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
            }
            if (!loadingDialog.isShowing()) {
                // Not cancelable, so back cannot close it while the background loads.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    /**
     * Static with an explicit activity so listeners holding the activity can call it; a no-op when
     * no dialog is showing.
     */
    public static void dismissLoadingDialog(MDFullScreenImageActivity activity) {
        try {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public boolean isFromMyDeals() {
        return fromMyDeals;
    }

    /** Lays the photo of the item into its piece of the product's picture. */
    public static void loadPhotoPiece(float scale, float rotation, Rect rect, MDCart.MDCartItem item,
                                      MDFullScreenImageActivity activity, CustomPhotoView photoView, int[] offsets) {
        // Any missing piece of input places nothing.
        if (item == null || rect == null || photoView == null) {
            return;
        }
        // A non-empty previewPath wins over the item's uri.
        String uri = !TextUtils.isEmpty(item.previewPath) ? item.previewPath : item.uri;
        FPImageLoader.getInstance().displayImageWithListener(null, uri, photoView,
                new PhotoPieceLoadingListener(scale, rotation, rect, item, activity, photoView, offsets));
    }

    /** Places a piece of the photo over its window: the window's place and size scaled, turned by rotation. */
    public static void layoutPhotoOverlay(MDCart.MDCartItem item, CustomPhotoView view, float scale, Rect rect,
                                          int[] offsets, float rotation, PointF inset, Bitmap bitmap, boolean visible) {
        // Size is (window + inset) * scale: a 200x100 window, inset (20,10) and scale 0.5 give
        // 110x55.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ((rect.width() + inset.x) * scale), (int) ((rect.height() + inset.y) * scale));
        // Margins add half the inset and the offset before scaling: left 40, inset.x 20, offset 4,
        // scale 0.5 give (40+10+4)*0.5 = 27.
        params.leftMargin = (int) ((rect.left + inset.x / 2f + offsets[0]) * scale);
        params.topMargin = (int) ((rect.top + inset.y / 2f + offsets[1]) * scale);
        view.setLayoutParams(params);
        // Pivot at the centre so the piece turns about its own middle.
        view.setPivotX(params.width / 2f);
        view.setPivotY(params.height / 2f);
        view.setRotation(rotation);
        view.setImageBitmap(bitmap);
        // INVISIBLE keeps the piece's layout space, unlike GONE.
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /** Goes on to design the product, passing on the order it follows. */
    public static void launchUpsellActivity(MDFullScreenImageActivity activity) {
        Intent intent = new Intent(activity, MDUpsellTemplateActivity.class);
        // Order extras are copied from the incoming intent; any that are missing pass on as null.
        intent.putExtra("orderInfo", activity.getIntent().getStringExtra("orderInfo"));
        intent.putExtra("OrderSummary", activity.getIntent().getSerializableExtra("OrderSummary"));
        intent.putExtra("PayMethod", activity.getIntent().getSerializableExtra("PayMethod"));
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", activity.fromMyDeals);
        intent.putExtra("INTENT_PARAM_PRODUCT", MDUpsellManager.getProductType());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        // Finishing removes the preview from the back stack.
        activity.finish();
    }

    public static HashMap<String, String> buildTrackingParams() {
        // A new HashMap so callers can add entries without changing the source's map.
        return new HashMap<>(MDUpsellTrackingSource.INSTANCE.getMyDealsSDKTrackingParams(MDUpsellManager.getInstance().getRawMdUpsellFrom()));
    }

    public void openMyDealsList() {
        Intent intent = new Intent(this, MyDealsListActivity.class);
        // CLEAR_TOP removes activities above an existing list screen in the task instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** Back in the upsell: to the deals left, else out of the upsell. */
    public void handleUpsellBack() {
        // Deals remain: back to the list; none: leave the upsell.
        if (MDUpsellManager.getInstance().hasProducts()) {
            openMyDealsList();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On every screen, back goes through FullScreenImageClickListener with code 1, the code
        // that screen 0's "No thanks" uses.
        new FullScreenImageClickListener(this, 1).onClick(findViewById(R.id.root_content));
    }

    @Override
    public void onDestroy() {
        // Null on screens other than 0, where no observer was added.
        if (holidayObserver != null) {
            MDHolidayCardTemplateManager.getInstance().removeObserver(holidayObserver);
        }
        // Closed before super.onDestroy so the dialog's window does not outlive the activity.
        dismissLoadingDialog(this);
        super.onDestroy();
    }
}
