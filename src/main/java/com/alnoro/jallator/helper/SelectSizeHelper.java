/*
 * Manages print sizes for cart items. The helpers decide whether a size is free for retro prints,
 * decide whether to prompt for a square-size upgrade, and remove excluded or hidden sizes from the
 * size list and from every cart item. Whenever counts change, resetLastSelectSize repairs each
 * item's lastSelectSize. The square-migration methods move square photos to the first square size,
 * and gotoSelectSize opens the size screen while passing on two launch flags. All state lives in
 * the Cart singleton, the SizeTypesHelper shared controller and persisted preferences.
 */
package com.alnoro.jallator.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.facedetection.FPFaceDetectController;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.selectsize.SelectSizeActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.ExcludedSizeFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import unnamed.DialogClickListener;

public class SelectSizeHelper
{

    /**
     * Returns true only when all four checks below pass. They are evaluated in order and stop at
     * the first one that fails.
     */
    public static boolean isFreePrintSize(String sizeId)
    {
        // if user is not returning, not do free print
        if (!Account.isReturningUser())
            return false;
        // if switch off, not do free print
        if (!TogglesRepository.getToggleValue("retro_print_free_switch") ) {
            return false;
        }
        // size is not a retro type, not do free print
        if (!BaseSizeTypesHelper.isRetroType(sizeId))
            return false;
        // if free number = 0, not do free print
        return Price.getFreeNumbers(sizeId, 10) > 0;
    }

    // if square size still needs to show
    public static boolean needShowSquareUpgrade()
    {
        // The key is null when no square size exists. In that case the cart is not scanned and the
        // method returns false.
        String targetSize = SizeTypesHelper.sharedController().getFirstSquareSizeKey();
        boolean isNeedShowSquareUpgrade = false;
        if (targetSize != null)
        {
            java.util.List<Cart.CartItem> cartItems = Cart.getInstance().getItems();
            for (Cart.CartItem item : cartItems)
            {
                if (item.isSquare())
                {
                    isNeedShowSquareUpgrade = true;
                    break;
                }
            }
        }
        boolean hasPrompt = PersistData.instance().prefs.getBoolean("square_photo_has_prompt", false);
        // Because `&&` short-circuits, getSinglePrice is reached only when a square item was
        // found, so it never receives a null key from here. A stored prompt flag or a zero price
        // also suppresses the prompt.
        return isNeedShowSquareUpgrade && !hasPrompt && Price.getSinglePrice(targetSize) > 0;
    }

    /**
     * Excluded size types are first removed from the shared size list, and then hidden print sizes
     * are zeroed in the cart.
     */
    public static void onHiddenPrintSizeUpdated()
    {
        final SizeTypesHelper sizeHelper = SizeTypesHelper.sharedController();
        java.util.List<String> excludedSizes = sizeHelper.getExcludedSizeTypes();
        if (null != excludedSizes && !excludedSizes.isEmpty())
        {
            sizeHelper.sizeTypes.removeIf(new ExcludedSizeFilter(excludedSizes, 2));
        }
        removeInvalidSizes(Price.getHiddenPrintJSONList());
    }

    /**
     * For every cart item, each listed size is zeroed, the item is saved and its selected size is
     * repaired. Every item is saved even when none of its counts changed.
     */
    public static void removeInvalidSizes(JSONArray invalidSizeKeys)
    {
        if (invalidSizeKeys == null || invalidSizeKeys.length() == 0)
            return;
        List<Cart.CartItem> items = Cart.getInstance().getItems();
        for (int i = 0; i < items.size(); i++)
        {
            Cart.CartItem item = items.get(i);
            for (int j = 0; j < invalidSizeKeys.length(); j++)
            {
                // Keys are stored with a prefix that is stripped before lookup, so "print_4x6"
                // becomes "4x6".
                String sizeKey = invalidSizeKeys.optString(j).replace("print_", "");
                if (item.getSizeCount(sizeKey) > 0)
                {
                    item.setSizeCount(0, sizeKey, false);
                }
            }
            Cart.getInstance().saveCartItem(item);
            // This runs after the counts are cleared, so an item whose last selected size was just
            // zeroed gets a valid one.
            resetLastSelectSize(item);
        }
    }

    /**
     * Picks the item's selected size in three steps. It keeps lastSelectSize if that is a known
     * size type with a positive count. Otherwise it uses the first size from getSizes with a
     * positive count and a known type. Failing that, it uses the first key of getAllSizeKeys. For
     * example, last "A" with count 0 and sizes [A, B] where B has count 2 gives B. The result is
     * null if every step fails.
     */
    public static BaseSizeTypesHelper.SizeTypeDescription resetLastSelectSize(Cart.CartItem item)
    {
        String lastSelectSize = item.lastSelectSize;
        BaseSizeTypesHelper.SizeTypeDescription sizeTypeDesc = null;
        if (!TextUtils.isEmpty(lastSelectSize))
        {
            sizeTypeDesc = SizeTypesHelper.sharedController().findSizeType(lastSelectSize);
        }
        ArrayList<String> sizes = item.getSizes();
        // A null description covers both an empty lastSelectSize and one that no longer matches
        // any size type.
        boolean curSizeInvalid = (sizeTypeDesc == null) || item.getSizeCount(lastSelectSize) <= 0;

        if (curSizeInvalid)
        {
            for (String sk : sizes)
            {
                if (item.getSizeCount(sk) > 0)
                {
                    BaseSizeTypesHelper.SizeTypeDescription foundDesc = SizeTypesHelper.sharedController().findSizeType(sk);
                    if (foundDesc != null)
                    {
                        item.lastSelectSize = sk;
                        sizeTypeDesc = foundDesc;
                        break;
                    }
                }
            }
        }

        // This last fallback sets only the key, not a count. The returned description can still be
        // null if findSizeType does not know the first key.
        if (sizeTypeDesc == null && !SizeTypesHelper.sharedController().getAllSizeKeys().isEmpty())
        {
            String sizeKey = SizeTypesHelper.sharedController().getAllSizeKeys().get(0);
            item.lastSelectSize = sizeKey;
            sizeTypeDesc = SizeTypesHelper.sharedController().findSizeType(sizeKey);
        }
        return sizeTypeDesc;
    }

    public interface SquareUpgradeCallBack
    {
        void onComplete();
    }

    /**
     * When no prompt is needed, the callback runs immediately. When the dialog is shown, the
     * callback is passed to its dismiss listener. If building or showing the dialog throws, the
     * callback runs in the catch block so the caller is not left waiting.
     */
    public static void showSquareUpgradeDialog(final Activity activity, final SquareUpgradeCallBack callback)
    {
        // if square size still needs to show
        if (SelectSizeHelper.needShowSquareUpgrade())
        {
            try
            {
                String key = SizeTypesHelper.sharedController().getFirstSquareSizeKey();
                float price = Price.getSinglePrice(key);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle(R.string.DLG_TITLE_WARNING_SQUARE_PHOTO);
                String text = Localize.getString(R.string.DLG_TEXT_WARNING_SQUARE_PHOTO);
                // The localized message is filled in with the regional price of the first square
                // size.
                alertDialog.setMessage(String.format(text, Localize.getRegionPrice(price)));
                alertDialog.setOnDismissListener(new DismissActionListener(callback, 0));
                alertDialog.setPositiveButton(R.string.TXT_YES, new DialogClickListener(4));
                alertDialog.setNegativeButton(R.string.TXT_NO, new DialogClickListener(5));
                alertDialog.create().show();
            }
            catch (Exception e)
            {
                callback.onComplete();
                LoggerUtil.logException("exception", e);
            }

        }
        else
        {
            callback.onComplete();
        }
    }

    /**
     * Gives a selected size to items that have none. If the stored upgrade flag is set and a
     * square size exists, square items with known width are switched to one print of the square
     * size, with the first size's count zeroed. Every other such item gets the first size key.
     */
    public static void updateSquareSize()
    {
        String targetSizeKey = SizeTypesHelper.sharedController().getFirstSquareSizeKey();
        List<Cart.CartItem> cartItems = Cart.getInstance().getItems();
        boolean squareUpgrade = PersistData.instance().prefs.getBoolean("squre_need_upgrade", false);
        // get(0) below needs at least one size key, so an empty list leaves every item untouched.
        if (!SizeTypesHelper.sharedController().getAllSizeKeys().isEmpty())
        {
            String firstSizeKey = SizeTypesHelper.sharedController().getAllSizeKeys().get(0);
            for (int i = 0; i < cartItems.size(); i++)
            {
                Cart.CartItem item = cartItems.get(i);
                // if no last selected size, the cart is from an older version
                // we need to get the info, let the item select a size
                if (TextUtils.isEmpty(item.lastSelectSize))
                {
                    // A positive width is required because the edit info below is built from the
                    // image dimensions.
                    if (targetSizeKey != null && squareUpgrade && item.imageWidth > 0 && item
                        .isSquare())
                    {
                        item.setSizeCount(0, firstSizeKey, false);
                        item.setSizeCount(1, targetSizeKey, false);
                        if (item.getEditInfo(targetSizeKey) == null)
                        {
                            item.removeEditInfo(targetSizeKey);
                            PhotoEditHelperBase.BitmapObject originObj =
                                new PhotoEditHelperBase.BitmapObject(item.imageWidth,
                                    item.imageHeight, 4);
                            // The edit state for the square size is seeded from the original image
                            // width and height.
                            item.initEditInfo(targetSizeKey, originObj);
                        }
                        item.lastSelectSize = targetSizeKey;
                    }
                    else
                    {
                        item.lastSelectSize = firstSizeKey;
                    }
                }
            }
        }
    }


    /**
     * Same square migration as updateSquareSize, but it applies to every square item regardless of
     * lastSelectSize, and only while the stored upgrade flag is true. Non-square items keep their
     * sizes.
     */
    public static void updateSquareSizeForShareData()
    {
        if (PersistData.instance().prefs.getBoolean("squre_need_upgrade", false))
        {
            String targetSizeKey = SizeTypesHelper.sharedController().getFirstSquareSizeKey();
            List<Cart.CartItem> cartItems = Cart.getInstance().getItems();
            if (!SizeTypesHelper.sharedController().getAllSizeKeys().isEmpty())
            {
                String firstSizeKey = SizeTypesHelper.sharedController().getAllSizeKeys().get(0);
                for (int i = 0; i < cartItems.size(); i++)
                {
                    Cart.CartItem item = cartItems.get(i);
                    if (targetSizeKey != null && item.imageWidth > 0 && item.isSquare())
                    {
                        item.setSizeCount(0, firstSizeKey, false);
                        item.setSizeCount(1, targetSizeKey, false);
                        if (item.getEditInfo(targetSizeKey) == null)
                        {
                            item.removeEditInfo(targetSizeKey);
                            PhotoEditHelperBase.BitmapObject originObj =
                                new PhotoEditHelperBase.BitmapObject(item.imageWidth,
                                    item.imageHeight, 4);
                            item.initEditInfo(targetSizeKey, originObj);
                        }
                        item.lastSelectSize = targetSizeKey;
                    }
                }
            }
        }
    }

    /**
     * Prepares face detection, then starts the size screen. Two boolean flags are copied from the
     * current intent only when they are true.
     */
    public static void gotoSelectSize(Activity activity)
    {
        FPFaceDetectController.getsInstance().prepareForSelectSize();
        Intent intent = activity.getIntent();
        // check parameter
        Intent intentSelectSize = new Intent(activity, SelectSizeActivity.class);
        intentSelectSize.addCategory(Intent.CATEGORY_DEFAULT);

        if (intent != null)
        {
            Boolean useRetroCode = intent.getBooleanExtra("INTENT_PARAM_RETRO_TIP", false);
            if (useRetroCode)
            {
                intentSelectSize.putExtra("INTENT_PARAM_RETRO_TIP", true);
            }

            Boolean fromShareData =
                intent.getBooleanExtra("INTENT_PARAM_SHARE_DATA", false);
            if (fromShareData)
            {
                intentSelectSize.putExtra("INTENT_PARAM_SHARE_DATA", true);
            }

            // Both extras are removed from the current intent, so a later read of the same intent
            // sees false and the flags are forwarded only once.
            intent.removeExtra("INTENT_PARAM_RETRO_TIP");
            intent.removeExtra("INTENT_PARAM_SHARE_DATA");
        }

        activity.startActivity(intentSelectSize);
        ActivityUtils
            .overrideTransitionOpen(activity, R.anim.slide_in_right, R.anim.no_animation);
    }
}
