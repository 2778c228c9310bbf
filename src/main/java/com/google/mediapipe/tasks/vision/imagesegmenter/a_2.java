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

/**
 * One Function per case of a; the constructor argument picks which mapping apply performs.
 */
public final class a_2 implements Function {
    public final int a;

    public a_2(int switching_field) {
        this.a = switching_field;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.a) {
            case 0:
                // Read-only view, so callers cannot modify the list through the result.
                return Collections.unmodifiableList((List) obj);
            case 1:
                String str = (String) obj;
                ArrayList arrayList = Cart.supportedSizesCache;
                // replace removes every "print_" occurrence, not only the leading one.
                if (str.startsWith("print_")) {
                    return Stream.of(str.replace("print_", ""));
                }
                // "posters" expands to a stream of all size keys from
                // SizeTypesHelper.getSizeKeys(1).
                if (str.equals("posters")) {
                    SizeTypesHelper.sharedController();
                    return SizeTypesHelper.getSizeKeys(1).stream();
                }
                // Any other name becomes a one-element stream, so flatMap callers keep it
                // unchanged.
                return Stream.of(str);
            case 2:
                return ((Cart.CartItem) obj).preview;
            case 3:
                return ((CalendarHolidayData.Holidays) obj).name;
            case 4:
                return ((CALPhotoItem) obj).toUploadPhoto();
            case 5:
                WDPhoto wDPhoto = (WDPhoto) obj;
                boolean active = PhotoEditFragment.isGiftsApp;
                return wDPhoto.photo.getUniquePhotoId();
            case 6:
                WDPhoto wDPhoto2 = (WDPhoto) obj;
                boolean active2 = PhotoEditFragment.isGiftsApp;
                return wDPhoto2.photo.id;
            case 7:
                MDProductFactory.UserPhoto userPhoto = (MDProductFactory.UserPhoto) obj;
                ArrayList arrayList2 = MDBasePCUActivity.pushMessageIds;
                // Builds a cart item whose preview and image size come from the user photo.
                MDCart.MDCartItem mDCartItem = new MDCart.MDCartItem();
                mDCartItem.previewPath = userPhoto.getUrl();
                mDCartItem.setImageSize(userPhoto.getWidth(), userPhoto.getHeight(), true);
                return mDCartItem;
            case 8:
                Integer num = (Integer) obj;
                int i3 = PhotoFrameFragment.FRAME_INDEX;
                return new HashMap();
            case 9:
                return ((WDFont) obj).fallbackPath;
            case 10:
                return DynamicPCUManager.getInstance().getTemplate((String) obj);
            case 11:
                WDPhoto wDPhoto3 = (WDPhoto) obj;
                int i4 = PersonalizeProductFragment.zeroIndex;
                JSONObject jSONObject = new JSONObject();
                // A null WDPhoto or photo yields an empty JSON object instead of throwing.
                if (wDPhoto3 != null) {
                    Photo photo = wDPhoto3.photo;
                    if (photo != null) {
                        try {
                            jSONObject.put("path", photo.path);
                            jSONObject.put("photoCreateTime", photo.timestamp);
                            jSONObject.put("guid", "ffffffff-ffff-ffff-ffff-ffffffffffff");
                        } catch (Exception e) {
                            // A failed put is only logged, and the partly filled object is still
                            // returned.
                            LoggerUtil.logException(e);
                        }
                    }
                }
                return jSONObject;
            case 12:
                return ((AttributeKey) obj).getKey();
            case 13:
                return ((Rule.Phoneme) obj).getPhonemeText();
            default:
                String str2 = (String) obj;
                Rule.RPattern rPattern = Rule.ALL_STRINGS_RMATCHER;
                return new ArrayList();
        }
    }

    /**
     * The boolean is ignored, and this always selects case 1.
     */
    public a_2(boolean z) {
        this.a = 1;
    }
}
