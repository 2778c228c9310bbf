/*
 * A Function that converts one input by one of fifteen fixed conversions, chosen by the code given
 * to its constructor. Each branch casts the raw input to the type it expects, so a mismatched
 * input fails with a ClassCastException. Most branches read a field or accessor; a few build new
 * lists, maps, cart items or JSON objects.
 */
package com.google.mediapipe.tasks.vision.imagesegmenter;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.edit.PhotoEditFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.MDBasePCUActivity;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.PhotoFrameFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.PersonalizeProductFragment;

import io.opentelemetry.api.common.AttributeKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.codec.language.bm.Rule;
import org.json.JSONObject;

public final class DispatchingMapper implements Function {
    /**
     * Selects the branch that apply runs; being final, one instance always performs the same
     * conversion.
     */
    public final int a;

    public DispatchingMapper(int switching_field) {
        this.a = switching_field;
    }

    @Override
    public final Object apply(Object input) {
        // Codes 0 to 13 pick a named conversion; any other value, negative included, falls to the
        // default branch.
        switch (this.a) {
            case 0:
                return Collections.unmodifiableList((List) input);
            case 1:
                String sizeKey = (String) input;
                ArrayList arrayList = Cart.supportedSizesCache;
                // A key such as "print_8x10" yields a one-element stream of "8x10"; replace
                // removes every occurrence of the prefix, not just the leading one, and a null key
                // throws here.
                if (sizeKey.startsWith("print_")) {
                    return Stream.of(sizeKey.replace("print_", ""));
                }
                // The poster group expands into the keys SizeTypesHelper.getSizeKeys returns for
                // argument 1, after sharedController is called.
                if (sizeKey.equals("posters")) {
                    SizeTypesHelper.sharedController();
                    return SizeTypesHelper.getSizeKeys(1).stream();
                }
                return Stream.of(sizeKey);
            case 2:
                return ((Cart.CartItem) input).preview;
            case 3:
                return ((CalendarHolidayData.Holidays) input).name;
            case 4:
                return ((CALPhotoItem) input).toUploadPhoto();
            case 5:
                WDPhoto wDPhoto = (WDPhoto) input;
                boolean active = PhotoEditFragment.isGiftsApp;
                return wDPhoto.photo.getUniquePhotoId();
            case 6:
                WDPhoto wDPhoto2 = (WDPhoto) input;
                boolean active2 = PhotoEditFragment.isGiftsApp;
                return wDPhoto2.photo.id;
            case 7:
                MDProductFactory.UserPhoto userPhoto = (MDProductFactory.UserPhoto) input;
                ArrayList arrayList2 = MDBasePCUActivity.pushMessageIds;
                // A fresh cart item per photo, with the preview path set to the photo URL and the
                // image size taken from its width and height.
                MDCart.MDCartItem cartItem = new MDCart.MDCartItem();
                cartItem.previewPath = userPhoto.getUrl();
                cartItem.setImageSize(userPhoto.getWidth(), userPhoto.getHeight(), true);
                return cartItem;
            case 8:
                Integer num = (Integer) input;
                int frameIndex = PhotoFrameFragment.FRAME_INDEX;
                // The Integer input does not affect the result; each call returns a new empty map.
                return new HashMap();
            case 9:
                return ((WDFont) input).fallbackPath;
            case 10:
                return DynamicPCUManager.getInstance().getTemplate((String) input);
            case 11:
                WDPhoto wDPhoto3 = (WDPhoto) input;
                int zeroIndex = PersonalizeProductFragment.zeroIndex;
                JSONObject photoJson = new JSONObject();
                // A null photo wrapper or a null inner photo yields an empty JSON object rather
                // than an exception.
                if (wDPhoto3 != null) {
                    Photo photo = wDPhoto3.photo;
                    if (photo != null) {
                        try {
                            photoJson.put("path", photo.path);
                            photoJson.put("photoCreateTime", photo.timestamp);
                            photoJson.put("guid", "ffffffff-ffff-ffff-ffff-ffffffffffff");
                        } catch (Exception e) {
                            LoggerUtil.logException(e);
                        }
                    }
                }
                return photoJson;
            case 12:
                return ((AttributeKey) input).getKey();
            case 13:
                return ((Rule.Phoneme) input).getPhonemeText();
            // Any unmatched code casts the input to String and returns a new empty list whatever
            // the string holds.
            default:
                String str2 = (String) input;
                Rule.RPattern rPattern = Rule.ALL_STRINGS_RMATCHER;
                return new ArrayList();
        }
    }

    /**
     * The flag is ignored; this constructor always selects the size-key expansion of case 1.
     */
    public DispatchingMapper(boolean z) {
        this.a = 1;
    }
}
