/*
 * Runs a full-screen upsell or welcome screen whose layout is chosen by the integer intent extra
 * "INTENT_PARAM_SRCEEN". Value 0 shows a holiday-card welcome image and 19 a self-ink-stamp
 * welcome image, each with its own colours and dialogs. A fixed list of product codes shows a
 * product background, a banner and the customer's cart photo placed inside a product-specific
 * rect. Any other value shows a tappable no-thanks image. For product screens, a setup method
 * writes the design size, photoRect and photoInsets into fields, then starts the background load;
 * its callback calls loadPhotoPreview, which fetches the cart item's preview and calls
 * layoutPhotoView to size and configure the photo view.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.tools.CustomToast;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.edit.UpsellPhotoEditHelper;
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager;
import com.alnoro.jallator.workflow.pages.selectsize.CustomPhotoView;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.api.SelfInkStampPriceTable;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.mydeaslib.HolidaySource;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.COME_FROM;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampAddPrefix;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager;
import com.zalrolix.tracklib.MyDealsSplashScreenDisplayedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.views.TextCapWordsButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State lives in public fields shared by onCreate, the setup methods and the asynchronous
 * image-loaded callbacks. Each setup writes designWidth, designHeight, photoRect and photoInsets
 * (and rotation or cellRects for some products) before it starts a load, and the callback reads
 * them when the background arrives. onCreate runs one switch case per instance, so the callbacks
 * see the values written by that instance's own setup.
 */
public class FPFullScreenImageActivity extends FBYActivity {

    /**
     * Rects use Android's left, top, right, bottom order, in pixels of the design image the
     * background is laid out at. setupTshirt pairs Small with a 750x1110 design, Default with
     * 936x1046 and Large with 1440x2400. It takes the Us tables when Localize.isUS() is true and
     * the plain ones otherwise. This rect is 535-224 = 311 by 765-454 = 311 pixels.
     */
    public static final Rect tshirtRectUsSmall = new Rect(224, 454, 535, 765);
    /**
     * Eight offsets per table. layoutPhotoView multiplies each one by the view-to-design ratio and
     * hands the scaled array to CustomPhotoView.setupFrameMode. setupTshirt reads the Us inset
     * tables whatever the locale.
     */
    public static final int[] tshirtInsetsUsSmall = { 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final Rect tshirtRectUsDefault = new Rect(292, 416, 635, 760);
    public static final int[] tshirtInsetsUsDefault = { 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final Rect tshirtRectUsLarge = new Rect(392, 912, 1040, 1560);
    public static final int[] tshirtInsetsUsLarge = { 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * The non-US small rect keeps the Us small left and top edges but reaches further down:
     * 535-224 = 311 wide by 818-454 = 364 tall, against 311 by 311 for the Us version.
     */
    public static final Rect tshirtRectSmall = new Rect(224, 454, 535, 818);
    public static final Rect tshirtRectDefault = new Rect(294, 416, 638, 817);
    /**
     * Right and bottom are written as doubled values: 502*2 = 1004 and 851*2 = 1702. That makes
     * the rect 1004-422 = 582 by 1702-896 = 806 pixels in the 1440x2400 design.
     */
    public static final Rect tshirtRectLarge = new Rect(422, 896, 502 * 2, 851 * 2);

    /**
     * Pillow tables for setupPillow, which pairs Small with a 750x1334 design, Default with
     * 1536x2048 and Large with 1440x2960. The insets are non-zero, so the photo view gets real
     * offsets. With a ratio of 1.44, the first small inset of 116 becomes 167.04.
     */
    public static final Rect pillowRectSmall = new Rect(20, 430, 740, 1100);
    /**
     * Values can be negative. They are scaled as they stand, so -59 at a 1.44 ratio becomes -84.96
     * before reaching setupFrameMode.
     */
    public static final int[] pillowInsetsSmall = { 116, 0, 0, 26, -59, 0, 0, -70 };
    public static final Rect pillowRectDefault = new Rect(205, 755, 1256, 1725);
    public static final int[] pillowInsetsDefault = { 180, 0, 0, 40, -87, 0, 0, -99 };
    /**
     * The large rect's right and bottom are doubled values, 1450 and 2384, giving 1440 by 1440
     * pixels inside the 1440x2960 design.
     */
    public static final Rect pillowRectLarge = new Rect(10, 944, 725*2, 1192*2);
    public static final int[] pillowInsetsLarge = { 230, 84, 0, 136, -144, 0, 0, -146 };

    /**
     * These mask tables hold the same numbers as the pillow tables. setupMask reads them
     * separately, so changing one set does not move the other product's photo.
     */
    public static final Rect maskRectSmall = new Rect(20, 430, 740, 1100);
    public static final int[] maskInsetsSmall = { 116, 0, 0, 26, -59, 0, 0, -70 };
    public static final Rect maskRectDefault = new Rect(205, 755, 1256, 1725);
    public static final int[] maskInsetsDefault = { 180, 0, 0, 40, -87, 0, 0, -99 };
    public static final Rect maskRectLarge = new Rect(10, 944, 725*2, 1192*2);
    public static final int[] maskInsetsLarge = { 230, 84, 0, 136, -144, 0, 0, -146 };

    /**
     * Plate tables for setupPlate, which pairs Small with a 750x1334 design, Default with
     * 1592x2123 and Large with 1440x2960. Small and Large are square (497 by 497 and 954 by 954).
     * Default is 899 by 901.
     */
    public static final Rect plateRectSmall = new Rect(127, 534, 624, 1031);
    public static final int[] plateInsetsSmall = { 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final Rect plateRectDefault = new Rect(342, 821, 1241, 1722);
    public static final int[] plateInsetsDefault = { 0, 0, 0, 0, 0, 0, 0, 0 };
    public static final Rect plateRectLarge = new Rect(256, 1158, 1210, 2112);
    public static final int[] plateInsetsLarge = { 0, 0, 0, 0, 0, 0, 0, 0 };

    //frame
    public static final Rect frameRectSmall = new Rect(216, 558, 524, 950);
    /**
     * Frame tables for setupFrame. Its design sizes match setupPlate: Small 750x1334, Default
     * 1592x2123, Large 1440x2960. The small rect is 524-216 = 308 by 950-558 = 392 pixels. All
     * frame insets are zero.
     */
    public static final int[] frameInsetsSmall = {0,0,0,0,0,0,0,0};
    public static final Rect frameRectDefault = new Rect(544, 890, 1030, 1509);
    public static final int[] frameInsetsDefault = {0,0,0,0,0,0,0,0};
    public static final Rect frameRectLarge = new Rect(460, 1212, 1014, 1905);
    public static final int[] frameInsetsLarge = {0,0,0,0,0,0,0,0};

    /**
     * Mug tables are read by both setupMug and setupPoster, so any change here moves the photo on
     * both screens.
     */
    public static final Rect mugRectSmall = new Rect(206, 338, 565, 874);
    public static final int[] mugInsetsSmall = { 0,0,0,0,0,0,0,0 };
    /**
     * Written with doubled factors. The rect runs from 452,460 to 1128,1464, which is 676 by 1004
     * pixels in the 1536x2048 design.
     */
    public static final Rect mugRectDefault = new Rect(226*2, 230*2, 564*2, 732*2);
    public static final int[] mugInsetsDefault = { 0,0,0,0,0,0,0,0 };
    public static final Rect mugRectLarge = new Rect(354, 828, 1110, 1962);
    public static final int[] mugInsetsLarge = { 0,0,0,0,0,0,0,0 };

    /**
     * setupTote takes these Us tote tables when Localize.isUS() is true, with the same three
     * design sizes as most products: 750x1334, 1536x2048 and 1440x2960.
     */
    public static final Rect toteRectUsSmall = new Rect(94, 420, 692, 1021);
    public static final int[] toteInsetsUsSmall = { 0,0,0,0,0,0,0,0 };
    public static final Rect toteRectUsDefault = new Rect(338, 646, 1256 , 1570);
    public static final int[] toteInsetsUsDefault = { 0,0,0,0,0,0,0,0 };
    public static final Rect toteRectUsLarge = new Rect(225, 878, 1317, 2165);
    public static final int[] toteInsetsUsLarge = { 0,0,0,0,0,0,0,0 };

    /**
     * Tote tables for non-US locales, used by the else branch of setupTote.
     */
    public static final Rect toteRectSmall = new Rect(65, 352, 684, 909);
    public static final int[] toteInsetsSmall = { 0,0,0,0,0,0,0,0 };
    /**
     * The right and bottom edges are doubled values, 1172 and 1476, giving an 826 by 743 pixel
     * rect.
     */
    public static final Rect toteRectDefault = new Rect(346, 733, 586 * 2, 738 * 2);
    public static final int[] toteInsetsDefault = { 0,0,0,0,0,0,0,0 };
    public static final Rect toteRectLarge = new Rect(126, 966, 1256, 1983);
    public static final int[] toteInsetsLarge = { 0,0,0,0,0,0,0,0 };

    /**
     * Easel tables for setupEasel. Unlike most products, the easel insets are non-zero in every
     * size.
     */
    public static final Rect easelRectSmall = new Rect(190, 365, 598, 936);
    public static final int[] easelInsetsSmall = { 0,6,-18,0,0,-49,20,-29 };
    public static final Rect easelRectDefault = new Rect(486, 559, 1109, 1431);
    public static final int[] easelInsetsDefault = { 0,11,-26,0,0,-70,27,-40 };
    /**
     * Every coordinate is doubled, giving 310, 810, 1214, 2076, which is 904 by 1266 pixels in the
     * 1440x2960 design.
     */
    public static final Rect easelRectLarge = new Rect(155*2,405*2,607*2,1038*2);
    public static final int[] easelInsetsLarge = { 0,12,-42,0,0,-104,42,-60 };

    /**
     * Canvas tables used by case 9 of onCreate's product switch, with all-zero insets.
     */
    public static final Rect canvasRectSmall = new Rect(153, 335, 580, 867);
    public static final int[] canvasInsetsSmall = { 0,0,0,0,0,0,0,0 };
    public static final Rect canvasRectDefault = new Rect(444, 514, 1098, 1331);
    public static final int[] canvasInsetsDefault = { 0,0,0,0,0,0,0,0 };
    public static final Rect canvasRectLarge = new Rect(242, 730, 1204, 1938);
    public static final int[] canvasInsetsLarge = { 0,0,0,0,0,0,0,0 };


    /**
     * Ornament tables for setupOrnament. The small rect is 206 by 294 pixels in the 750x1334
     * design.
     */
    public static final Rect ornamentRectSmall = new Rect(317,741,523,1035);
    public static final int[] ornamentInsetsSmall = { 0,6,-33,0,0,-59,31,-36 };
    public static final Rect ornamentRectDefault = new Rect(688, 1111, 1012, 1573);
    public static final int[] ornamentInsetsDefault = { 0,11,-52,0,0,-93,48,-58 };
    public static final Rect ornamentRectLarge = new Rect(633, 1530, 1061, 2141);
    public static final int[] ornamentInsetsLarge = { 0,16,-66,0,0,-115,62,-66 };

    /**
     * Wooden-heart tables shared by cases 20 and 21 of onCreate's product switch.
     */
    public static final Rect woodenHeartRectSmall = new Rect(84,550,657,1081);
    public static final int[] woodenHeartInsetsSmall = {9,4,9,4,-38,4,-41,4};
    public static final Rect woodenHeartRectDefault = new Rect(320, 804, 1221, 1638);
    public static final int[] woodenHeartInsetsDefault = {16,8,16,8,-56,8,-58,8};
    public static final Rect woodenHeartRectLarge = new Rect(150,1263,1280,2318);
    public static final int[] woodenHeartInsetsLarge = {19,4,25,4,-78,4,-71,4};

    /**
     * Journal tables used by case 13 of onCreate's product switch.
     */
    public static final Rect journalRectSmall = new Rect(120, 440, 600, 1092);
    public static final int[] journalInsetsSmall = {-37,0,0,-25,30,0,0,28};
    public static final Rect journalRectDefault = new Rect(350, 650, 1116, 1694);
    public static final int[] journalInsetsDefault = {-60,0,0,-45,50,0,0,44};
    public static final Rect journalRectLarge = new Rect(209, 983, 1204, 2339);
    public static final int[] journalInsetsLarge = {-74,0,0,-52,64,0,0,57};

    /**
     * Grocery tables used by case 14 of onCreate's product switch.
     */
    public static final Rect groceryRectSmall = new Rect(171, 699, 532, 1131);
    public static final int[] groceryInsetsSmall = {0,0,-27,13,-15,-12,0,-29};
    public static final Rect groceryRectDefault = new Rect(417, 1043, 1092, 1790);
    public static final int[] groceryInsetsDefault = {0,0,-48,21,-48,-24,0,-51};
    public static final Rect groceryRectLarge = new Rect(260, 1516, 1108, 2456);
    public static final int[] groceryInsetsLarge = {0,0,-40,24,-40,0,0,-56};

    public static final float[] sideOffsets = {19.0f, -68.0f, 53.0f, -18.0f, 0.0f, -51.50f, 50.50f};

    /**
     * Single puzzle rect, stored in photoRect by case 15. Its left edge of -1 lies one pixel left
     * of the design image's origin.
     */
    public static final Rect puzzleRectSmall = new Rect(-1, 648, 604, 1122);
    public static final int[] puzzleInsetsSmall = {0,0,0,0,0,0,0,0};

    public static final Rect puzzleRectDefault = new Rect(288, 1013, 1140, 1680);
    public static final int[] puzzleInsetsDefault = {0,0,0,0,0,0,0,0};

    public static final Rect puzzleRectLarge = new Rect(29, 1416, 1158, 2303);
    public static final int[] puzzleInsetsLarge = {0,0,0,0,0,0,0,0};

    /**
     * Seven cells per puzzle size. Case 15 stores the array matching the chosen size in cellRects.
     */
    public static final Rect[] puzzleRectsSmall = {
            new Rect(431, 529, 756, 775),
            new Rect(421, 1092, 475, 1144),
            new Rect(533, 1077, 587, 1129),
            new Rect(637, 1031, 691, 1083),
            new Rect(687, 1006, 741, 1058),
            new Rect(646, 964, 700, 1016),
            new Rect(656, 911, 710, 963),
    };

    public static final Rect[] puzzleRectsDefault = {
            new Rect(907, 838, 1348, 1190),
            new Rect(888, 1640, 963, 1721),
            new Rect(1045, 1617, 1120, 1689),
            new Rect(1192, 1553, 1267, 1625),
            new Rect(1260, 1519, 1335, 1591),
            new Rect(1205, 1457, 1280, 1529),
            new Rect(1219, 1382, 1294, 1454),
    };

    public static final Rect[] puzzleRectsLarge = {
            new Rect(842, 1190, 1440, 1665),
            new Rect(819, 2251, 928, 2356),
            new Rect(1028, 2217, 1137, 2322),
            new Rect(1224, 2129, 1333, 2234),
            new Rect(1317, 2083, 1426, 2188),
            new Rect(1238, 2003, 1347, 2108),
            new Rect(1257, 1905, 1366, 2010),
    };

    public static final float[] magnetAngles = {-7.2f, 4.6f, 6.1f};

    /**
     * Magnet cells. Case 16 creates one CustomPhotoView per rect, so each size yields three
     * pieces, each filled with the first cart item's preview.
     */
    public static final Rect[] magnetRectsSmall = {
            new Rect(259, 440, 474, 765),
            new Rect(567, 610, 776, 908),
            new Rect(217, 844, 520, 1046)
    };
    /**
     * Magnet insets are all zero, so every piece gets a zero inset array.
     */
    public static final int[] magnetInsetsSmall = {0,0,0,0,0,0,0,0};

    public static final Rect[] magnetRectsDefault = {
            new Rect(553, 565, 906, 1090),
            new Rect(1015, 616, 1358, 1114),
            new Rect(503, 1192, 1107, 1531)
    };
    public static final int[] magnetInsetsDefault = {0,0,0,0,0,0,0,0};

    public static final Rect[] magnetRectsLarge = {
            new Rect(417, 788, 903, 1510),
            new Rect(993, 987, 1456, 1668),
            new Rect(373, 1750, 1064, 2216)
    };
    public static final int[] magnetInsetsLarge = {0,0,0,0,0,0,0,0};

    /**
     * Container holding the personalize button and the no-thanks text. Both welcome branches make
     * it VISIBLE, and the no-thanks branch makes it INVISIBLE.
     */
    public View controlsLayout;
    public ImageView bannerImage;
    /**
     * Second banner view. Several product cases show it instead of bannerImage. fitImageView sizes
     * whichever banner view it is given.
     */
    public ImageView bannerNoMarginImage;
    public ImageView fullScreenImage;
    public RelativeLayout bannerLayout;
    /**
     * Main preview view. layoutPhotoView replaces its layout params and puts it into frame mode
     * with the loaded preview bitmap.
     */
    public CustomPhotoView photoView;
    /**
     * Holds the extra magnet pieces. Only case 16 makes it visible and adds views to it.
     */
    public FrameLayout pieceFrameLayout;
    /**
     * Width in pixels of the design image the rect tables refer to. The background is shown at
     * screen width, so screenWidth / designWidth converts design pixels to view pixels.
     */
    public int designWidth;
    public int designHeight;
    /**
     * Photo area in design pixels. loadProductImage's callback reads it when the background
     * finishes loading, so it must be set before that load starts.
     */
    public Rect photoRect;
    public int[] photoInsets;
    /**
     * Cell rects. Case 16 reads them in its load callback; case 15 only assigns them.
     */
    public Rect[] cellRects;
    public TextCapWordsButton personalizeButton;
    public TextView noThanksText;
    /**
     * Angle passed to setupFrameMode for the preview. It stays 0 except in case 15, which sets -12
     * for every size.
     */
    public float rotation;
    public ProgressDialog progressDialog = null;

    /**
     * Value of the "INTENT_PARAM_SRCEEN" extra. A missing extra gives -1, which falls through to
     * the no-thanks branch of onCreate.
     */
    public int sourceScreen = 0;
    // where the user opened this screen from
    public COME_FROM comeFrom = COME_FROM.CHECKOUT;

    /**
     * Read by closeScreen to decide between finishing and opening the deals list. The welcome
     * branches also use it to skip the alert dialog.
     */
    public boolean fromMyDeals = false;
    /**
     * Serializable "PayMethod" extra cast to PaymentMethod. It is null when the extra is absent.
     */
    public PaymentMethod payMethod;
    /**
     * Options for preview bitmaps. They are built in onCreate before any branch runs, and
     * loadPhotoPreview reads them through its ctx argument.
     */
    public FPDisplayImageOptions imageOptions;

    public FPFullScreenImageActivity() {
        super();
        // Starting at 0 lays every preview out unrotated unless the puzzle case changes it.
        rotation = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Opens the creation trace before super.onCreate. stopOnCreateTrace is called only inside
        // loadPhotoPreview, so screens that never reach it leave this trace open.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fp_activity_holidaycard_fullscreen_image);

        // The listener sees every touch on the root but returns false. The event is therefore not
        // consumed and still reaches the child views and default handling.
        findViewById(R.id.root_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });

        // Guarded cast. A missing extra leaves payMethod null, and an extra of another
        // Serializable type would fail the cast.
        if(getIntent() != null) {
            payMethod = (PaymentMethod) getIntent().getSerializableExtra("PayMethod");
        }

        sourceScreen = getIntent().getIntExtra("INTENT_PARAM_SRCEEN", -1);
        // Defaults to false, which makes closeScreen open the deals list for non-holiday,
        // non-stamp types.
        fromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS",false);
        fullScreenImage = (ImageView) findViewById(R.id.image_full_screen);
        bannerImage = (ImageView) findViewById(R.id.image_banner);
        bannerNoMarginImage = (ImageView) findViewById(R.id.image_banner_nomargintop);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_layout);
        photoView = (CustomPhotoView) findViewById(R.id.image_photo);
        bannerImage.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        controlsLayout = findViewById(R.id.layout_ctrls);
        pieceFrameLayout = (FrameLayout) findViewById(R.id.piece_frame_layout);

        // Shared preview options: memory cache on, disk cache off, EXIF orientation honoured,
        // empty and error drawables set, and the view kept as is while a new image loads.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.resetViewBeforeLoading = false;
        builder.cacheOnDisk = false;
        builder.considerExifParams = true;
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. That halves preview memory,
        // but the previews have no alpha channel.
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        imageOptions = builder.build();

        // Holiday-card welcome: shows the price table's info image with personalize and no-thanks
        // controls styled from that table.
        if(sourceScreen == 0) {//holiday card screen

            // Overrides the default comeFrom only when the extra exists.
            Serializable from = getIntent().getSerializableExtra("INTENT_PARAM_FROM");
            if(from != null){
                comeFrom = (COME_FROM) from;
            }

            // Only checkout arrivals mark the order as waiting for an upsell. Because comeFrom
            // defaults to CHECKOUT, a missing extra counts as one.
            if(comeFrom != null && comeFrom == COME_FROM.CHECKOUT){
                UpsellManager.getInstance().setOrderPendingUpsell(true);
            }
            // Set on every holiday-card visit, whatever comeFrom is.
            ResotreOrderManager.setCheckoutClicked(true);

            MDCardCacheManager.getInstance().setPCUShown(true);
            // Records the current holiday id with the value 4 as the last click in the card cache.
            MDCardCacheManager.getInstance().setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 4);
            // Must run before w and h are read, because it writes designWidth and designHeight and
            // sizes fullScreenImage to the screen width.
            applyScreenSize();
            int w = designWidth;
            int h = designHeight;
            // Halves the requested load size on low-resolution devices. For example, 1536x2048
            // becomes 768x1024 and 750x1334 becomes 375x667, since 1334/2 truncates to 667.
            if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                // Small screen device, load low res version.
                w /= 2;
                h /= 2;
            }

            // Loads the holiday info image into fullScreenImage, with hcpcu_screen0 as the
            // fallback drawable.
            MDResourceHelper.getInstance().loadImageForDensity(MDHolidayCardPriceTable.getPcu_infoImageUrl(), new FPImageSize(w, h), fullScreenImage, R.drawable.hcpcu_screen0, null);
            controlsLayout.setVisibility(View.VISIBLE);
            Button btn = (Button)controlsLayout.findViewById(R.id.button_personalize);

            // set button background color
            if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_color())) {
                // Tints the button only when the table gives a colour string. An empty or null
                // value keeps the layout's own tint.
                ViewCompat.setBackgroundTintList(btn,
                        ColorStateList.valueOf(ColorUtil.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_color())));
            }
            if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color())) {
                btn.setTextColor(ColorUtil.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_btn_text_color()));
            }

            // In this branch, personalize just closes the welcome screen; it does not open an
            // editor here.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPFullScreenImageActivity.this.finish();
                }
            });

            noThanksText = (TextView)controlsLayout.findViewById(R.id.txt_nothanks);
            if (!TextUtils.isEmpty(MDHolidayCardPriceTable.getPcu_welcome_no_thanks_color())) {
                noThanksText.setTextColor(ColorUtil.colorWithHexString(MDHolidayCardPriceTable.getPcu_welcome_no_thanks_color()));
            }
            // Paint.setFlags replaces every paint flag with the underline flag alone, which also
            // clears anti-aliasing.
            noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Restores the anti-aliasing that setFlags cleared on the previous line.
            noThanksText.getPaint().setAntiAlias(true);
            noThanksText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });

            // The alert is skipped when the user came from the deals list or the left drawer, or
            // when the upsell origin is not normal.
            if(!fromMyDeals && comeFrom != COME_FROM.LEFT_DRAWER) {
                if (MDUpsellFrom.isNormal(UpsellManager.getUpsellFrom())) {
                    // onCreate already runs on the UI thread, and runOnUiThread runs the action at
                    // once in that case. The dialog is therefore shown during onCreate itself.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> h = MDHolidayCardPriceTable.getPriceTableHolidays();
                            // Picks the first holiday from the price table's list and passes it to
                            // the dialog.
                            String firstH = MDHolidayCardPriceTable.getFirstAPIHoliday(h);
                            MDCardCacheManager.getInstance().showPCUAlertDialog(FPFullScreenImageActivity.this, firstH);
                        }
                    });
                }
            }

            // Reports that the holiday-card splash was displayed; only this branch sends this
            // event.
            TrackEventManager.dispatch(new MyDealsSplashScreenDisplayedEvent("HolidayCards"));

        }else if(sourceScreen == 19) {//self ink stamp screen

            // Self-ink-stamp welcome: same flow as the holiday branch, but driven by
            // SelfInkStampPriceTable and MDSelfInkCacheManager, with an extra banner.
            Serializable from = getIntent().getSerializableExtra("INTENT_PARAM_FROM");
            if(from != null){
                comeFrom = (COME_FROM) from;
            }

            if(comeFrom != null && comeFrom == COME_FROM.CHECKOUT){
                UpsellManager.getInstance().setOrderPendingUpsell(true);
            }

            ResotreOrderManager.setCheckoutClicked(true);

            MDSelfInkCacheManager.getInstance();
            PersistData data = PersistData.instance();
            // Stores true persistently under "hasHCPCUShown" after MDSelfInkStampAddPrefix
            // prefixes it, keeping the stamp flag apart from the holiday card's own.
            data.putBoolean(MDSelfInkStampAddPrefix.getInstance().addPrefix("hasHCPCUShown"), true);
            // Records the holiday id with the value 4, as the holiday branch does through
            // setLastClicked.
            MDSelfInkCacheManager.getInstance().recordChoice(MDHolidayCardTemplateManager.getHolidayId(), 4);
            applyScreenSize();
            int w = designWidth;
            int h = designHeight;
            if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                // Small screen device, load low res version.
                w /= 2;
                h /= 2;
            }
            // Same size rules as the holiday branch, but with no fallback drawable id.
            MDResourceHelper.getInstance().loadImageForDensity(SelfInkStampPriceTable.getPcu_infoImageUrl(),
                    new FPImageSize(w, h), fullScreenImage, -1, null);
            controlsLayout.setVisibility(View.VISIBLE);
            String bannerAUrl = SelfInkStampPriceTable.getBannerAUrl();
            // No banner work at all when the table has no banner URL.
            if(!TextUtils.isEmpty(bannerAUrl)){
                // Replaces the "%@" marker with "_welcome". For example, "banner%@.png" becomes
                // "banner_welcome.png", which then takes the image path below.
                String url = bannerAUrl.replace("%@", "_welcome");
                // The suffix test is case-sensitive, so a URL ending in "JPG" goes to
                // loadBannerUrl instead of being loaded as an image.
                if(url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
                    bannerImage.setVisibility(View.VISIBLE);
                    MDResourceHelper.getInstance().loadImageForDensity(url, new FPImageSize(1500, 311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                            fitImageView(bitmap, bannerImage);
                        }
                    });
                }else{
                    // Both banner views are hidden before the fetch. loadBannerUrl can only hide
                    // views, never show them.
                    bannerImage.setVisibility(View.GONE);
                    bannerNoMarginImage.setVisibility(View.GONE);
                    loadBannerUrl(url);
                }
            }
            Button btn = (Button)controlsLayout.findViewById(R.id.button_personalize);

            // Replaces the layout's button label with the ink-stamp label before the colour
            // settings are applied.
            btn.setText(R.string.TEXT_PERSONALIZE_INK_STAMP);
            // set button background color
            if (!TextUtils.isEmpty(SelfInkStampPriceTable.getPcu_welcome_btn_color())) {
                ViewCompat.setBackgroundTintList(btn,
                        ColorStateList.valueOf(ColorUtil.colorWithHexString(SelfInkStampPriceTable.getPcu_welcome_btn_color())));
            }
            if (!TextUtils.isEmpty(SelfInkStampPriceTable.getPcu_welcome_btn_text_color())) {
                btn.setTextColor(ColorUtil.colorWithHexString(SelfInkStampPriceTable.getPcu_welcome_btn_text_color()));
            }

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPFullScreenImageActivity.this.finish();
                }
            });
            noThanksText = (TextView)controlsLayout.findViewById(R.id.txt_nothanks);
            if (!TextUtils.isEmpty(SelfInkStampPriceTable.getPcu_welcome_no_thanks_color())) {
                noThanksText.setTextColor(ColorUtil.colorWithHexString(SelfInkStampPriceTable.getPcu_welcome_no_thanks_color()));
            }
            noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noThanksText.getPaint().setAntiAlias(true);
            noThanksText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });

            // Same dialog conditions as the holiday branch, using the stamp cache's dialog.
            if(!fromMyDeals && comeFrom != COME_FROM.LEFT_DRAWER) {
                if (MDUpsellFrom.isNormal(UpsellManager.getUpsellFrom())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<String> h = SelfInkStampPriceTable.getPriceTableHolidays();
                            String firstH = SelfInkStampPriceTable.getFirstAPIHoliday(h);
                            MDSelfInkCacheManager.getInstance().showPCUAlertDialog(FPFullScreenImageActivity.this, firstH);
                        }
                    });
                }
            }

        }else if(sourceScreen == 2 || sourceScreen == 3 || sourceScreen == 4 || sourceScreen == 5 || sourceScreen == 6 ||
                sourceScreen == 8 || sourceScreen == 9 || sourceScreen == 10 || sourceScreen == 11 || sourceScreen == 12 ||
                sourceScreen == 20 || sourceScreen == 21 || sourceScreen == 13 || sourceScreen == 14 || sourceScreen == 15
                || sourceScreen == 16 || sourceScreen == 18 || sourceScreen == 7 || sourceScreen == 17 || sourceScreen == 22) {// product upsell screens
            // Every product layout reads productInfo. Without it the screen finishes, and the
            // return stops onCreate here, because finish() alone would not end the method.
            if(UpsellManager.getInstance().productInfo == null){
                finish();
                return;
            }

            View root = findViewById(R.id.frame_layout);
            root.setBackgroundColor(0xFDFDFE);

            personalizeButton = (TextCapWordsButton)controlsLayout.findViewById(R.id.button_personalize);
            // Turns off word capitalisation of the button label for NL, BE and FR, and for Spanish
            // in the US.
            if (Localize.isNL() || Localize.isBE() || Localize.isFR()) {
                personalizeButton.setTextCapWords(false);
            }
            else if (Localize.isUS() && Localize.isLaunguageES()) {
                personalizeButton.setTextCapWords(false);
            }
            personalizeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // gotoPus receives sourceScreen so the next screen knows which product was
                    // shown. finish() then removes this screen from the back stack.
                    UpsellManager.getInstance().gotoPus(FPFullScreenImageActivity.this, false, sourceScreen);
                    finish();
                }
            });
            noThanksText = (TextView)controlsLayout.findViewById(R.id.txt_nothanks);
            // Colours the no-thanks text only if there is a SKU list with at least one entry whose
            // no-thanks colour is non-empty.
            if (UpsellManager.getInstance().productInfo.getSkus() != null &&
                    !UpsellManager.getInstance().productInfo.getSkus().isEmpty() &&
                    !TextUtils.isEmpty(UpsellManager.getInstance().productInfo.getSkus().get(0).getNoThanksColor())) {
                noThanksText.setTextColor(ColorUtil.colorWithHexString(UpsellManager.getInstance().productInfo.getSkus().get(0).getNoThanksColor()));
            }
            noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            noThanksText.getPaint().setAntiAlias(true);
            noThanksText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeScreen();
                }
            });
            // Cases 17, 18, 16, 15, 14, 13 and 9 to 21 lay out their product inline; the other
            // products call a setup method. The SKU button overrides after the switch apply to all
            // of them except case 2.
            switch (sourceScreen) {
                case 17:
                        // Case 17 shows only the background and the margin-less banner, with no
                        // photo preview. It therefore never calls loadPhotoPreview or stops the
                        // creation trace.
                        fullScreenImage.setVisibility(View.VISIBLE);
                        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                        // The qualifier picks the design size. 0 gives 1536x2048, 2 gives
                        // 1440x2960, and any other value gives 750x1334, matching applyScreenSize.
                        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                        if (qualifier == 0) {
                            designWidth = 1536;
                            designHeight = 2048;
                        }
                        else if (qualifier == 2) {
                            designWidth = 1440;
                            designHeight = 2960;
                        }
                        else {
                            designWidth = 750;
                            designHeight = 1334;
                        }
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                        params.width = DeviceUtil.getScreenWidth(this);
                        // Height follows the design aspect ratio at screen width. A 1080-pixel
                        // screen with a 750x1334 design gives 1334*1080/750 = 1920 after integer
                        // division.
                        params.height = designHeight * params.width / designWidth;
                        fullScreenImage.setLayoutParams(params);
                        int w = designWidth;
                        int h = designHeight;
                        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                            // Small screen device, load low res version.
                            w /= 2;
                            h /= 2;
                        }

                        // On 3:4 tablets the background is center-cropped instead of using the
                        // layout's scale type.
                        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        bannerImage.setVisibility(View.GONE);
                        bannerNoMarginImage.setVisibility(View.VISIBLE);
                        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerNoMarginImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                                fitImageView(bitmap, bannerNoMarginImage);
                            }
                        });
                        photoView.setVisibility(View.GONE);
                        // Loaded without a listener, so nothing is layered over the background.
                        MDResourceHelper.getInstance().loadImageForDensity(imgURL, new FPImageSize(w, h), fullScreenImage, -1, null);

                        // This label and the tint below are replaced by the first SKU's button
                        // colour and welcome name after the switch, when those are non-empty.
                        personalizeButton.setText(R.string.TXT_GET_MY_FREE_TILE);
                        // set button background color
                        ViewCompat.setBackgroundTintList(personalizeButton,
                                ContextCompat.getColorStateList(this, R.color.btn_default_holo_light_color));
                    break;
                // Case 18 repeats case 17's layout with a different label and no tint change.
                case 18:
                    fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                    if (qualifier == 0) {
                        designWidth = 1536;
                        designHeight = 2048;
                    } else if (qualifier == 2) {
                        designWidth = 1440;
                        designHeight = 2960;
                    } else {
                        designWidth = 750;
                        designHeight = 1334;
                    }
                    params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth(this);
                    params.height = designHeight * params.width / designWidth;
                    fullScreenImage.setLayoutParams(params);
                    w = designWidth;
                    h = designHeight;
                    if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                        // Small screen device, load low res version.
                        w /= 2;
                        h /= 2;
                    }

                    if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                        fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    bannerImage.setVisibility(View.GONE);
                    bannerNoMarginImage.setVisibility(View.VISIBLE);
                    MDResourceHelper.getInstance().loadImageForDensity(banner, new FPImageSize(1500, 311), bannerNoMarginImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                            fitImageView(bitmap, bannerNoMarginImage);
                        }
                    });
                    photoView.setVisibility(View.GONE);
                    MDResourceHelper.getInstance().loadImageForDensity(imgURL, new FPImageSize(w, h), fullScreenImage, -1, null);

                    personalizeButton.setText(R.string.TXT_MAKE_BLANKET);
                    break;
                // Case 16 (magnet) chooses cellRects instead of photoRect and fills several pieces
                // instead of photoView.
                case 16:
                    fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                    if (qualifier == 0) {
                        designWidth = 1536;
                        designHeight = 2048;
                        photoInsets = magnetInsetsDefault;
                        cellRects = magnetRectsDefault;
                    } else if (qualifier == 2) {
                        designWidth = 1440;
                        designHeight = 2960;
                        photoInsets = magnetInsetsLarge;
                        cellRects = magnetRectsLarge;
                    } else {
                        designWidth = 750;
                        designHeight = 1334;
                        photoInsets = magnetInsetsSmall;
                        cellRects = magnetRectsSmall;
                    }
                    params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth(this);
                    params.height = designHeight * params.width / designWidth;
                    fullScreenImage.setLayoutParams(params);
                    w = designWidth;
                    h = designHeight;
                    if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                        // Small screen device, load low res version.
                        w /= 2;
                        h /= 2;
                    }

                    if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                        fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    // An image suffix shows bannerImage. Any other banner value hides it and goes
                    // through loadBannerUrl. banner must be non-null here, since endsWith is
                    // called on it directly.
                    if(banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
                        bannerImage.setVisibility(View.VISIBLE);
                        MDResourceHelper.getInstance().loadImageForDensity(banner, new FPImageSize(1500, 311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                                fitImageView(bitmap, bannerImage);
                            }
                        });
                    }else{
                        bannerImage.setVisibility(View.GONE);
                        loadBannerUrl(banner);
                    }

                    // Captured before the load so the callback uses the same scale. A 1080-pixel
                    // screen with a 1536x2048 design gives 1080/1536 = 0.703125.
                    float width_ratio = params.width * 1.0f / designWidth;
                    photoView.setVisibility(View.GONE);
                    pieceFrameLayout.setVisibility(View.VISIBLE);

                    MDResourceHelper.getInstance().loadImageForDensity(imgURL, new FPImageSize(w, h), fullScreenImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                            // one photo piece per magnet cell
                            for (Rect cellRect : cellRects) {
                                // A new piece is added to pieceFrameLayout for every cell each
                                // time this callback runs.
                                CustomPhotoView piece = new CustomPhotoView(FPFullScreenImageActivity.this);
                                pieceFrameLayout.addView(piece);
                                // Each piece uses firstCartItem() and the current rotation, which
                                // is 0 in this case. loadPhotoPreview therefore runs, and stops
                                // the creation trace, once per cell.
                                loadPhotoPreview(width_ratio, rotation, cellRect, firstCartItem(), piece, FPFullScreenImageActivity.this, photoInsets);
                            }
                        }
                    });

                    personalizeButton.setText(R.string.TXT_MAKE_MY_MAGNET);
                    // set button background color
                    ViewCompat.setBackgroundTintList(personalizeButton,
                            ContextCompat.getColorStateList(this, R.color.btn_default_orange_color));
                    break;
                // Case 15 (puzzle) sets rotation to -12 in every size and stores the cell rects.
                // Only photoRect is handed to loadProductImage.
                case 15:

                        fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                    if (qualifier == 0) {
                        designWidth = 1536;
                        designHeight = 2048;
                        photoRect = puzzleRectDefault;
                        photoInsets = puzzleInsetsDefault;
                        rotation = -12.0f;
                        cellRects = puzzleRectsDefault;
                    } else if (qualifier == 2) {
                        designWidth = 1440;
                        designHeight = 2960;
                        photoRect = puzzleRectLarge;
                        photoInsets = puzzleInsetsLarge;
                        rotation = -12.0f;
                        cellRects = puzzleRectsLarge;
                    } else {
                        designWidth = 750;
                        designHeight = 1334;
                        photoRect = puzzleRectSmall;
                        photoInsets = puzzleInsetsSmall;
                        rotation = -12.0f;
                        cellRects = puzzleRectsSmall;
                    }
                        params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                        params.width = DeviceUtil.getScreenWidth(this);
                        params.height = designHeight * params.width / designWidth;
                        fullScreenImage.setLayoutParams(params);
                        w = designWidth;
                        h = designHeight;
                        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                            // Small screen device, load low res version.
                            w /= 2;
                            h /= 2;
                        }

                        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        bannerImage.setVisibility(View.GONE);
                        bannerNoMarginImage.setVisibility(View.VISIBLE);
                        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerNoMarginImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                                fitImageView(bitmap, bannerNoMarginImage);
                            }
                        });
                        photoView.setVisibility(View.VISIBLE);
                        // Uses the first cart item even if it is a tote. The grocery, journal and
                        // canvas cases prefer a non-tote item instead.
                        loadProductImage(imgURL, w, h, firstCartItem(), params);

                        personalizeButton.setText(R.string.TXT_MAKE_MY_PUZZLE);
                    break;

                // Case 14 (grocery) uses the grocery tables and the margin-less banner, and
                // prefers a non-tote cart item.
                case 14:

                        fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                    if (qualifier == 0) {
                        designWidth = 1536;
                        designHeight = 2048;
                        photoRect = groceryRectDefault;
                        photoInsets = groceryInsetsDefault;
                    } else if (qualifier == 2) {
                        designWidth = 1440;
                        designHeight = 2960;
                        photoRect = groceryRectLarge;
                        photoInsets = groceryInsetsLarge;
                    } else {
                        designWidth = 750;
                        designHeight = 1334;
                        photoRect = groceryRectSmall;
                        photoInsets = groceryInsetsSmall;
                    }
                    params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth(this);
                    params.height = designHeight * params.width / designWidth;
                    fullScreenImage.setLayoutParams(params);
                    w = designWidth;
                    h = designHeight;
                    if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                        // Small screen device, load low res version.
                        w /= 2;
                        h /= 2;
                    }

                    if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                        fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    bannerImage.setVisibility(View.GONE);
                    bannerNoMarginImage.setVisibility(View.VISIBLE);
                    MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerNoMarginImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                            fitImageView(bitmap, bannerNoMarginImage);
                        }
                    });
                        photoView.setVisibility(View.VISIBLE);
                        loadProductImage(imgURL, w, h, preferredCartItem(), params);

                        personalizeButton.setText(R.string.TXT_MAKE_MY_GROCERY);
                    break;

                // Case 13 (journal) follows the grocery layout with the journal tables and label.
                case 13:

                        fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                    if (qualifier == 0) {
                        designWidth = 1536;
                        designHeight = 2048;
                        photoRect = journalRectDefault;
                        photoInsets = journalInsetsDefault;
                    } else if (qualifier == 2) {
                        designWidth = 1440;
                        designHeight = 2960;
                        photoRect = journalRectLarge;
                        photoInsets = journalInsetsLarge;
                    } else {
                        designWidth = 750;
                        designHeight = 1334;
                        photoRect = journalRectSmall;
                        photoInsets = journalInsetsSmall;
                    }
                    params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth(this);
                    params.height = designHeight * params.width / designWidth;
                    fullScreenImage.setLayoutParams(params);
                    w = designWidth;
                    h = designHeight;
                    if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                        // Small screen device, load low res version.
                        w /= 2;
                        h /= 2;
                    }

                    if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                        fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    bannerImage.setVisibility(View.GONE);
                    bannerNoMarginImage.setVisibility(View.VISIBLE);
                    MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerNoMarginImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                            fitImageView(bitmap, bannerNoMarginImage);
                        }
                    });
                        photoView.setVisibility(View.VISIBLE);
                        loadProductImage(imgURL, w, h, preferredCartItem(), params);

                        personalizeButton.setText(R.string.TXT_MAKE_MY_JOURNAL);
                    break;

                case 11:
                    break;

                case 12:

                        // Cases 12, 10, 8, 7, 6, 5, 4, 3, 2 and 22 each delegate to one setup
                        // method; case 6 calls setupPoster, which reuses the mug tables.
                        setupOrnament();
                    break;

                case 10:

                        setupMug();
                    break;

                // Case 9 (canvas) always shows bannerImage and loads the banner as an image, with
                // no suffix test.
                case 9:

                    fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                        if (qualifier == 0) {
                            designWidth = 1536;
                            designHeight = 2048;
                            photoRect = canvasRectDefault;
                            photoInsets = canvasInsetsDefault;
                        } else if (qualifier == 2) {
                            designWidth = 1440;
                            designHeight = 2960;
                            photoRect = canvasRectLarge;
                            photoInsets = canvasInsetsLarge;
                        } else {
                            designWidth = 750;
                            designHeight = 1334;
                            photoRect = canvasRectSmall;
                            photoInsets = canvasInsetsSmall;
                        }
                        params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                        params.width = DeviceUtil.getScreenWidth(this);
                        params.height = designHeight * params.width / designWidth;
                        fullScreenImage.setLayoutParams(params);
                        w = designWidth;
                        h = designHeight;
                        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                            // Small screen device, load low res version.
                            w /= 2;
                            h /= 2;
                        }

                        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }

                        bannerImage.setVisibility(View.VISIBLE);
                        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                                fitImageView(bitmap, bannerImage);
                            }
                        });
                        photoView.setVisibility(View.VISIBLE);
                        // The background's load callback starts the preview into photoRect with
                        // the canvas insets chosen above.
                        loadProductImage(imgURL, w, h, preferredCartItem(), params);

                        personalizeButton.setText(R.string.TXT_CREATE_MY_CANVAS);
                    break;

                case 8:

                        setupEasel();
                    break;

                case 7:

                        setupTote();
                    break;

                case 6:

                        setupPoster();
                    break;

                case 5:

                        setupFrame();
                    break;

                case 4:

                        setupPlate();
                    break;

                case 3:

                        setupPillow();
                    break;

                case 2:

                        setupTshirt();
                    break;

                // Cases 20 and 21 share the wooden-heart layout, label and blue tint.
                case 20:
                case 21:
                    fullScreenImage.setVisibility(View.VISIBLE);
                    imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
                    banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
                    qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
                    if (qualifier == 0) {
                        designWidth = 1536;
                        designHeight = 2048;
                        photoRect = woodenHeartRectDefault;
                        photoInsets = woodenHeartInsetsDefault;
                    } else if (qualifier == 2) {
                        designWidth = 1440;
                        designHeight = 2960;
                        photoRect = woodenHeartRectLarge;
                        photoInsets = woodenHeartInsetsLarge;
                    } else {
                        designWidth = 750;
                        designHeight = 1334;
                        photoRect = woodenHeartRectSmall;
                        photoInsets = woodenHeartInsetsSmall;
                    }
                    params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
                    params.width = DeviceUtil.getScreenWidth(this);
                    params.height = designHeight * params.width / designWidth;
                    fullScreenImage.setLayoutParams(params);
                    w = designWidth;
                    h = designHeight;
                    if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                        // Small screen device, load low res version.
                        w /= 2;
                        h /= 2;
                    }

                    if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
                        fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    if(banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
                        bannerImage.setVisibility(View.VISIBLE);
                        MDResourceHelper.getInstance().loadImageForDensity(banner, new FPImageSize(1500, 311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                            @Override
                            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                                fitImageView(bitmap, bannerImage);
                            }
                        });
                    }else{
                        // Both banner views are hidden before the non-image fetch, as in the stamp
                        // branch.
                        bannerImage.setVisibility(View.GONE);
                        bannerNoMarginImage.setVisibility(View.GONE);
                        loadBannerUrl(banner);
                    }

                    photoView.setVisibility(View.VISIBLE);
                    loadProductImage(imgURL, w, h, preferredCartItem(), params);

                    personalizeButton.setText(R.string.TXT_MAKE_MY_WOODEN_HEART);
                    // set button background color
                    ViewCompat.setBackgroundTintList(personalizeButton,
                            ContextCompat.getColorStateList(this, R.color.btn_woodenheart_blue_color));
                    break;

                case 22:
                    setupMask();
                    break;
                default:
                    applyScreenSize();
                    break;
            }
            // Applies the first SKU's button colour and welcome name over whatever the case set.
            // An empty value leaves the case's choice in place.
            if (UpsellManager.getInstance().productInfo.getSkus() != null && !UpsellManager.getInstance().productInfo.getSkus().isEmpty()) {
                // The t-shirt screen (case 2) keeps its own label and tint.
                if (sourceScreen != 2) { //tshirt screen
                    String btnColor = UpsellManager.getInstance().productInfo.getSkus().get(0).getButtonColor();
                    if (!TextUtils.isEmpty(btnColor)) {
                        int color = ColorUtil.colorWithHexString(btnColor);
                        ViewCompat.setBackgroundTintList(personalizeButton, ColorStateList.valueOf(color));
                    }
                    String welcomeBtnName = UpsellManager.getInstance().productInfo.getSkus().get(0).getWelcomeButtonName();
                    if (!TextUtils.isEmpty(welcomeBtnName)) {
                        personalizeButton.setText(welcomeBtnName);
                    }
                }
            }

            // When the upsell origin is normal, the deals splash is shown at once, since this also
            // runs on the UI thread.
            if (MDUpsellFrom.isNormal(UpsellManager.getUpsellFrom())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyDealsHelper.getInstance().showMyDealsSplashScreen(FPFullScreenImageActivity.this, UpsellManager.getUpsellFrom());
                    }
                });
            }
            // Product screens mark the order as waiting for an upsell whatever comeFrom is, unlike
            // the welcome branches.
            UpsellManager.getInstance().setOrderPendingUpsell(true);

        }else {// no-thanks screen
            // No-thanks screen: sizes the image to the screen and hides the controls, so tapping
            // the image is the control this branch sets up.
            applyScreenSize();
            controlsLayout.setVisibility(View.INVISIBLE);

            int w,h;
            // Fixed load sizes independent of the qualifier: 375x667 on low-resolution devices,
            // 750x1334 otherwise.
            if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
                // Small screen device, load low res version.
                w = 375;
                h = 667;
            }
            else {
                w = 750;
                h = 1334;
            }
            // Every unmatched sourceScreen uses the holiday-card table's no-thanks image URL.
            MDResourceHelper.getInstance().loadImageForDensity(MDHolidayCardPriceTable.getPcu_nothanksImageUrl(), new FPImageSize(w, h), fullScreenImage, -1, null);
            fullScreenImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap goes through closeScreen, so it follows the same upsell-type and
                    // fromMyDeals rules as the no-thanks text.
                    closeScreen();
                }
            });
        }
    }

    @Override
    public final void onBackPressedV2() {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // recreate() rebuilds the activity, so onCreate runs again and lays the screen out from
        // scratch.
        recreate();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Closes any toast shown through CustomToast when this screen leaves the foreground.
        CustomToast.close();
    }

    @Override
    public final void onResume() {
        // The resume trace wraps only super.onResume; the start trace below wraps only
        // super.onStart.
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    public final void closeScreen() {
        // The upsell type is compared first with HOLIDAY_CARD and then, through a second call,
        // with STAMP. Any other type falls through to the fromMyDeals rule.
        MD_UPSELL_TYPE upsellType = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i();
        if (upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD) {
            // For the holiday card, a pcu holiday source opens the deals list instead of
            // finishing. The return keeps the code from also reaching finish().
            if (MDCardCacheManager.getInstance().getHolidaySource() == HolidaySource.pcu) {
                MyDealsHelper.getInstance().openMyDealsList(this, false);
                return;
            }
            finish();
            return;
        }
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i() == MD_UPSELL_TYPE.STAMP) {
            // Same rule for stamps, read from the stamp cache's holidaySource field.
            if (MDSelfInkCacheManager.getInstance().holidaySource == HolidaySource.pcu) {
                MyDealsHelper.getInstance().openMyDealsList(this, false);
                return;
            }
            finish();
            return;
        }
        // Other upsell types finish when opened from the deals list and open the list otherwise.
        if (fromMyDeals) {
            finish();
            return;
        }
        MyDealsHelper.getInstance().openMyDealsList(this, false);
    }

    /**
     * Scales a banner to screen width while keeping the bitmap's aspect ratio. A 1500x311 bitmap
     * on a 1080-pixel screen gets height 311*1080/1500 = 223 after integer division.
     */
    public final void fitImageView(Bitmap bmp, View imageView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // With a null bitmap the existing size is kept, but the params are still re-applied and
        // the scale type is still forced to FIT_XY.
        if (bmp != null) {
            params.width = DeviceUtil.getScreenWidth(this);
            params.height = bmp.getHeight() * DeviceUtil.getScreenWidth(this) / bmp.getWidth();
            // The top margin comes from productInfo only when smart crop is on; otherwise the
            // layout's margin stays.
            if(UpsellManager.getInstance().productInfo != null &&
                    UpsellManager.getInstance().productInfo.getSmartCrop()){
                params.topMargin = UpsellManager.getInstance().productInfo.getTopMargin();
            }
        }
        imageView.setLayoutParams(params);
        ((ImageView) imageView).setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Like the other setups, this expects productInfo and personalizeButton to be set already.
     * onCreate's product branch does both before it reaches the switch.
     */
    public final void setupEasel() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
            photoRect = easelRectDefault;
            photoInsets = easelInsetsDefault;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = easelRectLarge;
            photoInsets = easelInsetsLarge;
        }
        else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = easelRectSmall;
            photoInsets = easelInsetsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;

        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Same banner rule as case 16: an image suffix loads into bannerImage, anything else hides
        // it and calls loadBannerUrl.
        if(banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
            bannerImage.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                    fitImageView(bitmap, bannerImage);
                }
            });
        }else{
            bannerImage.setVisibility(View.GONE);
            loadBannerUrl(banner);
        }

        photoView.setVisibility(View.VISIBLE);
        // The load callback reads photoRect and photoInsets from the fields set above, so they
        // must stay unchanged until the background arrives.
        loadProductImage(imgURL, w, h, preferredCartItem(), params);

        personalizeButton.setText(R.string.TXT_CREATE_MY_EASEL);
    }

    /**
     * The t-shirt uses its own design sizes per qualifier: 936x1046, 1440x2400 and 750x1110,
     * unlike most products.
     */
    public final void setupTshirt() {

        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 936;
            designHeight = 1046;
            // The Us rect is chosen per locale, but the inset table is always the Us one.
            photoRect = Localize.isUS() ? tshirtRectUsDefault : tshirtRectDefault;
            photoInsets = tshirtInsetsUsDefault;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2400;
            photoRect = Localize.isUS() ? tshirtRectUsLarge : tshirtRectLarge;
            photoInsets = tshirtInsetsUsLarge;
        }
        else {
            designWidth = 750;
            designHeight = 1110;
            photoRect = Localize.isUS() ? tshirtRectUsSmall : tshirtRectSmall;
            photoInsets = tshirtInsetsUsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Always shows bannerImage and loads the banner as an image, with no suffix test.
        bannerImage.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                fitImageView(bitmap, bannerImage);
            }
        });

        photoView.setVisibility(View.VISIBLE);
        // Prefers a non-tote cart item for the t-shirt preview.
        loadProductImage(imgURL,w,h,preferredCartItem(),params);

        personalizeButton.setText(getString(R.string.TXT_MAKE_MY_TSHIRT));
    }

    /**
     * Pillow setup. It differs from the t-shirt flow in its tables and in using firstCartItem,
     * which may be a tote.
     */
    public final void setupPillow() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
            photoRect = pillowRectDefault;
            photoInsets = pillowInsetsDefault;
        } else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = pillowRectLarge;
            photoInsets = pillowInsetsLarge;
        } else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = pillowRectSmall;
            photoInsets = pillowInsetsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        bannerImage.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                fitImageView(bitmap, bannerImage);
            }
        });

        photoView.setVisibility(View.VISIBLE);
        loadProductImage(imgURL, w, h, firstCartItem(), params);

        personalizeButton.setText(getString(R.string.TXT_MAKE_MY_PILLOW));
    }

    /**
     * Mask setup, identical to setupPillow apart from the mask tables and the label.
     */
    private void setupMask() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
            photoRect = maskRectDefault;
            photoInsets = maskInsetsDefault;
        } else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = maskRectLarge;
            photoInsets = maskInsetsLarge;
        } else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = maskRectSmall;
            photoInsets = maskInsetsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        bannerImage.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                fitImageView(bitmap, bannerImage);
            }
        });

        photoView.setVisibility(View.VISIBLE);
        loadProductImage(imgURL, w, h, firstCartItem(), params);

        personalizeButton.setText(getString(R.string.TXT_MAKE_MASK));
    }

    /**
     * Plate setup. The banner handling differs from the other setups: bannerImage visibility is
     * not changed before an image load, and empty banners are skipped.
     */
    public final void setupPlate() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1592;
            designHeight = 2123;
            photoRect = plateRectDefault;
            photoInsets = plateInsetsDefault;
        } else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = plateRectLarge;
            photoInsets = plateInsetsLarge;
        } else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = plateRectSmall;
            photoInsets = plateInsetsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // Guards against a null or empty banner before the suffix test, so neither branch runs in
        // that case.
        if (!TextUtils.isEmpty(banner)) {
            if (banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                        fitImageView(bitmap, bannerImage);
                    }
                });
            }
            else {
                JallaTorAPI api = JallaTorAPI.getsInstance();
                // Unlike loadBannerUrl, this callback hides only bannerImage. A non-null body
                // changes nothing, because the content is not read.
                Callback<JSONObject> callback = new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        if (response.body() == null) {
                            bannerImage.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                        bannerImage.setVisibility(View.GONE);
                    }
                };
                Call<JSONObject> contentFromUrl = JallaTorAPI.getService().getContentFromUrl(banner);
                // The request is enqueued only when the service returned a Call; otherwise no
                // callback runs and the banner stays as it is.
                if (contentFromUrl != null) {
                    contentFromUrl.enqueue(callback);
                }
            }
        }

        photoView.setVisibility(View.VISIBLE);
        loadProductImage(imgURL, w, h, firstCartItem(), params);

        personalizeButton.setText(getString(R.string.TXT_MAKE_MY_PLATE));
    }

    /**
     * Frame setup. It loads the background with its own options at 1.5 times the usual size, then
     * starts the preview from its own callback instead of loadProductImage.
     */
    public final void setupFrame() {

        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1592;
            designHeight = 2123;
            photoRect = frameRectDefault;
            photoInsets = frameInsetsDefault;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = frameRectLarge;
            photoInsets = frameInsetsLarge;
        }
        else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = frameRectSmall;
            photoInsets = frameInsetsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);

        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        bannerImage.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                fitImageView(bitmap, bannerImage);
            }
        });

        photoView.setVisibility(View.VISIBLE);
        // Chosen once, before the load, so the callback lays out the item that was preferred at
        // setup time.
        final Cart.CartItem cartItem = preferredCartItem();
        // Design-to-view ratio. On a 1080-pixel screen with the 1592x2123 default design it is
        // 1080/1592 ≈ 0.678.
        final float ratio = params.width * 1.0f / designWidth;
        // Options for the frame background: no downsampling and full ARGB_8888 colour, with
        // memory-only caching.
        FPDisplayImageOptions.Builder optionBuilder = new FPDisplayImageOptions.Builder();
        optionBuilder.cacheInMemory = true;
        optionBuilder.cacheOnDisk = false;
        optionBuilder.imageScaleType = FPImageScaleType.NONE;
        optionBuilder.bitmapConfig = Bitmap.Config.ARGB_8888;
        optionBuilder.considerExifParams = true;
        FPDisplayImageOptions options = optionBuilder.build();
        // Requests 1.5 times the design size, so a 1592x2123 design asks for 2388x3184, since
        // 3184.5 is truncated.
        FPImageSize size = new FPImageSize((int)(w * 1.5f), (int)(h * 1.5f));
        // Uses loadImage with the options above instead of loadImageForDensity, and passes -1 as
        // the drawable id like the other loads.
        MDResourceHelper.getInstance().loadImage(imgURL, size, fullScreenImage, -1, options, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                loadPhotoPreview(ratio, rotation, photoRect, cartItem, photoView, FPFullScreenImageActivity.this, photoInsets);
            }
        });
        personalizeButton.setText(getString(R.string.TXT_FRAME_MY_PHOTO));
    }

    /**
     * Sizes and configures one preview view. mdToSrcRatio turns design pixels into view pixels,
     * sideOffset widens the rect before scaling, and getMDHeight chooses between the SKU's real
     * size and a unit placeholder size.
     */
    public static void layoutPhotoView(final Cart.CartItem cartItem, final CustomPhotoView photoView, float mdToSrcRatio, Rect rect, int[] insets, float rotation, final PointF sideOffset, Bitmap bitmap, boolean getMDHeight) {

        ArrayList mdskuInfos = UpsellManager.getInstance().productInfo.getSkus();
        // Reads the first SKU of productInfo. The list must hold at least one entry, because
        // get(0) throws on an empty list.
        MDProductFactory.MDSKUInfo skuInfo = (MDProductFactory.MDSKUInfo) mdskuInfos.get(0);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        // A view that has no layout params yet gets new wrap-content FrameLayout params, whose
        // size is overwritten right after.
        if (params == null) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // The view size is the offset rect scaled to view pixels. The small canvas rect of 427 by
        // 532 at a 1.44 ratio becomes 614 by 766 with a zero offset.
        params.width = (int)((rect.width() + sideOffset.x) * mdToSrcRatio);
        params.height = (int)((rect.height() + sideOffset.y) * mdToSrcRatio);
        params.leftMargin = (int) com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.A(sideOffset.x, 2.0F, rect.left, mdToSrcRatio);
        params.topMargin = (int) com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.A(sideOffset.y, 2.0F, rect.top, mdToSrcRatio);

        photoView.setLayoutParams(params);

        BaseSizeTypesHelper.SizeTypeDescription sizeTypeDescription;
        // With getMDHeight false, the size description comes from the SKU's width and height
        // strings. For example, width "8" and height "10" pass 80, 8, 10, 8.0 and 10.0 along with
        // the size label.
        if (!getMDHeight) {
            String sizeLabel = skuInfo.getSizeLabel();
            // Float.valueOf requires numeric strings: a non-numeric width or height throws
            // NumberFormatException, and a null one throws NullPointerException.
            float mdTargetWidth = Float.valueOf(skuInfo.getWidth());

           sizeTypeDescription = BaseSizeTypesHelper.createSizeDescription(sizeLabel,
                   (int) (Float.valueOf(skuInfo.getHeight()).floatValue() * mdTargetWidth),
                   Math.round(Float.valueOf(skuInfo.getWidth()).floatValue()), Math.round(Float.valueOf(skuInfo.getHeight()).floatValue()),
                   Float.valueOf(skuInfo.getWidth()).floatValue(), Float.valueOf(skuInfo.getHeight()).floatValue(),
                   105);

        }
        else {

            // With getMDHeight true, every dimension in the description is 1 and the name is
            // empty.
            sizeTypeDescription = BaseSizeTypesHelper.createSizeDescription("", 1,
                    "1", "1", 1.0f, 1.0f,
                    105);
        }

        float targetWidth = sizeTypeDescription.width;
        float targetHeight = sizeTypeDescription.height;

        // The edit helper is built from the description's name, the target size, the view size in
        // pixels and the bitmap's dimensions. cartItem must therefore be non-null.
        UpsellPhotoEditHelper layoutHelper = cartItem.createUpsellEditHelper(sizeTypeDescription.name, new SizeF(targetWidth,
                        targetHeight), new SizeF(params.width, params.height),
                new PhotoEditHelperBase.BitmapObject(bitmap.getWidth(), bitmap.getHeight(), 4));

        // scale the insets to the view size
        float[] corrected_insets = new float[insets.length];
        for (int i = 0; i < insets.length; i++) {
            // Each inset is scaled to view pixels. For example, the default pillow inset 180 at
            // 1080/1536 = 0.703125 becomes 126.5625.
            corrected_insets[i] = insets[i] * mdToSrcRatio;
        }

        // The frame rect starts at 0,0 because it is in the view's own coordinates. The view's
        // position comes from the margins set above.
        photoView.setupFrameMode(layoutHelper,bitmap,new RectF(0,0,params.width,params.height),rotation,corrected_insets);
    }

    /**
     * Loads the cart item's preview at the size the rect will occupy on screen, then lays it out
     * once the load completes. cartItem must be non-null, since its preview field is read
     * directly.
     */
    public static void loadPhotoPreview(float mdToSrcRatio, float rotation, final Rect r, final Cart.CartItem cartItem, final CustomPhotoView photoView, final FPFullScreenImageActivity ctx, final int[] insets) {

        // The request size is the rect scaled to view pixels. A 427 by 532 rect at a 1.44 ratio
        // asks for 614 by 766.
        FPImageSize size = new FPImageSize((int)(r.width() * mdToSrcRatio), (int)(r.height() * mdToSrcRatio));
        // The target carries only the requested size and the photo view's scale type. The loaded
        // bitmap reaches layoutPhotoView through onLoadingComplete.
        FPNonViewAware imageAware = new FPNonViewAware(size, FPViewScaleType.fromImageView(photoView));
        // Uses the shared RGB_565 options that onCreate built, so onCreate must finish building
        // them before any preview load starts.
        FPImageLoader.getInstance().displayAwareImage(cartItem.preview, imageAware,ctx.imageOptions, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String linkName, View view, Bitmap bitmap) {
                // Preview layouts always use a zero side offset and the SKU's real size.
                layoutPhotoView(cartItem,photoView,mdToSrcRatio,r,insets,rotation,new PointF(0,0),bitmap, false);
            }
        });
        // Runs right after the load is queued, not after it finishes. Magnet screens reach it once
        // per cell.
        ctx.stopOnCreateTrace();
    }

    /**
     * Tote setup. Both the rect tables and the cart item are chosen by locale.
     */
    public final void setupTote() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();

        // US locales use the Us tote tables; the qualifier then picks the size within each group.
        if (Localize.isUS()) {
            int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
            if (qualifier == 0) {
                designWidth = 1536;
                designHeight = 2048;
                photoRect = toteRectUsDefault;
                photoInsets = toteInsetsUsDefault;
            }
            else if (qualifier == 2) {
                designWidth = 1440;
                designHeight = 2960;
                photoRect = toteRectUsLarge;
                photoInsets = toteInsetsUsLarge;
            }
            else {
                designWidth = 750;
                designHeight = 1334;
                photoRect = toteRectUsSmall;
                photoInsets = toteInsetsUsSmall;
            }
        }
        else {
            int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
            if (qualifier == 0) {
                designWidth = 1536;
                designHeight = 2048;
                photoRect = toteRectDefault;
                photoInsets = toteInsetsDefault;
            }
            else if (qualifier == 2) {
                designWidth = 1440;
                designHeight = 2960;
                photoRect = toteRectLarge;
                photoInsets = toteInsetsLarge;
            }
            else {
                designWidth = 750;
                designHeight = 1334;
                photoRect = toteRectSmall;
                photoInsets = toteInsetsSmall;
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        bannerImage.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                fitImageView(bitmap, bannerImage);
            }
        });

        photoView.setVisibility(View.VISIBLE);
        // Starts from the first cart item, then looks for a matching tote: UK and IE want
        // isUkToteItem, other locales isToteItem. If none matches, the first item stays. An empty
        // cart leaves null.
        Cart.CartItem cartItem = null;
        if (Cart.getInstance().getItems() != null && !Cart.getInstance().getItems().isEmpty()) {
            cartItem = Cart.getInstance().getItems().get(0);
            if (Localize.isUK() || Localize.isIE()) {
                List<Cart.CartItem> items = Cart.getInstance().getItems();
                for(Cart.CartItem item : items){
                    if(item.isUkToteItem()) {
                        cartItem = item;
                        break;
                    }
                }
            }
            else {
                List<Cart.CartItem> items = Cart.getInstance().getItems();
                for (Cart.CartItem item : items) {
                    if (item.isToteItem()) {
                        cartItem = item;
                        break;
                    }
                }
            }
        }

        // A null cartItem from an empty cart is passed straight through to loadProductImage.
        loadProductImage(imgURL,w, h, cartItem, params);
        personalizeButton.setText(R.string.TXT_MAKE_MY_TOTE);
    }

    /**
     * Poster setup. It reads the mug rect and inset tables, so the poster photo sits where the mug
     * photo does.
     */
    public final void setupPoster() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();

        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
            photoRect = mugRectDefault;
            photoInsets = mugInsetsDefault;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = mugRectLarge;
            photoInsets = mugInsetsLarge;
        }
        else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = mugRectSmall;
            photoInsets = mugInsetsSmall;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        bannerImage.setVisibility(View.VISIBLE);
        MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                fitImageView(bitmap, bannerImage);
            }
        });

        photoView.setVisibility(View.VISIBLE);
        loadProductImage(imgURL, w, h, preferredCartItem(), params);

        personalizeButton.setText(R.string.TXT_MAKE_MY_POSTER);
    }

    public final void setupMug() {
        // Sends a mug tracking call for the welcome page. Both handlers are empty, so the outcome
        // does not affect this screen.
        final JallaTorAPI api = JallaTorAPI.getsInstance();
        api.trackMugs("welcome_page", new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject response) {
            }

            @Override
            public void handleError(JSONObject response) {
            }
        });

        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();

        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
            photoRect = mugRectDefault;
            photoInsets = mugInsetsDefault;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = mugRectLarge;
            photoInsets = mugInsetsLarge;
        }
        else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = mugRectSmall;
            photoInsets = mugInsetsSmall;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // An image suffix shows the margin-less banner. Otherwise both banner views are hidden and
        // loadBannerUrl is called.
        if(banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
            bannerImage.setVisibility(View.GONE);
            bannerNoMarginImage.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImageForDensity(banner, new FPImageSize(1500, 311), bannerNoMarginImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                    fitImageView(bitmap, bannerNoMarginImage);
                }
            });
        }else{
            bannerImage.setVisibility(View.GONE);
            bannerNoMarginImage.setVisibility(View.GONE);
            loadBannerUrl(banner);
        }

        photoView.setVisibility(View.VISIBLE);
        loadProductImage(imgURL,w,h,preferredCartItem(),params);

        // The label comes from the first SKU's button text when a SKU list exists, falling back to
        // the mug label resource.
        ArrayList skuInfos = UpsellManager.getInstance().productInfo.getSkus();
        if (skuInfos != null && !skuInfos.isEmpty()) {
            personalizeButton.setText(((MDProductFactory.MDSKUInfo) skuInfos.get(0)).getButton());
        }
        else {
            personalizeButton.setText(R.string.TXT_MAKE_MY_MUG);
        }
    }

    /**
     * Loads the background and then starts the preview. The ratio is fixed from params.width at
     * call time, but rotation, photoRect and photoInsets are read from the fields when the
     * callback runs.
     */
    public final void loadProductImage(String imgURL, int w, int h, final Cart.CartItem cartItem, final FrameLayout.LayoutParams params) {
        final float ratio = params.width * 1.0f / designWidth;
        MDResourceHelper.getInstance().loadImageForDensity(imgURL, new FPImageSize(w, h), fullScreenImage, -1, new MDResourceHelper.OnImageLoadedListener() {
            @Override
            public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                loadPhotoPreview(ratio, rotation, photoRect, cartItem, photoView, FPFullScreenImageActivity.this, photoInsets);
            }
        });
    }

    /**
     * Ornament setup. Banner handling follows setupMug's suffix rule but uses bannerImage, and the
     * button gets a red tint.
     */
    public final void setupOrnament() {
        fullScreenImage.setVisibility(View.VISIBLE);
        String imgURL = UpsellManager.getInstance().productInfo.getBackgroundUrl();
        String banner = UpsellManager.getInstance().productInfo.getBannerUrlValue();

        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
            photoRect = ornamentRectDefault;
            photoInsets = ornamentInsetsDefault;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
            photoRect = ornamentRectLarge;
            photoInsets = ornamentInsetsLarge;
        }
        else {
            designWidth = 750;
            designHeight = 1334;
            photoRect = ornamentRectSmall;
            photoInsets = ornamentInsetsSmall;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
        int w = designWidth;
        int h = designHeight;
        if (DeviceUtil.isLowResolutionDevice(AppUtil.getApplication())) {
            // Small screen device, load low res version.
            w /= 2;
            h /= 2;
        }
        if (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceUtil.DeviceType.PAD_3x4) {
            fullScreenImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // A non-image banner hides both banner views before loadBannerUrl runs.
        if(banner.endsWith("jpg") || banner.endsWith("jpeg") || banner.endsWith("png")) {
            bannerImage.setVisibility(View.VISIBLE);
            MDResourceHelper.getInstance().loadImageForDensity(banner,new FPImageSize(1500,311), bannerImage, -1, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String linkName, View loadedView, Bitmap bitmap) {
                    fitImageView(bitmap, bannerImage);
                }
            });
        }else{
            bannerImage.setVisibility(View.GONE);
            bannerNoMarginImage.setVisibility(View.GONE);
            loadBannerUrl(banner);
        }

        photoView.setVisibility(View.VISIBLE);
        loadProductImage(imgURL, w, h, preferredCartItem(), params);

        personalizeButton.setText(R.string.TXT_MAKE_MY_ORNAMENT);

        // set button background color
        ViewCompat.setBackgroundTintList(personalizeButton,
                ContextCompat.getColorStateList(this, R.color.btn_ornament_red_color));
    }

    // loads the banner content when the banner url is not an image
    public final void loadBannerUrl(String bannerUrl){
        // A null or empty URL makes no request. Otherwise the fetched body is only checked for
        // null: a null body or a failed call hides bannerLayout and bannerNoMarginImage, and a
        // non-null body leaves them as they are.
        if(!TextUtils.isEmpty(bannerUrl)) {
            JallaTorAPI api = JallaTorAPI.getsInstance();
            Callback<JSONObject> callback = new Callback<JSONObject>() {
                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    if (response.body() == null) {
                        bannerLayout.setVisibility(View.GONE);
                        bannerNoMarginImage.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {
                    bannerLayout.setVisibility(View.GONE);
                    bannerNoMarginImage.setVisibility(View.GONE);
                }
            };
            Call<JSONObject> contentFromUrl = JallaTorAPI.getService().getContentFromUrl(bannerUrl);
            // Nothing is enqueued when the service returns no Call, so no callback runs and no
            // view is hidden.
            if (contentFromUrl != null) {
                contentFromUrl.enqueue(callback);
            }
        }
    }

    /**
     * Sets only the design size from the qualifier and sizes fullScreenImage. The photo fields are
     * left untouched for screens that show no preview.
     */
    public final void applyScreenSize() {
        int qualifier = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.c();
        if (qualifier == 0) {
            designWidth = 1536;
            designHeight = 2048;
        }
        else if (qualifier == 2) {
            designWidth = 1440;
            designHeight = 2960;
        }
        else {
            designWidth = 750;
            designHeight = 1334;
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fullScreenImage.getLayoutParams();
        params.width = DeviceUtil.getScreenWidth(this);
        // Height follows the design aspect ratio. A 1440-pixel screen with a 1440x2960 design gets
        // 2960*1440/1440 = 2960.
        params.height = designHeight * params.width / designWidth;
        fullScreenImage.setLayoutParams(params);
    }

    /**
     * Returns the cart's first item, or null when the cart list is null or empty; no filtering is
     * done.
     */
    public static Cart.CartItem firstCartItem() {
        if (Cart.getInstance().getItems() != null && !Cart.getInstance().getItems().isEmpty()) {
            List<Cart.CartItem> items = Cart.getInstance().getItems();
            return items.get(0);
        }
        return null;
    }

    /**
     * Returns the first non-tote item, falling back to the first item. For example, [tote, photo]
     * gives photo, while a cart of only totes gives its first tote. Returns null when the cart
     * list is null or empty.
     */
    public static Cart.CartItem preferredCartItem() {
        if (Cart.getInstance().getItems() != null && !Cart.getInstance().getItems().isEmpty()) {
            List<Cart.CartItem> items = Cart.getInstance().getItems();
            Cart.CartItem item = items.get(0);
            // Reads the same cart list again; the loop scans it from its first entry.
            List<Cart.CartItem> allItems = Cart.getInstance().getItems();
            // prefer the first item that is neither kind of tote item
            for (Cart.CartItem tem : allItems) {
                    if(!tem.isUkToteItem() && !tem.isToteItem()) {
                        item = tem;
                        break;
                    }
            }
            return item;
        }
        return null;
    }
}
