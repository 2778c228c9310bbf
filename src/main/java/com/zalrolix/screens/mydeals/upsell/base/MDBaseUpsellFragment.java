package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDRealCartFlagViewModel;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.fplib.workflow.slazzer.ImageBorderHelper;
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.FPNonViewAware;
import com.zalrolix.imagelib.imageloader.FPViewScaleType;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.product.CanvasFragment;
import com.zalrolix.screens.mydeals.upsell.product.EaselFragment;
import com.zalrolix.screens.mydeals.upsell.product.GiftBoxFragment;
import com.zalrolix.screens.mydeals.upsell.product.GroceryFragment;
import com.zalrolix.screens.mydeals.upsell.product.MagnetFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.BaseDesignDeluxeFragment;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.OrnamentFragment;
import com.zalrolix.screens.mydeals.upsell.product.PhotoFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.PlateFragment;
import com.zalrolix.screens.mydeals.upsell.product.PosterFragment;
import com.zalrolix.screens.mydeals.upsell.product.PuzzleFragment;
import com.zalrolix.screens.mydeals.upsell.product.TShirtFragment;
import com.zalrolix.screens.mydeals.upsell.product.TileFragment;
import com.zalrolix.screens.mydeals.upsell.product.ToteFragment;
import com.zalrolix.screens.mydeals.upsell.product.WallFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.WoodenHeartFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicSizeFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalPhoto;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskPhoto;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.screens.mydeals.upsell.product.pcu.DynamicScrollableFragment;
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUPreviewFragment;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleItemManager;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundlePhoto;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.PhotoBundleFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItem;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketPhoto;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.page.PopSocketFragment;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketPhotoSlot;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplate;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.template.PopSocketTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.utils.SnapshotUtil;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.utils.LowResolutionHelper;
import com.zalrolix.utils.MDAmplitudeEventHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.IViewShowStrategy;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUUtil;
import com.zalrolix.views.pcuview.PCUView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the product designer fragments; its fields are public and mutable because
 * subclasses, the inner adapters and the separate callback classes all read and write them, so a
 * change to a field's meaning has to be checked against every one of those users.
 */
public abstract class MDBaseUpsellFragment extends MDBaseUpsellFragmentKt {
    /**
     * Static, so it is shared by every instance: the static initializer sets it once when the
     * class loads, and each onCreate overwrites it with the current product's size label, or null
     * when no product is set.
     */
    public static String productName;
    /** The size name of a size description made from a sku's own width and height. */
    public static final String SIZE_TYPE = "upsell";
    public Photo selectedPhoto;
    public MDUpsellManager.IUpsellAddAndRemoveListener addRemoveListener;
    public ProgressDialog progressDialog;
    public String[] loadingMessages;
    public LayoutOrientation layoutOrientation;
    public View rootView;
    public MDProductFactory.MDSKUInfo skuInfo;
    public ViewGroup contentContainer;
    public ViewPager viewPager;
    public TemplateImagePagerAdapter pagerAdapter;
    public FPDisplayImageOptions displayOptions;
    public FPImageSize imageSize;
    public int margin;
    public int borderWidth;
    /**
     * Raw map with no type arguments; callers cast whatever they read from it.
     */
    public HashMap viewStates;
    public ImageView overlayView;
    public LinearLayout[] layouts;
    public MD_UPSELL_TYPE upsellType;
    public final FPImageLoader imageLoader = FPImageLoader.getInstance();
    /**
     * Kept within the bounds of items by updatePageIndex, and read by updatePageButtons to decide
     * which arrow buttons to hide.
     */
    public int pageIndex = 0;
    public List<MDCart.MDCartItem> items = new ArrayList<>();
    /**
     * Taken from the manager when the fragment object is constructed, so it can be stale;
     * displayTemplatePhoto and addPhotoToLayout refresh it from the manager before use.
     */
    public MDCart.MDCartItem currentItem = MDUpsellManager.getInstance().getCartItem();
    public boolean fromMyDeals = false;
    /**
     * The four flags are copied from the activity's MDRealCartFlagViewModel in onCreate; cartFlagD
     * makes shouldEnhancePhoto treat reorder items differently, and saveMode turns the design
     * button label into the Save string.
     */
    public boolean cartFlagD = false;
    public boolean cartFlagA = false;
    public boolean cartFlagB = false;
    public boolean saveMode = false;
    public LruCache cache = null;
    /**
     * Set by setChildrenShowStrategy when it finds any IViewShowStrategy child, so captureSnapshot
     * knows it has views to show again afterwards.
     */
    public boolean strategyApplied = false;
    /**
     * Holds the strategy views that were visible before a snapshot hid them; captureSnapshot
     * clears it at the start so only views hidden by the current capture are shown again.
     */
    public final HashSet hiddenViews = new HashSet<>();
    /**
     * Filled at the end of onCreate; stays empty when no PCU info entry supplies a name.
     */
    public String designButtonName = "";

    static {
        // Runs once, when the class is first loaded; if no product is current at that moment the
        // name is null until an onCreate sets it.
        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().currentProduct;
        productName = product != null ? product.getSizeLabel() : null;
    }

    /**
     * Builds a cart item for the photo, queues its upload, makes it the manager's current cart
     * item and attaches face data. Local photos use their path as both full and low-res path and
     * get no guid. JallaTor photos use their own factory, and Dropbox sources get no fallback
     * path. A given face result is attached at once; otherwise detection runs with a callback and
     * the item is returned before it reports.
     */
    public static MDCart.MDCartItem addPhotoToCart(WDFaceResult result, Photo photo, String guid) {
        Source from = photo.from;
        MDCart.MDCartItem item;
        if (from == Source.Local) {
            MDCart cart = MDCart.getInstance();
            String path = photo.path;
            item = cart.createItemFromPhoto(photo, path, null, path);
        } else {
            if (from == Source.JallaTor) {
                item = MDCart.getInstance().createItemFromJallaTor(photo.path, photo.lowResPath, photo);
            } else if (from != Source.Dropbox && from != Source.DropboxListAll) {
                item = MDCart.getInstance().createItemFromPhoto(photo, photo.path, photo.pathFallBack, photo.lowResPath);
            } else {
                item = MDCart.getInstance().createItemFromPhoto(photo, photo.path, null, photo.lowResPath);
            }
            // The guid, low-res uri and photo id are set only for non-local photos; the low-res
            // uri takes the photo's name, and a local item keeps whatever createItemFromPhoto gave
            // it.
            item.guid = guid;
            item.lowResUri = photo.name;
            item.setPhotoId(photo.id);
        }
        // When the check on McUtils' instance passes, the McUtils activity name is stored as the
        // item's extra photo id.
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.z(McUtils.getInstance())) {
            item.extraPhotoId = McUtils.getInstance().getActivityName();
        }
        // Called before toUploadPhoto so the queued upload task is built from the item after this
        // update, and before setCartItem so the manager gets the updated item.
        item.updateUpsellInfo();
        ImageUploadManager.addTask(AppInfo.getApplication(), item.toUploadPhoto());
        MDUpsellManager.getInstance().setCartItem(item);
        if (result != null) {
            attachFaceResult(result, item);
            if (FPLib.getInstance().getFaceDetectInterface() != null) {
                FPLib.getInstance().getFaceDetectInterface().onFaceDetected(result, photo);
            }
            return item;
        }
        FaceDetectController.getInstance().detectWithCallback(photo, new CartItemFaceCallback(item));
        return item;
    }

    /**
     * Same steps and branches as addPhotoToCart, except that no upload task is queued; use it when
     * the upload is started elsewhere or not wanted.
     */
    public static MDCart.MDCartItem addPhotoToCartWithFace(WDFaceResult result, Photo photo, String guid) {
        Source from = photo.from;
        MDCart.MDCartItem item;
        if (from == Source.Local) {
            MDCart cart = MDCart.getInstance();
            String path = photo.path;
            item = cart.createItemFromPhoto(photo, path, null, path);
        } else {
            if (from == Source.JallaTor) {
                item = MDCart.getInstance().createItemFromJallaTor(photo.path, photo.lowResPath, photo);
            } else if (from != Source.Dropbox && from != Source.DropboxListAll) {
                item = MDCart.getInstance().createItemFromPhoto(photo, photo.path, photo.pathFallBack, photo.lowResPath);
            } else {
                item = MDCart.getInstance().createItemFromPhoto(photo, photo.path, null, photo.lowResPath);
            }
            item.guid = guid;
            item.lowResUri = photo.name;
            item.setPhotoId(photo.id);
        }
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.z(McUtils.getInstance())) {
            item.extraPhotoId = McUtils.getInstance().getActivityName();
        }
        item.updateUpsellInfo();
        // The new item becomes the manager's current cart item before face handling, so code
        // reading the current item sees it even while detection is still running.
        MDUpsellManager.getInstance().setCartItem(item);
        if (result != null) {
            attachFaceResult(result, item);
            if (FPLib.getInstance().getFaceDetectInterface() != null) {
                FPLib.getInstance().getFaceDetectInterface().onFaceDetected(result, photo);
            }
            return item;
        }
        FaceDetectController.getInstance().detectWithCallback(photo, new CartItemFaceCallback(item));
        return item;
    }

    /**
     * Sends the local "ACTION_DISMISS_SELECT_PHOTO" event with no extras; whichever receiver is
     * registered for it does the closing.
     */
    public static void dismissSelectPhoto() {
        LocalEventManager.INSTANCE.sendEventWithoutExtras("ACTION_DISMISS_SELECT_PHOTO");
    }

    /**
     * Posting to the view's message queue makes MDBaseUpsellFragment$1 run after the pending
     * layout pass, when the view has its size; nothing happens if either view is null.
     */
    public static void postAfterLayout(View view, ImageTouchView touchView) {
        if (touchView != null && view != null) {
            view.post(new MDBaseUpsellFragment$1(view, touchView));
        }
    }

    /**
     * Collects the cart items held by the current upsell type's item model, chosen by the ordinal
     * of UpsellInlineHelper.B(): 17 reads the current journal item's photos, 22 the current mask
     * item's photos, 23 the pop socket item of the stored template, 20 starts from the manager's
     * getCartItems() result, and every other ordinal, like 20, then appends the manager's current
     * cart item. A null type throws inside the try, which is caught, logged and yields an empty
     * list.
     */
    public static ArrayList getSelectedCartItems() {
        ArrayList list = new ArrayList<>();
        MD_UPSELL_TYPE type = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B();
        try {
            int ordinal = type.ordinal();
            if (ordinal != 17) {
                if (ordinal != 20) {
                    if (ordinal == 22) {
                        MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
                        if (maskItem != null) {
                            for (MaskPhoto photo : maskItem.photos) {
                                // Photos whose id no longer resolves in MDCart are skipped, so the
                                // result can be shorter than the mask item's photo list.
                                MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photo.photoId);
                                if (cartItem != null) {
                                    list.add(cartItem);
                                }
                            }
                        }
                        return list;
                    }
                    if (ordinal == 23) {
                        UpgradeSharedPreferences preferences = PersistData.instance().prefs;
                        PopSocketItem popSocketItem = null;
                        // The template id comes from shared preferences; an empty id or an id the
                        // template manager does not know leaves popSocketItem null and the method
                        // returns an empty list.
                        String templateId = preferences.getString("popsocket_current_template_id", null);
                        if (!TextUtils.isEmpty(templateId)) {
                            PopSocketTemplate template = PopSocketTemplateManager.getInstance().getTemplate(templateId);
                            if (template != null) {
                                popSocketItem = PopSocketItemManager.getInstance().getOrCreateItem(template.templateId);
                            }
                        }
                        if (popSocketItem != null) {
                            for (PopSocketPhoto photo : popSocketItem.photos) {
                                MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photo.photoId);
                                if (cartItem != null) {
                                    list.add(cartItem);
                                }
                            }
                        }
                        return list;
                    }
                } else if (MDUpsellManager.getInstance().getCartItems() != null) {
                    // The result becomes the very list object the manager returns, and the current
                    // cart item is then appended to it below.
                    list = MDUpsellManager.getInstance().getCartItems();
                }
                MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getCartItem();
                if (cartItem != null) {
                    list.add(cartItem);
                }
                return list;
            }
            JournalItem journalItem = JournalItemManager.getInstance().currentItem;
            if (journalItem != null) {
                for (JournalPhoto photo : journalItem.photos) {
                    MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(photo.photoId);
                    if (cartItem != null) {
                        list.add(cartItem);
                    }
                }
            }
            return list;
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
            return list;
        }
    }

    /**
     * Builds the distinct, non-empty unique photo ids of the selected cart items in first-seen
     * order, using UniquePhotoId.equals for the duplicate test; for items with ids A, A, empty, B
     * the result is [A, B].
     */
    public static ArrayList getSelectedPhotoIds() {
        ArrayList list = new ArrayList<>();
        Iterator iterator = getSelectedCartItems().iterator();
        while (iterator.hasNext()) {
            UniquePhotoId id = ((MDCart.MDCartItem) iterator.next()).getUniquePhotoId();
            if (!id.isEmpty() && !list.contains(id)) {
                list.add(id);
            }
        }
        return list;
    }

    public static boolean canAddAnotherItem() {
        // True when either the static addAnotherItemFlag is set or AddAnotherItem reports that
        // adding another is allowed.
        return MDProductJsonManager.addAnotherItemFlag || MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed();
    }

    public static boolean isDynamicPcuEnabled() {
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
        if (pcu != null) {
            // False whenever DynamicPCUManager has no current PCU.
            return pcu.enabled;
        }
        return false;
    }

    // Crops away transparent margins by scanning columns outwards from the horizontal center.
    public static Bitmap cutTransparentArea(Bitmap bitmap) {
        try {
            // Columns are probed every second pixel from the center rightwards, and each column
            // top-down in steps of two; a pixel counts as content when its ARGB value is not 0, so
            // only fully transparent black pixels are treated as empty.
            int right = bitmap.getWidth() - 1;
            int x = bitmap.getWidth() / 2;
            int cropY = 0;
            int top = 0;
            boolean topFound = false;
            for (; x < bitmap.getWidth(); x += 2) {
                int y = 0;
                while (y < bitmap.getHeight()) {
                    if (bitmap.getPixel(x, y) == 0) {
                        y += 2;
                        continue;
                    }
                    // The first hit sets top, and later hits can only lower it.
                    if (!topFound) {
                        top = y;
                        topFound = true;
                    }
                    top = Math.min(top, y);
                    break;
                }
                // The first column with no content ends the rightward scan and becomes the right
                // edge; for a 100 px wide bitmap with content in columns 50 to 70, the probes 50,
                // 52, ..., 70 hit and 72 sets right to 72.
                if (y >= bitmap.getHeight() - 1) {
                    right = x;
                    break;
                }
            }
            // Mirrors the right scan leftwards from one column left of center; the first empty
            // column becomes the left edge, and running past column 0 clamps it to 0.
            int left = bitmap.getWidth() / 2 - 1;
            while (true) {
                if (left < 0) {
                    left = 0;
                    break;
                }
                int y = 0;
                while (y < bitmap.getHeight()) {
                    if (bitmap.getPixel(left, y) == 0) {
                        y += 2;
                        continue;
                    }
                    if (!topFound) {
                        top = y;
                        topFound = true;
                    }
                    top = Math.min(top, y);
                    break;
                }
                if (y >= bitmap.getHeight() - 1) {
                    break;
                }
                left -= 2;
            }
            // Unlike the edge scans, every column between left and right is checked, from the last
            // row up to top, and bottom is the lowest non-transparent row found; it stays 0 if
            // there is none.
            int bottom = 0;
            for (int column = left; column <= right; column++) {
                for (int row = bitmap.getHeight() - 1; row >= top; row--) {
                    if (bitmap.getPixel(column, row) != 0) {
                        bottom = Math.max(bottom, row);
                        break;
                    }
                }
            }
            // Width and height are clamped so the crop never reaches past the bitmap; if a crop
            // would still overflow, the full width or full height is used instead.
            int cropX = (int) Math.max(left, 0.0F);
            int startY = (int) Math.max(top, 0.0F);
            int width = Math.min(right - left, bitmap.getWidth() - cropX);
            int height = Math.min(bottom - top, bitmap.getHeight() - startY);
            if (cropX + width > bitmap.getWidth()) {
                width = bitmap.getWidth();
                cropX = 0;
            }
            if (startY + height > bitmap.getHeight()) {
                height = bitmap.getHeight();
            } else {
                cropY = startY;
            }
            // A zero width or height makes Bitmap.createBitmap throw IllegalArgumentException,
            // which the catch turns into returning the input unchanged; a fully transparent 100 x
            // 100 bitmap ends with left 49, right 50, top and bottom 0, so height 0 and the
            // original comes back.
            return Bitmap.createBitmap(bitmap, cropX, cropY, width, height);
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
            return bitmap;
        }
    }

    /**
     * The face result is set on the cart's own entry found by the item's id, not on the passed
     * object; a null result or an id the cart does not hold changes nothing.
     */
    public static void attachFaceResult(WDFaceResult result, MDCart.MDCartItem item) {
        if (result != null) {
            String itemId = item.itemId;
            MDCart.MDCartItem cartItem = MDCart.getInstance().findItemById(itemId);
            if (cartItem != null) {
                cartItem.faceResult = result;
            }
        }
    }

    public static void initBannerTopMargin(MDProductFactory.MDProductInfo info, ImageView view) {
        // Only products with the welcome-smart flag get a new top margin; left, right and bottom
        // margins are kept, and views whose layout params carry no margins are left alone.
        if (info.getWelcomeSmart()) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
                params.setMargins(params.leftMargin, info.getWelcomeTopMargin(), params.rightMargin, params.bottomMargin);
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Pixels required per unit of printed size in isLowResolutionAt; subclasses can override it to
     * make the resolution check stricter or looser.
     */
    public int getBaseDpi() {
        return 120;
    }

    /**
     * Returns whether a current product exists; when none exists and the fragment is attached, it
     * finishes the host activity and launches the main launcher activity, logging any failure and
     * still returning false.
     */
    public final boolean finishIfNoUpsell() {
        boolean hasProduct;
        if (MDUpsellManager.getInstance().getCurrentProduct() != null) {
            hasProduct = true;
        } else {
            hasProduct = false;
        }
        if (!hasProduct && getActivity() != null) {
            try {
                getActivity().finish();
                AppUtil.launchMainLauncherActivity(getActivity());
                return hasProduct;
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
                return hasProduct;
            }
        }
        return hasProduct;
    }

    /**
     * Needs a current product with a non-null upsell type; each listed fragment subclass must then
     * see its own type (CanvasFragment and BaseDesignDeluxeFragment both need CANVAS_SHIP), while
     * any subclass not listed passes with any non-null type.
     */
    public final boolean isUpsellTypeMatch() {
        return MDUpsellManager.getInstance().getCurrentProduct() != null
                && MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() != null
                && (!(this instanceof TShirtFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.TSHIRT)
                && (!(this instanceof ToteFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.TOTE)
                && (!(this instanceof WallFrameFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.WALLFRAME)
                && (!(this instanceof PosterFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.POSTER)
                && (!(this instanceof GiftBoxFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.GIFTBOX)
                && (!(this instanceof CanvasFragment) && !(this instanceof BaseDesignDeluxeFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.CANVAS_SHIP)
                && (!(this instanceof EaselFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.EASEL)
                && (!(this instanceof PhotoFrameFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.FRAME)
                && (!(this instanceof PlateFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.PLATE)
                && (!(this instanceof OrnamentFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.ORNAMENT)
                && (!(this instanceof GroceryFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.GROCERY)
                && (!(this instanceof PuzzleFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.PUZZLE)
                && (!(this instanceof MagnetFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.MAGNET)
                && (!(this instanceof TileFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.TILE)
                && (!(this instanceof WoodenHeartFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.WOODENHEART)
                && (!(this instanceof PopSocketFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.POPSOCKET)
                && (!(this instanceof PhotoBundleFragment)
                || MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.PHOTOBUNDLE);
    }

    /**
     * With a mask helper the view switches to matrix scaling and takes the helper as its initial
     * mask; without one the scale type is left as it is, but touch and multi-touch are enabled
     * either way.
     */
    public void setupTouchView(ImageTouchView view, MDPhotoEditHelper helper, ViewGroup group, ViewGroup.LayoutParams params) {
        view.setEnabled(true);
        if (helper != null) {
            view.setScaleType(ImageView.ScaleType.MATRIX);
            view.setInitialMaskHelper(helper);
        }
        view.addTouchSupport();
        view.multiTouchEnabled = true;
        // A tap on the photo opens the picker to replace it.
        view.setImageOnClickListener(() -> showPhotoPickerForTouchView(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE, group, view, params));
        // MaskChangedListener receives this fragment and the containing group, so image changes on
        // the view are reported back with both.
        view.setImageChangeListener(new MaskChangedListener(this, group));
    }

    /**
     * The field is cleared only after a showing dialog is dismissed; a created but not showing
     * dialog stays referenced and is reused by showLoadingDialog. Exceptions from dismissing are
     * logged and swallowed.
     */
    public final void dismissProgressDialog() {
        try {
            Dialog dialog = progressDialog;
            if (dialog != null && dialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return;
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
            return;
        }
    }

    /**
     * Keeps the fragment's chosen SKU only while it has a non-empty SKU code and is still in the
     * current product's SKU list (tested with contains, so by equals); otherwise falls back to the
     * product's first SKU. A current product must exist.
     */
    public MDProductFactory.MDSKUInfo getSkuInfo() {
        MDProductFactory.MDSKUInfo info = this.skuInfo;
        if (info != null && !TextUtils.isEmpty(info.getSku())
                && MDUpsellManager.getInstance().getCurrentProduct().getSkus().contains(this.skuInfo)) {
            return this.skuInfo;
        }
        return MDUpsellManager.getInstance().getCurrentProduct().getSkus().get(0);
    }

    /**
     * Hides design-only decorations, draws the view into its drawing cache and returns a square
     * white-backed bitmap, or null when no drawing cache was produced. When map is non-empty its
     * keys are set GONE and afterwards shown again only where their stored value is View.VISIBLE;
     * otherwise IViewShowStrategy children are hidden and later restored through
     * setChildrenShowStrategy. Borders and drag borders are turned off for the capture and back on
     * afterwards in both cases.
     */
    public Bitmap captureSnapshot(View view, HashMap map) {
        strategyApplied = false;
        hiddenViews.clear();
        SnapshotUtil.setDragBorderShow(view, false);
        SnapshotUtil.setBorderShow(view, false);
        if (map != null && !map.isEmpty()) {
            for (View child : (Set<View>) map.keySet()) {
                if (child != null) {
                    child.setVisibility(View.GONE);
                }
            }
        } else {
            setChildrenShowStrategy(view, false);
        }
        PCUUtil.buildDrawingCache(view);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            Bitmap snapshot = Bitmap.createBitmap(drawingCache);
            // Magnet snapshots keep their full captured area; every other type has its transparent
            // margins cut away first.
            if (upsellType != MD_UPSELL_TYPE.MAGNET) {
                snapshot = cutTransparentArea(snapshot);
            }
            Paint paint = new Paint();
            paint.setColor(-1);
            // The square's side is the longer edge of the snapshot; paint color -1 is opaque
            // white, and the snapshot is centered on it, so a 300 x 200 snapshot becomes a 300 x
            // 300 bitmap with the image drawn at (0, 50).
            bitmap = Bitmap.createBitmap(Math.max(snapshot.getWidth(), snapshot.getHeight()),
                    Math.max(snapshot.getWidth(), snapshot.getHeight()), snapshot.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawRect(0.0F, 0.0F, Math.max(snapshot.getWidth(), snapshot.getHeight()),
                    Math.max(snapshot.getWidth(), snapshot.getHeight()), paint);
            canvas.drawBitmap(snapshot, (Math.max(snapshot.getWidth(), snapshot.getHeight()) - snapshot.getWidth()) / 2.0F,
                    (Math.max(snapshot.getWidth(), snapshot.getHeight()) - snapshot.getHeight()) / 2.0F, null);
            // Some upsell type ordinals trim a share of the square's width off both axes, half on
            // each side: 5 trims 14%, 20 trims 3%, 23 trims 2% and 25 trims 6%. For a 300 px
            // square at 14% the inset is 42, the offset 21 and the result 258 x 258 starting at
            // (21, 21); other ordinals keep the full square.
            int ordinal = upsellType.ordinal();
            if (ordinal != 5) {
                if (ordinal != 20) {
                    if (ordinal != 23) {
                        if (ordinal == 25) {
                            int inset = (int) (bitmap.getWidth() * 0.06F);
                            int offset = (int) (inset / 2.0F);
                            bitmap = Bitmap.createBitmap(bitmap, offset, offset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
                        }
                    } else {
                        int inset = (int) (bitmap.getWidth() * 0.02F);
                        int offset = (int) (inset / 2.0F);
                        bitmap = Bitmap.createBitmap(bitmap, offset, offset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
                    }
                } else {
                    int inset = (int) (bitmap.getWidth() * 0.03F);
                    int offset = (int) (inset / 2.0F);
                    bitmap = Bitmap.createBitmap(bitmap, offset, offset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
                }
            } else {
                int inset = (int) (bitmap.getWidth() * 0.14F);
                int offset = (int) (inset / 2.0F);
                bitmap = Bitmap.createBitmap(bitmap, offset, offset, bitmap.getWidth() - inset, bitmap.getHeight() - inset);
            }
        }
        // Cleanup runs whether or not a bitmap was produced, so borders and hidden views come back
        // even when the drawing cache was null.
        PCUUtil.clearDrawingCache(view);
        SnapshotUtil.setBorderShow(view, true);
        SnapshotUtil.setDragBorderShow(view, true);
        if (map != null && !map.isEmpty()) {
            for (View child : (Set<View>) map.keySet()) {
                if (child != null && ((Integer) map.get(child)).intValue() == View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        } else if (strategyApplied) {
            setChildrenShowStrategy(view, true);
        }
        return bitmap;
    }

    /**
     * Target pixel size for a local photo in a dynamic slot: SKU width and height (parsed from
     * strings) times the slot's share, times 200 times 3, or 300 times 5 for large slots. A 4 unit
     * wide SKU with slotWidth 0.5 gives 2 units, so 1200 px, or 3000 px when large; returns null
     * for non-local photos, no slot or no SKUs.
     */
    public final Size getPhotoSize(Photo photo, DynamicPhotoSlot slot) {
        if (slot != null && photo.from == Source.Local) {
            MDProductFactory.MDSKUInfo info;
            if (MDUpsellManager.getInstance().getCurrentProduct().getSkus() != null
                    && MDUpsellManager.getInstance().getCurrentProduct().getSkus().size() > 0) {
                info = getSkuInfo();
            } else {
                info = null;
            }
            if (info != null) {
                float width = StringUtil.stringToFloat(info.getWidth()) * slot.slotWidth;
                float height = StringUtil.stringToFloat(info.getHeight()) * slot.slotHeight;
                float dpi = 200;
                int pixelWidth = (int) (width * dpi * 3.0F);
                int pixelHeight = (int) (dpi * height * 3.0F);
                if (slot.largeSize) {
                    float largeDpi = 300;
                    pixelWidth = (int) (width * largeDpi * 5.0F);
                    pixelHeight = (int) (height * largeDpi * 5.0F);
                }
                return new Size(pixelWidth, pixelHeight);
            }
        }
        return null;
    }

    /**
     * Base version has no default size; subclasses return one where they need it.
     */
    public SizeF getDefaultSize() {
        return null;
    }

    /**
     * Decides what the picker does with a photo and sets the dialog texts on the returned enum
     * constant. Enum constants are single shared objects, so the texts and listeners set here
     * replace those from any earlier call; every text is blank when the fragment is not added.
     */
    public final SelectPhotoPicker.PhotoWillSelectReturnType getSelectPhotoDialogType(Photo photo, String templateName,
            SelectPhotoPicker.SelectPhotoPickerListener listener) {
        boolean empty = TextUtils.isEmpty(photo.size);
        String emptyText = "";
        // A photo whose size string parses above 5.24288E07 cannot be selected; an empty size
        // skips this check.
        if (!empty && StringUtil.stringToDouble(photo.size) > 5.24288E07) {
            SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            String message = isAdded() ? getString(R.string.TXT_FILE_TOO_LARGE_INFO) : "";
            type.setDialog(isAdded() ? getString(R.string.TXT_FILE_TOO_LARGE_TITLE) : emptyText, message);
            return type;
        }
        DynamicUiCell cell = DynamicPCUManager.getInstance().getUiCell("select_photo");
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(templateName);
        // Apply-all is offered only when the template's dynamic item has no photos yet and is
        // locked, and the "select_photo" UI cell has a visible "apply_all_photo_slot_dialog"
        // parameter; ApplyAllClickListener gets mode 0 for OK and 1 for cancel.
        if (item != null && item.photos.isEmpty() && item.locked && cell != null) {
            HashMap viewParams = cell.params;
            if (viewParams.get("apply_all_photo_slot_dialog") != null) {
                DynamicUiCell.ViewParam param = (DynamicUiCell.ViewParam) viewParams.get("apply_all_photo_slot_dialog");
                Objects.requireNonNull(param);
                if (param.visible) {
                    String dialogText;
                    if (isAdded()) {
                        DynamicUiCell.ViewParam dialogParam = (DynamicUiCell.ViewParam) viewParams.get("apply_all_photo_slot_dialog");
                        Objects.requireNonNull(dialogParam);
                        dialogText = dialogParam.text;
                    } else {
                        dialogText = "";
                    }
                    SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.APPLY_ALL;
                    type.okListener = new ApplyAllClickListener(this, photo, listener, 0);
                    type.cancelListener = new ApplyAllClickListener(this, photo, listener, 1);
                    type.setDialog("", dialogText);
                    return type;
                }
            }
        }
        // The default photo-selected message is kept only for product type ordinal 20; ordinal 26
        // uses the dynamic message filled with the lowercased PCU name (left at the default when
        // there is no context) and switches to the series message when a series upsell is active;
        // every other ordinal uses the common message.
        String selectedMessage = FPLocalize.getString(R.string.TXT_PHOTO_SELECTED_MSG);
        int ordinal = MDUpsellManager.getProductType().ordinal();
        if (ordinal != 20) {
            if (ordinal != 26) {
                selectedMessage = FPLocalize.getString(R.string.TXT_COMMON_PHOTO_SELECTED_MSG);
            } else {
                DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
                String pcuName;
                if (pcu != null) {
                    pcuName = pcu.pcuName;
                } else {
                    pcuName = "";
                }
                if (!TextUtils.isEmpty(pcuName)) {
                    pcuName = pcuName.toLowerCase();
                }
                if (getContext() != null) {
                    selectedMessage = getString(R.string.TXT_DYNAMIC_PHOTO_SELECTED_MSG, pcuName);
                }
                if (MyDealsSDKManager.isSeriesUpsellActive()) {
                    selectedMessage = FPLocalize.getString(R.string.TXT_SERIES_PHOTO_SELECTED_MSG);
                }
            }
        }
        String message = !isAdded() ? "" : selectedMessage;
        String title = isAdded() ? FPLocalize.getString(R.string.TXT_DLG_TITLE_ALREADY_SELECTED) : emptyText;
        SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
        type.setDialog(title, message);
        return type;
    }

    public boolean isLowResolution(String size, MDCart.MDCartItem item, PhotoEditHelperBase.ImageMeta meta) {
        // Magnification 1 checks the image at its own pixel size.
        return isLowResolutionAt(size, item, meta, 1);
    }

    /**
     * Reports a low resolution only when the client-side check is enabled, the photo is not from
     * Dropbox or Instagram and size is non-empty; in every other case, and on any exception such
     * as a malformed size, it returns false.
     */
    public boolean isLowResolutionAt(String size, MDCart.MDCartItem item, PhotoEditHelperBase.ImageMeta meta,
            int magnification) {
        try {
            if (LowResolutionHelper.INSTANCE.isClientLowResolutionEnable()) {
                Source source = item.toUploadPhoto().getPhotoSource();
                if (source != Source.Dropbox && source != Source.DropboxListAll && source != Source.Instagram
                        && !size.isEmpty()) {
                    if (meta == null) {
                        meta = item.getEditMeta(size);
                    }
                    boolean lowResolution = true;
                    int rotated;
                    int degrees;
                    float scale;
                    if (meta != null) {
                        // A rotation counts only when it is more than 0.01 from zero; at 90 or 270
                        // degrees the image's width and height are swapped before comparing.
                        rotated = !(Math.abs(meta.rotation - 0.0F) < 0.01F) ? 1 : 0;
                        degrees = (int) Math.toDegrees(meta.rotation) % 360;
                        scale = meta.scale;
                    } else {
                        scale = 1.0F;
                        rotated = 0;
                        degrees = 0;
                    }
                    int width;
                    int height;
                    if (rotated != 0 && (degrees == 90 || degrees == 270)) {
                        width = item.imageHeight;
                        height = item.imageWidth;
                    } else {
                        width = item.imageWidth;
                        height = item.imageHeight;
                    }
                    // Images with unknown or zero dimensions return false without being tracked.
                    if (width != 0 && height != 0 && width >= 1 && height >= 1) {
                        int scaledWidth = width * magnification;
                        int scaledHeight = height * magnification;
                        // The size is read as an optional prefix ending at the first underscore,
                        // then width "x" height; "upsell_8x10" becomes 8 and 10.
                        if (size.contains("_")) {
                            size = size.substring(size.indexOf("_") + 1);
                        }
                        double sizeWidth = Double.parseDouble(size.substring(0, size.indexOf("x")));
                        double sizeHeight = Double.parseDouble(size.substring(size.indexOf("x") + 1));
                        // Horizontal puts the longer printed side first and Vertical the shorter
                        // one; with no orientation the size is used as parsed.
                        LayoutOrientation orientation = layoutOrientation;
                        if (orientation != null) {
                            double first;
                            if (orientation == LayoutOrientation.Horizontal) {
                                first = Math.max(sizeWidth, sizeHeight);
                                sizeHeight = Math.min(sizeWidth, sizeHeight);
                                sizeWidth = first;
                            } else if (orientation != LayoutOrientation.Vertical) {
                                sizeHeight = sizeWidth;
                            } else {
                                first = Math.min(sizeWidth, sizeHeight);
                                sizeHeight = Math.max(sizeWidth, sizeHeight);
                                sizeWidth = first;
                            }
                        }
                        // Each required side is printed size times getBaseDpi() times the edit
                        // scale, rounded; an 8 x 10 vertical size at 120 and scale 1 needs 960 x
                        // 1200, so a 3000 x 4000 image passes and 800 x 1000 is low, but passes at
                        // magnification 2 (1600 x 2000).
                        double requiredWidth = sizeWidth * getBaseDpi();
                        double scaleValue = scale;
                        int minWidth = (int) Math.round(requiredWidth * scaleValue);
                        int minHeight = (int) Math.round(sizeHeight * getBaseDpi() * scaleValue);
                        if (scaledWidth >= minWidth && scaledHeight >= minHeight) {
                            lowResolution = false;
                        }
                        // Every computed outcome, low or not, is reported to the tracking helper
                        // under the item's id.
                        LowResolutionPhotoTrackHelper.trackIfLowResolution(item.itemId, lowResolution);
                        return lowResolution;
                    }
                }
            }
            return false;
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
            return false;
        }
    }

    public List<MDCart.MDCartItem> getItems() {
        // Returns the live list, so callers that change it change the fragment's pages.
        return items;
    }

    /**
     * The photo view is drawn in frame mode (PhotoLoadingListener): its source is the scaled frame,
     * its corners the template's margins, as the canvas, easel and wooden heart designers give them.
     */
    public static void setFrameQuad(ImageTouchView view, PhotoFrameTemplate template, float scale) {
        view.setSrcRect(new RectF(0, 0, template.frame.width() * scale, template.frame.height() * scale));
        float[] margins = new float[template.colors.length];
        for (int i = 0; i < margins.length; i++) {
            margins[i] = template.colors[i] * scale;
        }
        view.setDstMargins(margins);
    }

    /**
     * Reloads the current cart item's image into the touch view through PhotoLoadingListener;
     * displayOptions and imageSize must have been set by onCreate first.
     */
    public final void displayTemplatePhoto(ViewGroup group, ImageTouchView view, ProgressBar bar,
            ViewGroup.LayoutParams params, boolean cyo, boolean forceRefresh, DisplayPhotoParams displayParams) {
        this.currentItem = MDUpsellManager.getInstance().getCartItem();
        // If the view's tag already equals the current item's id the image is kept and the view is
        // only re-enabled, unless forceRefresh asks for a reload.
        if (view.getTag() != null && this.currentItem != null && view.getTag().equals(this.currentItem.itemId)
                && !forceRefresh) {
            view.setEnabled(true);
            return;
        }
        if (this.currentItem == null) {
            return;
        }
        PhotoLoadingListener listener = new PhotoLoadingListener(this, view, bar, group, displayParams, forceRefresh,
                params, cyo);
        // The load targets a non-view-aware image sized to imageSize with crop scaling, so the
        // listener receives the bitmap and places it itself.
        FPNonViewAware aware = new FPNonViewAware(imageSize, FPViewScaleType.CROP);
        MDCart.MDCartItem item = this.currentItem;
        FPDisplayImageOptions options = this.displayOptions;
        loadImage(imageLoader, item, aware, options, listener);
    }

    /**
     * Loads the preview of the cart item stored under the magnet's SKU key; unlike
     * displayTemplatePhoto, a matching tag skips the load even when forceRefresh is set, which is
     * only passed on to the listener.
     */
    public final void displayMagnetPhoto(MagnetFragment.SelectPhotoParams params, boolean forceRefresh) {
        currentItem = MDUpsellManager.getInstance().getCartItemByKey(params.skuKey);
        ImageTouchView touchView = params.touchView;
        if (touchView.getTag() != null && currentItem != null && touchView.getTag().equals(currentItem.itemId)) {
            touchView.setEnabled(true);
            return;
        }
        if (currentItem != null) {
            FPNonViewAware aware = new FPNonViewAware(imageSize, FPViewScaleType.fromImageView(touchView));
            String previewPath = currentItem.previewPath;
            FPDisplayImageOptions options = this.displayOptions;
            MDBaseUpsellFragment$7 listener = new MDBaseUpsellFragment$7(this, params, forceRefresh);
            imageLoader.displayAwareImage(previewPath, aware, options, listener);
        }
    }

    /**
     * Hook that does nothing here; subclasses redraw their design in it.
     */
    public void refreshDesign() {}

    /**
     * Redraws the pages and resets the image target to a square of the current screen width, so
     * after a rotation new loads use the new width.
     */
    public void refreshPager() {
        PagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        imageSize = new FPImageSize(DeviceUtil.getScreenWidth(getActivity()), DeviceUtil.getScreenWidth(getActivity()));
    }

    /**
     * Places the manager's current cart item into the given layout using the model of the current
     * product type. It does nothing when there is no cart item or when currentItem already has the
     * same id; currentItem is updated even if the layout is null or the fragment is detached, but
     * the model is only changed when both are present. The listener is typed Object and cast per
     * branch: a PCU photo listener for ordinals 23 and 26, a journal listener for 17.
     */
    public final void addPhotoToLayout(FrameLayout layout, String templateName, String slot, Object listener) {
        MDCart.MDCartItem cartItem = MDUpsellManager.getInstance().getCartItem();
        if (cartItem != null) {
            MDCart.MDCartItem current = this.currentItem;
            if (current == null || !TextUtils.equals(current.itemId, cartItem.itemId)) {
                this.currentItem = cartItem;
                if (layout != null) {
                    // In the deluxe workflow the stored image meta is cleared so the new photo
                    // does not inherit the previous photo's edits.
                    boolean deluxeWorkFlow = McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow();
                    PopSocketPhotoSlot popSocketSlot = null;
                    if (deluxeWorkFlow) {
                        McRibDeluxeDataHelper.getInstance().imageMeta = null;
                    }
                    if (getActivity() != null) {
                        McTrackingUtils.ampTrackMcMenuPhotoAdded();
                        // Ordinals 17, 22, 23, 25 and 26 have their own branch below; any other
                        // ordinal stops after the tracking call with only currentItem changed.
                        int ordinal = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType().ordinal();
                        if (ordinal != 17) {
                            if (ordinal == 22) {
                                // The layout must be a McMaskView; the new photo is recorded with
                                // its slot and becomes the mask item's current photo before the
                                // view rebinds with its existing mask type and template.
                                McMaskView maskView = (McMaskView) layout;
                                MaskItem maskItem = MaskItemManager.getInstance().getCurrentMaskItem();
                                MaskPhoto maskPhoto = new MaskPhoto();
                                maskPhoto.photoId = this.currentItem.itemId;
                                maskPhoto.slot = slot;
                                maskItem.addPhoto(maskPhoto);
                                MDCart.MDCartItem added = this.currentItem;
                                maskItem.cartItems.add(added);
                                maskItem.currentPhotoId = this.currentItem.itemId;
                                MaskItemManager.getInstance().addMaskItem(maskItem);
                                maskView.bindTemplate(maskView.getMaskType(), maskItem, maskView.getMaskTemplate());
                                return;
                            }
                            if (ordinal == 23) {
                                PCUView pcuView = (PCUView) layout;
                                PopSocketItem popSocketItem = PopSocketItemManager.getInstance().getOrCreateItem(templateName);
                                MDProductFactory.MDSKUInfo info = popSocketItem.getSkuInfo();
                                PopSocketPhoto popSocketPhoto = new PopSocketPhoto();
                                popSocketPhoto.photoId = this.currentItem.itemId;
                                popSocketPhoto.slot = slot;
                                popSocketItem.addPhoto(popSocketPhoto);
                                MDCart.MDCartItem added = this.currentItem;
                                popSocketItem.cartItems.add(added);
                                ArrayList layers = PopSocketTemplateManager.getInstance().getTemplate(templateName).layers;
                                // Picks the template layer whose id matches the slot, ignoring
                                // case; the loop ends with popSocketSlot still null when no layer
                                // matches.
                                findSlot: {
                                    if (layers != null && !layers.isEmpty()) {
                                        Iterator iterator = layers.iterator();
                                        PopSocketPhotoSlot candidate;
                                        do {
                                            if (!iterator.hasNext()) {
                                                break findSlot;
                                            }
                                            candidate = (PopSocketPhotoSlot) iterator.next();
                                        } while (!candidate.id.equalsIgnoreCase(slot));
                                        popSocketSlot = candidate;
                                    }
                                }
                                // The slot size is half the SKU's width and height times the
                                // slot's share; an 8 x 6 SKU with a 0.5 x 1 slot gives a size of 2
                                // x 3.
                                float halfWidth = Float.parseFloat(info.getWidth()) / 2.0F;
                                float halfHeight = Float.parseFloat(info.getHeight()) / 2.0F;
                                float slotWidth = halfWidth * popSocketSlot.width;
                                float slotHeight = halfHeight * popSocketSlot.height;
                                PointF size = new PointF(slotWidth, slotHeight);
                                MDCart.MDCartItem item = this.currentItem;
                                String previewPath = item.previewPath;
                                String itemId = item.itemId;
                                pcuView.updatePhotoView(slot, pcuView.mergeViewParams(slot, new PCUView.ViewParams(previewPath, itemId, size)),
                                        (PCUPhotoView.IPhotoLoadingListener) listener);
                                return;
                            }
                            if (ordinal != 25) {
                                if (ordinal == 26) {
                                    // The dynamic branch takes one of three paths: a shape-based
                                    // layout pick when the designer shows a rotate button and the
                                    // template has exactly two layouts (the break to
                                    // useShapeLayout), a shape-based pick with mirror filling when
                                    // the template has no fixed layout and the PCU uses shape
                                    // layouts, or placing the photo in the tapped slot and filling
                                    // the other slots. All three end at the lock decision after
                                    // the layoutApplied block.
                                    boolean isDynamicFragment = this instanceof DynamicFragment;
                                    if (isDynamicFragment) {
                                        ((DynamicFragment) this).refreshView();
                                    }
                                    PCUView pcuView = (PCUView) layout;
                                    DynamicItem dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(templateName);
                                    DynamicPhoto dynamicPhoto = new DynamicPhoto();
                                    dynamicPhoto.photoId = this.currentItem.itemId;
                                    dynamicPhoto.slot = slot;
                                    dynamicItem.addPhoto(dynamicPhoto);
                                    dynamicItem.addCartItem(this.currentItem);
                                    DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(templateName);
                                    DynamicUiCell cell = DynamicPCUManager.getInstance().getUiCell("designer");
                                    DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
                                    layoutApplied: {
                                        useShapeLayout: {
                                            if (cell != null) {
                                                HashMap viewParams = cell.params;
                                                if (viewParams.containsKey("rotate_button")) {
                                                    DynamicUiCell.ViewParam param = (DynamicUiCell.ViewParam) viewParams.get("rotate_button");
                                                    Objects.requireNonNull(param);
                                                    if (param.visible && template != null && template.layouts.size() == 2) {
                                                        break useShapeLayout;
                                                    }
                                                }
                                            }
                                            // A null template also takes this path, but the
                                            // shape-layout call below then needs a non-null
                                            // template.
                                            if (template == null || !template.fixedLayout) {
                                                if (pcu != null && pcu.shapeLayout) {
                                                    DynamicLayout shapedLayout = template.findLayoutForShape(
                                                            ImageUtil.getImageShape(cartItem.imageWidth, cartItem.imageHeight));
                                                    if (shapedLayout != null) {
                                                        dynamicItem.layoutId = shapedLayout.layoutId;
                                                        if (shapedLayout.getDefaultBackground() != null) {
                                                            dynamicItem.backgroundId = shapedLayout.getDefaultBackground().backgroundId;
                                                        }
                                                        // Only mirrored slots are filled here: a slot
                                                        // already holding one of the item's cart items keeps
                                                        // its photo, and any other mirrored slot gets the
                                                        // current cart item, with a new DynamicPhoto created
                                                        // for a slot that has none.
                                                        mirrorSlots: for (DynamicPhotoSlot dynamicSlot : shapedLayout.photoSlots) {
                                                            if (!TextUtils.isEmpty(dynamicSlot.mirrorName)) {
                                                                DynamicPhoto slotPhoto = dynamicItem.getPhotoBySlot(dynamicSlot.slotName);
                                                                if (slotPhoto == null) {
                                                                    slotPhoto = new DynamicPhoto();
                                                                    dynamicItem.addPhoto(slotPhoto);
                                                                }
                                                                String photoId = slotPhoto.photoId;
                                                                for (MDCart.MDCartItem added : dynamicItem.cartItems) {
                                                                    if (TextUtils.equals(photoId, added.itemId)) {
                                                                        continue mirrorSlots;
                                                                    }
                                                                }
                                                                slotPhoto.photoId = this.currentItem.itemId;
                                                                slotPhoto.slot = dynamicSlot.slotName;
                                                            }
                                                        }
                                                    }
                                                    if (isDynamicFragment) {
                                                        ((DynamicFragment) this).refreshAfterChange();
                                                    }
                                                    break layoutApplied;
                                                }
                                                DynamicLayout currentLayout = DynamicPCUManager.getInstance()
                                                        .getLayout(dynamicItem.templateName, dynamicItem.layoutId);
                                                MDCart.MDCartItem item = this.currentItem;
                                                String previewPath = item.previewPath;
                                                String itemId = item.itemId;
                                                // Neutral view parameters for the tapped slot: no
                                                // offset, rotation or translation, scale 1, dpi 120,
                                                // gravity 17 (centered), white background,
                                                // Integer.MIN_VALUE for text, border and shadow
                                                // colors; mergeViewParams combines them with the
                                                // slot's existing parameters.
                                                PCUView.ViewParams params = new PCUView.ViewParams(0);
                                                params.size = new PointF();
                                                params.dpi = 120;
                                                params.offsetX = 0.0F;
                                                params.offsetY = 0.0F;
                                                params.scale = 1.0F;
                                                params.rotationDegrees = 0.0F;
                                                params.translateX = 0.0F;
                                                params.translateY = 0.0F;
                                                params.cornerRadius = 0.0F;
                                                params.cornerPoints = new float[8];
                                                params.extraParams = new LinkedHashMap<>();
                                                params.layerParams = new LinkedHashMap<>();
                                                params.cropRect = new RectF();
                                                params.hidden = false;
                                                params.locked = false;
                                                params.backgroundColor = -1;
                                                params.text = "";
                                                params.textColor = Integer.MIN_VALUE;
                                                params.borderColor = Integer.MIN_VALUE;
                                                params.maxLines = -1;
                                                params.gravity = 17;
                                                params.shadowColor = Integer.MIN_VALUE;
                                                params.paddingX = 0;
                                                params.paddingY = 0;
                                                params.bold = false;
                                                params.italic = false;
                                                params.aspectRatio = -1.0F;
                                                params.mirrored = false;
                                                params.flipped = false;
                                                params.localPath = previewPath;
                                                params.cartItemId = itemId;
                                                pcuView.updatePhotoView(slot, pcuView.mergeViewParams(slot, params),
                                                        (PCUPhotoView.IPhotoLoadingListener) listener);
                                                // Slots without a mirror name are skipped unless the
                                                // photo is apply-all, the template is printable or
                                                // it has pages. A fresh DynamicPhoto replaces the
                                                // slot's photo when the slot is empty, for apply-all
                                                // or for printable templates; its null photo id
                                                // never matches a cart item, so it always takes the
                                                // current item.
                                                fillSlots: for (DynamicPhotoSlot dynamicSlot : currentLayout.photoSlots) {
                                                    if (TextUtils.isEmpty(dynamicSlot.mirrorName) && !selectedPhoto.isApplyAll && !template.isPrintable
                                                            && template.pages.isEmpty()) {
                                                        continue;
                                                    }
                                                    DynamicPhoto slotPhoto = dynamicItem.getPhotoBySlot(dynamicSlot.slotName);
                                                    if (slotPhoto == null || selectedPhoto.isApplyAll || template.isPrintable) {
                                                        slotPhoto = new DynamicPhoto();
                                                        slotPhoto.slot = dynamicSlot.slotName;
                                                        dynamicItem.addPhoto(slotPhoto);
                                                    }
                                                    String photoId = slotPhoto.photoId;
                                                    for (MDCart.MDCartItem added : dynamicItem.cartItems) {
                                                        if (TextUtils.equals(photoId, added.itemId)) {
                                                            continue fillSlots;
                                                        }
                                                    }
                                                    slotPhoto.photoId = this.currentItem.itemId;
                                                    String slotName = dynamicSlot.slotName;
                                                    slotPhoto.slot = slotName;
                                                    // The same neutral parameters are merged for each
                                                    // filled slot, and no loading listener is passed, so
                                                    // only the tapped slot reports load completion.
                                                    pcuView.updatePhotoView(slotName, pcuView.mergeViewParams(slotName, params), null);
                                                }
                                                break layoutApplied;
                                            }
                                        }
                                        // Reached only from the rotate-button case; absoluteShape
                                        // picks the shape measure used for the image, and the PCU
                                        // must be non-null here.
                                        DynamicLayout shapedLayout;
                                        if (pcu.absoluteShape) {
                                            shapedLayout = template.findLayoutForShape(
                                                    ImageUtil.getImageAbsoluteShape(cartItem.imageWidth, cartItem.imageHeight));
                                        } else {
                                            shapedLayout = template.findLayoutForShape(
                                                    ImageUtil.getImageShape(cartItem.imageWidth, cartItem.imageHeight));
                                        }
                                        dynamicItem.layoutId = shapedLayout.layoutId;
                                        if (shapedLayout.getDefaultBackground() != null) {
                                            dynamicItem.backgroundId = shapedLayout.getDefaultBackground().backgroundId;
                                        }
                                        if (isDynamicFragment) {
                                            ((DynamicFragment) this).refreshAfterChange();
                                        }
                                    }
                                    // A normal pick unlocks the item and deactivates the overlay
                                    // layout; an apply-all pick or a printable template narrows
                                    // the item's cart items to the current one and locks it, which
                                    // is the locked state getSelectPhotoDialogType tests before
                                    // offering apply-all.
                                    if (!selectedPhoto.isApplyAll && !template.isPrintable) {
                                        dynamicItem.locked = false;
                                        pcuView.getViewParams("overlay_layout").active = false;
                                        return;
                                    }
                                    dynamicItem.cartItems.clear();
                                    dynamicItem.cartItems.add(this.currentItem);
                                    dynamicItem.locked = true;
                                    pcuView.getViewParams("overlay_layout").active = true;
                                    return;
                                }
                            } else {
                                // A photo bundle holds a single photo: earlier photos and cart
                                // items are cleared, the new photo keeps the picked photo's width
                                // and height, and selectedPhoto must be set before this point.
                                PhotoBundleItem bundleItem = PhotoBundleItemManager.getInstance().getOrCreateDefaultItem();
                                bundleItem.photos.clear();
                                PhotoBundlePhoto bundlePhoto = new PhotoBundlePhoto();
                                bundlePhoto.photoId = this.currentItem.itemId;
                                bundlePhoto.slot = slot;
                                Photo photo = selectedPhoto;
                                bundlePhoto.photoWidth = photo.width;
                                bundlePhoto.photoHeight = photo.height;
                                bundleItem.replacePhoto(bundlePhoto);
                                MDCart.MDCartItem added = this.currentItem;
                                ArrayList bundleCartItems = bundleItem.cartItems;
                                bundleCartItems.clear();
                                bundleCartItems.add(added);
                                // No view load happens for bundles, so a PCU listener is told at
                                // once that loading completed, with a null argument.
                                if (listener instanceof PCUPhotoView.IPhotoLoadingListener) {
                                    ((PCUPhotoView.IPhotoLoadingListener) listener).onLoadingComplete(null);
                                    return;
                                }
                            }
                        } else {
                            // The journal item's uid becomes the cart item id, then the photo and
                            // cart item are replaced before the view reloads its photo and reports
                            // to the listener.
                            JournalView journalView = (JournalView) layout;
                            JournalItem journalItem = JournalItemManager.getInstance().currentItem;
                            String photoId = journalItem.uid = this.currentItem.itemId;
                            JournalPhoto journalPhoto = new JournalPhoto();
                            journalPhoto.photoId = photoId;
                            journalItem.setPhoto(journalPhoto);
                            journalItem.replaceCartItem(this.currentItem);
                            journalView.refreshPhoto(true, (JournalView.PhotoLoadingListener) listener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the my-deals picker to replace the photo in a touch view; single selection is used
     * when the upsellMode from UpsellInlineHelper.h() is off, and the two flags passed are whether
     * a dynamic PCU is enabled and whether the product is not a photo bundle.
     * MDBaseUpsellFragment$2 receives the group, view and params to apply the result.
     */
    public final void showPhotoPickerForTouchView(FragmentActivity activity, SelectPhotoPicker.PickerMode mode,
            ViewGroup group, ImageTouchView view, ViewGroup.LayoutParams params) {
        boolean dynamicPcuEnabled = isDynamicPcuEnabled();
        boolean notPhotoBundle = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() != MD_UPSELL_TYPE.PHOTOBUNDLE;
        boolean singleSelect = !com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode;
        // The internal photo updater is cleared before opening so a leftover updater from an
        // earlier picker does not get the new selection.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        MDAmplitudeEventHelper.trackAddPhotoTapped();
        SelectPhotoParams selectParams = new SelectPhotoParams();
        selectParams.fromMyDeals = true;
        SelectPhotoPicker.showForMyDeals(activity, mode, selectParams, singleSelect, dynamicPcuEnabled, notPhotoBundle,
                new MDBaseUpsellFragment$2(this, group, view, params));
    }

    /**
     * Same as showPhotoPickerForTouchView but for a slot of a layout, always passing true as the
     * last flag; the cast to MDBaseDesignFragment means only subclasses of it can call this
     * without a ClassCastException.
     */
    public final void showPhotoPicker(FragmentActivity activity, SelectPhotoPicker.PickerMode mode, FrameLayout layout,
            String templateName, String slot, Object listener) {
        boolean dynamicPcuEnabled = isDynamicPcuEnabled();
        boolean singleSelect = !com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode;
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        MDAmplitudeEventHelper.trackAddPhotoTapped();
        SelectPhotoParams params = new SelectPhotoParams();
        params.fromMyDeals = true;
        SelectPhotoPicker.showForMyDeals(activity, mode, params, singleSelect, dynamicPcuEnabled, true,
                new MDBaseUpsellFragment$6((MDBaseDesignFragment) this, templateName, layout, slot, listener));
    }

    /**
     * Distinct non-empty photo ids of the selected cart items in first-seen order; items without a
     * photo id, such as local ones, are left out.
     */
    public ArrayList getPreviewList() {
        ArrayList list = new ArrayList<>();
        Iterator iterator = getSelectedCartItems().iterator();
        while (iterator.hasNext()) {
            String photoId = ((MDCart.MDCartItem) iterator.next()).photoId;
            if (!TextUtils.isEmpty(photoId) && !list.contains(photoId)) {
                list.add(photoId);
            }
        }
        return list;
    }

    /**
     * Like showPhotoPicker, but TilesPCUPreviewFragment forces the multi-slot flag on, and the
     * replace flag and PCU loading listener are handed to MDBaseUpsellFragment$3.
     */
    public final void showPhotoPickerWithListener(FragmentActivity activity, SelectPhotoPicker.PickerMode mode,
            boolean replace, FrameLayout layout, String templateName, String slot,
            PCUPhotoView.IPhotoLoadingListener listener) {
        boolean dynamicPcuEnabled = isDynamicPcuEnabled();
        boolean multiSlot = this instanceof TilesPCUPreviewFragment ? true : dynamicPcuEnabled;
        boolean singleSelect = !com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode;
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        MDAmplitudeEventHelper.trackAddPhotoTapped();
        SelectPhotoParams params = new SelectPhotoParams();
        params.fromMyDeals = true;
        SelectPhotoPicker.showForMyDeals(activity, mode, params, singleSelect, multiSlot, true,
                new MDBaseUpsellFragment$3((MDBaseDesignFragment) this, templateName, listener, slot, layout, replace));
    }

    /**
     * Caps the index at the last item; with 3 items an index of 7 becomes 2, and with no items the
     * page is 0.
     */
    public final void updatePageIndex(int index) {
        try {
            if (items.size() <= 0) {
                this.pageIndex = 0;
            } else {
                this.pageIndex = Math.min(index, items.size() - 1);
            }
            return;
        } catch (Exception exception) {
            this.pageIndex = 0;
            return;
        }
    }

    /**
     * Hook that does nothing here; subclasses react to a new photo edit helper.
     */
    public void onPhotoEditHelperSet(MDPhotoEditHelper helper) {}

    /** Called once a picked photo is in the cart; subclasses reset their design state. */
    public void onUpsellReady() {}

    /**
     * Walks the view tree depth-first, descending only into children that are not
     * IViewShowStrategy views. Hiding records in hiddenViews those strategy views that were
     * visible (visibility 0) and then hides every one; showing makes visible again only the
     * recorded ones, so views hidden before the capture stay hidden.
     */
    public final void setChildrenShowStrategy(View view, boolean show) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childAt = group.getChildAt(i);
                if (childAt instanceof IViewShowStrategy) {
                    HashSet set = hiddenViews;
                    if (show) {
                        if (set.contains(childAt)) {
                            ((IViewShowStrategy) childAt).setVisible(true);
                        }
                    } else {
                        if (childAt.getVisibility() == 0) {
                            set.add(childAt);
                        }
                        ((IViewShowStrategy) childAt).setVisible(false);
                    }
                    strategyApplied = true;
                } else {
                    setChildrenShowStrategy(childAt, show);
                }
            }
        }
    }

    /**
     * Decides whether a photo should be offered enhancement; a null item never is.
     */
    public final boolean shouldEnhancePhoto(String size, MDCart.MDCartItem item, PhotoEditHelperBase.ImageMeta meta) {
        if (item != null) {
            // With cartFlagD set, reorder items are judged only by their stored low-res level,
            // which must be 1.
            if (cartFlagD && PCUUtil.isReOrderItem(item)) {
                if (item.lowResLevel != 1) {
                    return false;
                }
            } else {
                int photoMagnification = PCUUtil.getPhotoMagnification();
                if (!PCUUtil.lowResolutionEnhanceMyDeals()) {
                    return false;
                }
                WDFaceResult result = item.faceResult;
                // Otherwise enhancement must be enabled, the face check must pass on all detected
                // faces (an empty list when there is no face result), and the photo must be
                // low-res at its own size but not at the enhancement magnification; needing 960 x
                // 1200, a 600 x 800 image at magnification 2 (1200 x 1600) qualifies, while a 200
                // x 300 image at 4x (800 x 1200) does not.
                if (!PCUUtil.faceMatchEnhanceThreshold(result != null ? result.getAllFaces() : Collections.EMPTY_LIST)
                        || !isLowResolution(size, item, meta)
                        || isLowResolutionAt(size, item, meta, photoMagnification)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The dialog and its message set are created once per fragment and reused; every call picks a
     * random message and shows the dialog, which cannot be cancelled by back or by an outside
     * touch. Failures are logged and the dialog may not appear.
     */
    public final void showLoadingDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
            }
            if (loadingMessages == null) {
                MDProductFactory.MDSKUInfo info = getSkuInfo();
                // SA monthly apps showing product type id 175 use their own message set; every
                // other case uses the sticker messages, or the backend-render set when the current
                // PCU renders by backend.
                if (info != null && AppInfo.isSAMonthlyApp() && 175 == info.getProductTypeId()) {
                    loadingMessages = AppInfo.getApplication().getResources()
                            .getStringArray(R.array.sa_cutout_keychain_loading_message);
                } else {
                    loadingMessages = AppInfo.getApplication().getResources().getStringArray(R.array.sticker_loading_message);
                    DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
                    if (pcu != null && pcu.renderByBackend) {
                        loadingMessages = AppInfo.getApplication().getResources()
                                .getStringArray(R.array.sticker_loading_message_render_by_backend);
                    }
                }
            }
            String[] messages = loadingMessages;
            if (messages != null && messages.length > 0) {
                int nextInt = new SecureRandom().nextInt(loadingMessages.length);
                progressDialog.setMessage(loadingMessages[nextInt]);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            return;
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
            return;
        }
    }

    /**
     * Chooses which view becomes the cart preview: a DynamicScrollableFragment reuses its cover
     * bitmap when it has one and otherwise captures rv_pager; dynamic, size and pop socket
     * fragments capture layout_content; the rest capture pager. The fragment needs its view, and
     * in SA apps the current photo's upload is prepared after the preview is saved.
     */
    public void captureDesign() {
        Bitmap snapshot;
        if (this instanceof DynamicScrollableFragment) {
            snapshot = ((DynamicScrollableFragment) this).coverBitmap;
            if (snapshot == null) {
                snapshot = captureSnapshot(getView().findViewById(R.id.rv_pager), null);
            }
        } else if (!(this instanceof DynamicFragment) && !(this instanceof DynamicSizeFragment)
                && !(this instanceof PopSocketFragment)) {
            snapshot = captureSnapshot(getView().findViewById(R.id.pager), null);
        } else {
            snapshot = captureSnapshot(getView().findViewById(R.id.layout_content), null);
        }
        MDCart.getInstance().savePreviewBitmap(snapshot);
        if (AppInfo.isSAApp()) {
            MDUpsellManager.prepareCurrentPhotoUpload();
        }
    }

    /**
     * Starts the cut-out workflow for a picked photo after showing the loading dialog;
     * SlazzerErrorHolder receives every argument needed to place the result or report an error.
     */
    public final void startCutOutFlow(String requestTag, Photo photo, WDFaceResult result, FrameLayout layout,
            String templateName, String slotName, boolean replace, boolean useNewSlazzerApi, String uploadTag,
            Object listener) {
        showLoadingDialog();
        // A DynamicFragment whose reveals are shown is refreshed first, when a product type id is
        // set and it is still added.
        if (DesignerUtil.getProductTypeId() != null && this instanceof DynamicFragment) {
            DynamicFragment fragment = (DynamicFragment) this;
            if (fragment.revealsShown && fragment.isAdded()) {
                fragment.refreshView();
            }
        }
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(templateName);
        DynamicLayout currentLayout;
        DynamicPhotoSlot slot;
        // A slot is looked up only for dynamic products whose current layout exists; otherwise
        // slot stays null and no stroke is drawn.
        if (MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.DYNAMIC
                && (currentLayout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)) != null) {
            slot = currentLayout.findPhotoSlot(slotName);
        } else {
            slot = null;
        }
        boolean bigHeadType = MyDealsSDKManager.isBigHeadType(MDUpsellManager.getInstance().getCurrentProduct());
        getPhotoSize(photo, slot);
        SlazzerApiHelper.SlazzerParams params = new SlazzerApiHelper.SlazzerParams(photo);
        params.useNewApi = useNewSlazzerApi;
        params.keepBorder = true;
        params.uploadTag = uploadTag;
        // Slots that allow a stroke get a 0.1 border width and debug mode in the request.
        if (slot != null && !slot.noDrawStroke) {
            params.borderWidth = 0.1F;
            params.debugMode = true;
        }
        // The request carries the DynamicPCUManager token as partner key and the dynamic item's
        // SKU key as partner secret, keeps the border and uses the cache suffix.
        params.partnerKey = DynamicPCUManager.getInstance().token;
        if (item != null) {
            params.partnerSecret = item.skuKey;
        }
        params.useCacheSuffix = true;
        DynamicPCUManager.DynamicPCU pcu = DynamicPCUManager.getInstance().getCurrentPcu();
        // A render rectangle is added only for big-head products whose current PCU has big-head
        // enabled.
        if (bigHeadType && pcu != null && pcu.bigHeadEnabled) {
            params.renderRect = ImageBorderHelper.renderRect;
        }
        SlazzerApiHelper.startCutOutWorkFlow(params,
                new SlazzerErrorHolder(this, params, slotName, requestTag, photo, result, layout, templateName,
                        listener, replace));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the add-and-remove listener; any other host fails here
        // with a ClassCastException.
        addRemoveListener = (MDUpsellManager.IUpsellAddAndRemoveListener) context;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The pager is rebuilt on every configuration change so page images match the new screen
        // width.
        refreshPager();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // Failure to read the current product is logged, leaving upsellType null; later steps
            // then see no type.
            upsellType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
            MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().currentProduct;
            productName = product != null ? product.getSizeLabel() : null;
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            fromMyDeals = arguments.getBoolean("INTENT_PARAM_FROM_MYDEALS", false);
        }
        try {
            // The flags come from an activity-scoped view model, so every fragment of the same
            // activity sees the same values. A null flag throws when unboxed, and the catch leaves
            // that flag and those after it at false; a null second flag leaves cartFlagA set and
            // the rest false.
            MDRealCartFlagViewModel model = new ViewModelProvider(requireActivity()).get(MDRealCartFlagViewModel.class);
            cartFlagA = (Boolean) model.getFirstFlag().getValue();
            cartFlagB = (Boolean) model.getSecondFlag().getValue();
            saveMode = (Boolean) model.getThirdFlag().getValue();
            cartFlagD = (Boolean) model.getFourthFlag().getValue();
        } catch (Exception exception) {
            LoggerUtil.logException("exception:", exception);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Margins depend on the product type ordinal: 1 gets 32 dp, 2 gets 16 dp, 9 and 11 to 13
        // get 10 dp on PHONE_1x2 devices and 0 otherwise, every other ordinal 0. Nothing is set
        // when UpsellInlineHelper.B() returns null.
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.B() != null) {
            int ordinal = MDUpsellManager.getProductType().ordinal();
            if (ordinal != 1) {
                if (ordinal != 2) {
                    float noMargin = 0.0F;
                    if (ordinal != 9) {
                        switch (ordinal) {
                            case 11:
                            case 12:
                            case 13:
                                margin = DeviceUtil.dipToPixels(getContext(),
                                        DeviceUtil.checkDeviceType(AppInfo.getApplication())
                                        == DeviceUtil.DeviceType.PHONE_1x2 ? 10.0F : noMargin);
                                break;
                            default:
                                margin = (int) (displayMetrics.density * 0.0F);
                                break;
                        }
                    } else {
                        margin = DeviceUtil.dipToPixels(getContext(),
                                DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PHONE_1x2
                                ? 10.0F : noMargin);
                    }
                } else {
                    margin = DeviceUtil.dp2px(16.0F);
                }
            } else {
                margin = (int) (displayMetrics.density * 32.0F);
            }
        }
        borderWidth = (int) (displayMetrics.density * 1.0F);
        // Images are cached in memory and on disk, decoded asynchronously in RGB_565 (no alpha, 2
        // bytes per pixel) with power-of-two sampling, and EXIF data is ignored.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.imageForEmptyUrl = R.drawable.ic_empty;
        builder.imageOnFail = R.drawable.ic_error;
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = false;
        builder.decodeAsync = true;
        builder.bitmapConfig = Bitmap.Config.RGB_565;
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2;
        displayOptions = builder.build();
        // The load target is a square as wide as the screen on both sides.
        imageSize = new FPImageSize(DeviceUtil.getScreenWidth(getActivity()), DeviceUtil.getScreenWidth(getActivity()));
        getItems();
        String buttonName;
        // Save mode shows the Save label; otherwise the label comes from the product's PCU info,
        // replaced by the first SKU's global PCU info when that exists.
        if (saveMode) {
            buttonName = getString(R.string.strSave);
        } else {
            MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();
            noButtonName: {
                if (info != null) {
                    JSONObject pcuInfo = info.getPcuInfo();
                    MDProductFactory.MDSKUInfo firstSku = info.getFirstSku();
                    if (firstSku != null) {
                        JSONObject object = firstSku.getGlobalPcuInfo();
                        if (object != null) {
                            pcuInfo = object;
                        }
                    }
                    if (pcuInfo != null) {
                        String key;
                        // The entry key follows the ordinal of where the upsell was opened from: 0
                        // and 4 read md_drawer, 1 to 3 pcu_md_mc, 6 md_ac, 7 pcu_ac, 8 and 9
                        // md_bc; any other ordinal gives an empty label. With ordinal 7 and pcu_ac
                        // holding design_button_name "Design", the label is "Design"; optString
                        // yields "" when the name is missing.
                        switch (MDUpsellManager.getInstance().getUpsellFromInternal().ordinal()) {
                            case 0:
                            case 4:
                                key = "md_drawer";
                                break;
                            case 1:
                            case 2:
                            case 3:
                                key = "pcu_md_mc";
                                break;
                            case 6:
                                key = "md_ac";
                                break;
                            case 7:
                                key = "pcu_ac";
                                break;
                            case 8:
                            case 9:
                                key = "md_bc";
                                break;
                            default:
                                break noButtonName;
                        }
                        if (pcuInfo.optJSONObject(key) != null) {
                            JSONObject object = pcuInfo.optJSONObject(key);
                            Objects.requireNonNull(object);
                            buttonName = object.optString("design_button_name");
                            designButtonName = buttonName;
                            return;
                        }
                    }
                }
            }
            buttonName = "";
        }
        designButtonName = buttonName;
    }

    /**
     * Starts the background-removal workflow; unlike startCutOutFlow it refreshes a
     * DynamicFragment only for product type id 113 and sends no border, cache, partner or render
     * options.
     */
    public final void startSlazzerFlow(String requestTag, Photo photo, WDFaceResult result, FrameLayout layout,
            String templateName, String slotName, boolean replace, Object listener) {
        showLoadingDialog();
        if (DesignerUtil.getProductTypeId() != null && DesignerUtil.getProductTypeId().intValue() == 113
                && this instanceof DynamicFragment) {
            DynamicFragment fragment = (DynamicFragment) this;
            if (fragment.revealsShown && fragment.isAdded()) {
                fragment.refreshView();
            }
        }
        DynamicPhotoSlot slot;
        if (MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.DYNAMIC) {
            DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(templateName);
            DynamicLayout currentLayout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
            if (currentLayout != null) {
                slot = currentLayout.findPhotoSlot(slotName);
            } else {
                slot = null;
            }
        } else {
            slot = null;
        }
        getPhotoSize(photo, slot);
        SlazzerApiHelper.SlazzerParams params = new SlazzerApiHelper.SlazzerParams(photo);
        if (slot != null && !slot.noDrawStroke) {
            params.borderWidth = 0.1F;
            params.debugMode = true;
        }
        // The request is tracked through the tracking-plan helper when that plan is enabled,
        // otherwise as a plain event with the base event properties.
        if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
            AmplitudePlanEventHelper.myDealsDesignerSlazzerRequested();
        } else {
            MDAmplitudeEventHelper.sendEvent("MyDeals.Designer.Slazzer.Requested",
                    MDAmplitudeEventHelper.baseEventProperties());
        }
        SlazzerApiHelper.startSlazzerWorkFlow(params,
                new SlazzerErrorHolder(this, params, slotName, requestTag, photo, result, layout, templateName,
                        listener, replace));
    }

    /**
     * Adds source, original order, product name and SKU code to the caller's JSON object, which is
     * changed in place, then sends it as the "slazzer_call" event. It reads the skuInfo field, not
     * getSkuInfo, so no product fields are added when none is set; photo bundles report
     * "school_photos" as product name, and a JSONException still sends what was added before it.
     */
    public final void trackSlazzerCall(String screen, JSONObject object) {
        try {
            if (!TextUtils.isEmpty(MDUpsellManager.getInstance().source)) {
                object.put("source", MDUpsellManager.getInstance().source);
            }
            if (!TextUtils.isEmpty(MDUpsellManager.getInstance().orderId)) {
                object.put("orig_order", MDUpsellManager.getInstance().orderId);
            }
            if (skuInfo != null) {
                if (MDUpsellManager.getInstance().getCurrentProduct().getUpsellType() == MD_UPSELL_TYPE.PHOTOBUNDLE) {
                    object.put("product_name", "school_photos");
                } else {
                    object.put("product_name", skuInfo.getConfiguration());
                }
                object.put("sku_code", skuInfo.getSku());
            }
        } catch (JSONException exception) {
            LoggerUtil.logException("exception:", exception);
        }
        String json = object.toString();
        TrackRepository.trackEventWithScreenParams("slazzer_call", screen, json);
    }

    /**
     * Buttons are made INVISIBLE, not GONE, so the layout keeps its size. With one item both
     * are hidden; with no items only the left one is.
     */
    public final void updatePageButtons() {
        View rightButton = (ImageButton) rootView.findViewById(R.id.rightButton);
        View leftButton = (ImageButton) rootView.findViewById(R.id.leftButton);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        int size = items.size();
        // With 3 items, page 1 shows both arrows and page 2 hides the right one.
        if (pageIndex == size - 1) {
            rightButton.setVisibility(View.INVISIBLE);
        }
        if (pageIndex == 0) {
            leftButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void release() {
        // Drops the adapter and empties the cache; trimToSize(-1) evicts every entry before the
        // reference is cleared.
        pagerAdapter = null;
        LruCache lruCache = cache;
        if (lruCache != null) {
            lruCache.trimToSize(-1);
            cache = null;
        }
    }

    /**
     * Subclasses draw the chosen photo into their product view.
     */
    public abstract void displayPhoto(MDProductFactory.MDSKUInfo info, Bitmap bitmap, ViewGroup container,
            ViewGroup.LayoutParams params, ImageTouchView touchView, boolean forceRefresh,
            DisplayPhotoParams displayParams);

    /**
     * Subclasses report whether the design holds enough to continue.
     */
    public abstract boolean isUpsellReady();

    /**
     * Subclasses lay out the product template in a page container.
     */
    public abstract void displayTemplate(ViewGroup container, PhotoFrameTemplate template, int width, int height,
            int index, DisplayPhotoParams displayParams);

    /**
     * Used by isLowResolutionAt to orient the printed size before comparing it with the image.
     */
    public enum LayoutOrientation {
        Horizontal,
        Vertical
    }

    /**
     * Pager for template pages; the upsell type is captured once at construction, so a later
     * change of the fragment's type does not change the page count.
     */
    public static class TemplateImagePagerAdapter extends PagerAdapter {
        public View primaryView;
        public View firstPageView;
        public final MDBaseDesignFragment fragment;
        public final MD_UPSELL_TYPE upsellType;

        public TemplateImagePagerAdapter(MDBaseDesignFragment fragment, String templateName) {
            this.fragment = fragment;
            upsellType = fragment.upsellType;
        }

        @Override
        public final void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView((View) object);
        }

        @Override
        public final int getCount() {
            MD_UPSELL_TYPE type = upsellType;
            if (type != null) {
                // Ordinal 17 shows two pages; every other type, and a null type, shows one.
                if (type.ordinal() != 17) {
                    return 1;
                }
                return 2;
            }
            return 1;
        }

        @Override
        public final Object instantiateItem(ViewGroup group, int position) {
            // A new page holder is made for each call, so its view is inflated every time; the tag
            // carries the position so pages can be found by findViewWithTag.
            TemplateCustomPage page = new TemplateCustomPage();
            View pageView = page.view;
            MDBaseDesignFragment designFragment = this.fragment;
            if (pageView == null) {
                page.view = LayoutInflater.from(designFragment.getActivity()).inflate(R.layout.md_item_upsell_template, group, false);
            }
            page.view.setTag("select_size_image_container" + position);
            FrameLayout templateContainer = (FrameLayout) page.view.findViewById(R.id.template_container);
            ProgressBar loading = (ProgressBar) page.view.findViewById(R.id.loading);
            ImageView photoOverlay = (ImageView) page.view.findViewById(R.id.photo_overlay);
            RelativeLayout photoViewLayout = (RelativeLayout) page.view.findViewById(R.id.photo_view_layout);
            MDCart.MDCartItem item = designFragment.currentItem;
            // The template's size description follows the current item's shape: 1*1 for square,
            // 2*1 for landscape, otherwise 1*2; with no current item the description is null.
            PhotoFrameTemplate template = PhotoFrameTemplate.createUpsellTemplate(null,
                    item != null
                    ? item.isSquare() ? BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0F, 1.0F, 105)
                    : item.isLandscape() ? BaseSizeTypesHelper.createSizeDescription("2*1", 2, 2, 1, 2.0F, 1.0F, 105)
                    : BaseSizeTypesHelper.createSizeDescription("1*2", 2, 1, 2, 1.0F, 2.0F, 105) : null,
                    MDUpsellManager.getInstance().getCurrentProduct().getUpsellType());
            // Filling the template is posted so it runs after the page has been laid out and has a
            // size.
            page.view.post(new TemplateCustomPageRunnable(page, designFragment, template, position));
            ClarityUtil.maskViewClarity(page.view);
            View addedView = page.view;
            if (position == 0) {
                firstPageView = addedView;
            }
            ClarityUtil.maskViewClarity(addedView);
            // Adding at index 0 puts each new page beneath those already in the pager.
            group.addView(addedView, 0);
            return addedView;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // Each page object is its own root view, so identity is plain equality.
            return view.equals(object);
        }

        @Override
        public final void setPrimaryItem(ViewGroup group, int position, Object object) {
            // Remembers the page ViewPager reports as current so callers can reach its views.
            primaryView = (View) object;
        }
    }

    /**
     * Holder for one template page's inflated view.
     */
    public static class TemplateCustomPage {
        public View view;
    }

    /**
     * Pager for size pages; as an inner class it reads the fragment's upsell type at each call.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public View primaryView;
        public final ArrayList sizeList;
        public final LayoutInflater inflater;

        public ImagePagerAdapter(ArrayList sizeList) {
            this.sizeList = sizeList;
            inflater = LayoutInflater.from(AppInfo.getThisActivity());
        }

        @Override
        public final void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView((View) object);
        }

        @Override
        public final void finishUpdate(View view) {}

        @Override
        public final int getCount() {
            MD_UPSELL_TYPE type = MDBaseUpsellFragment.this.upsellType;
            // The listed product types use a single page; every other type gets one page per size,
            // or none when the size list is null.
            if (type != MD_UPSELL_TYPE.TSHIRT && type != MD_UPSELL_TYPE.PLATE && type != MD_UPSELL_TYPE.WALLFRAME
                    && type != MD_UPSELL_TYPE.CANVAS_SHIP && type != MD_UPSELL_TYPE.EASEL && type != MD_UPSELL_TYPE.POSTER
                    && type != MD_UPSELL_TYPE.ACRYLIC && type != MD_UPSELL_TYPE.ORNAMENT && type != MD_UPSELL_TYPE.PUZZLE
                    && type != MD_UPSELL_TYPE.GROCERY && type != MD_UPSELL_TYPE.MAGNET && type != MD_UPSELL_TYPE.TOTE
                    && type != MD_UPSELL_TYPE.TILE && type != MD_UPSELL_TYPE.POPSOCKET && type != MD_UPSELL_TYPE.WOODENHEART
                    && type != MD_UPSELL_TYPE.PHOTOBUNDLE) {
                ArrayList list = this.sizeList;
                if (list != null) {
                    return list.size();
                }
                return 0;
            }
            return 1;
        }

        @Override
        public final Object instantiateItem(ViewGroup group, int position) {
            // For ordinal 1 the position must fall inside the size list; for every other type, and
            // a null type, a page is made regardless of position.
            MDBaseUpsellFragment fragment = MDBaseUpsellFragment.this;
            MD_UPSELL_TYPE type = fragment.upsellType;
            CustomePage page;
            if (type != null) {
                if (type.ordinal() != 1) {
                    page = fragment.new CustomePage();
                } else if (position >= 0) {
                    ArrayList list = this.sizeList;
                    if (position < list.size()) {
                        String size = (String) list.get(position);
                        page = fragment.new CustomePage();
                    } else {
                        page = null;
                    }
                } else {
                    page = null;
                }
            } else {
                page = fragment.new CustomePage();
            }
            if (page.container == null) {
                page.container = (ViewGroup) inflater.inflate(R.layout.md_item_selectsize_image, group, false);
            }
            page.container.setTag("select_size_image_container" + position);
            page.selectBox = (ViewGroup) page.container.findViewById(R.id.select_size_box);
            page.addImageView = (ImageTouchView) page.container.findViewById(R.id.select_size_tshirt_add_image);
            ProgressBar loading = (ProgressBar) page.container.findViewById(R.id.loading);
            View editDeleteLayout = (ViewGroup) page.container.findViewById(R.id.editDeleteLayout);
            // Wiring failures are logged and the page is still added, possibly without its click
            // and layout listeners.
            try {
                editDeleteLayout.setVisibility(View.INVISIBLE);
                // CustomePageLayoutListener gets the page and position to finish setup once the
                // page has been laid out; the warning overlay dismisses and the magic wand starts
                // enhancement.
                page.container.getViewTreeObserver().addOnGlobalLayoutListener(new CustomePageLayoutListener(page, position));
                page.container.findViewById(R.id.warningButton_overlay)
                        .setOnClickListener(new CustomePageDismissHolder(page));
                page.container.findViewById(R.id.iv_magic_wand).setOnClickListener(new CustomePageEnhanceClickListener(page));
            } catch (Exception exception) {
                LoggerUtil.logException("exception:", exception);
            }
            ViewGroup container = page.container;
            ClarityUtil.maskViewClarity(container);
            group.addView(container, 0);
            return container;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // As in the template adapter, the page object is the container view itself.
            return view.equals(object);
        }

        /**
         * ViewPager state is neither saved nor restored for this adapter.
         */
        @Override
        public final void restoreState(Parcelable parcelable, ClassLoader loader) {}

        @Override
        public final Parcelable saveState() {
            return null;
        }

        @Override
        public final void setPrimaryItem(ViewGroup group, int position, Object object) {
            super.setPrimaryItem(group, position, object);
            // Tracks the current size page after the base class handles the change.
            primaryView = (View) object;
        }

        @Override
        public final void startUpdate(View view) {}
    }

    /**
     * Holder for one size page's views, with a reference back to the owning fragment.
     */
    public class CustomePage {
        public final MDBaseUpsellFragment fragment = MDBaseUpsellFragment.this;
        public ViewGroup container;
        public ViewGroup selectBox;
        public ImageTouchView addImageView;
    }
}
