package com.jallator.shippingaddress.data;

import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.jallator.shippingaddress.entity.KnownFrom;
import com.microsoft.identity.common.internal.util.WorkProfileUtil;
import com.alnoro.jallator.Cart;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.tutoriallib.config.TutorialConfig;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The test applied depends on kind, fixed at construction. Each kind casts obj to a different
 * type, so passing the wrong type for a kind throws ClassCastException.
 */
public final class ItemFilter implements Predicate {
    public final int kind;

    public ItemFilter(int i) {
        this.kind = i;
    }

    @Override
    public final boolean test(Object obj) {
        boolean z = false;
        switch (kind) {
            case 0:
                KnownFrom knownFrom = (KnownFrom) obj;
                CopyOnWriteArrayList<KnownFrom> copyOnWriteArrayList = KnowFromData.knownFromList;
                // Accepts only entries that are not yet verified.
                return !knownFrom.verified;
            case 1:
                return WorkProfileUtil.a((ResolveInfo) obj);
            case 2:
                // Matches on the exact activity class name; a differently named forwarding
                // activity would not match.
                return ((ResolveInfo) obj).activityInfo.name.equals("com.android.internal.app.ForwardIntentToManagedProfile");
            case 3:
                String name = (String) obj;
                ArrayList<String> arrayList = Cart.supportedSizesCache;
                // Accepts any name that is non-null and non-empty.
                return !TextUtils.isEmpty(name);
            case 4:
                CALSKU calsku = (CALSKU) obj;
                // Exactly 18 months matches; 12 or 24 do not.
                if (calsku.getCalendarMonthCount() == 18) {
                    z = true;
                }
                return z;
            case 5:
                String name2 = (String) obj;
                ArrayList<String> arrayList2 = CALLayoutTemplateManager.layoutTemplates;
                // The ".zip" suffix check is case-sensitive, so "a.ZIP" is rejected.
                return !TextUtils.isEmpty(name2) && name2.endsWith(".zip");
            case 6:
                return ((CALGraphicSlot.SentimentBean) obj).isDefault;
            case 7:
                CALPhotoItem photoItem = (CALPhotoItem) obj;
                CALBackgroundColor backgroundColor = CALPhotoBook.defaultBackgroundColor;
                // Accepts photo items that have not been uploaded yet.
                return !photoItem.isUploaded();
            case 8:
                return ((CalendarHolidayData.HolidaysTitle) obj).custom;
            case 9:
                return ((CalendarHolidayData.Holidays) obj).exceedsMaxLength;
            case 10:
                MDProductFactory.MDProductInfo product = (MDProductFactory.MDProductInfo) obj;
                boolean showDialogOnLaunch = MyDealsListActivity.sShowDialogOnLaunch;
                // Matches only the AI_FILTER upsell type.
                return product.upsellType == MD_UPSELL_TYPE.AI_FILTER;
            case 11:
                // Kind 11 rejects every element.
                return false;
            case 12:
                // TextUtils.equals accepts null, so a null type yields false instead of throwing.
                return TextUtils.equals(((TutorialConfig.TutorialItem) obj).getType(), "clip_rect");
            case 13:
                HashMap map = PCUView.sharedMap;
                return ((RichCaptionSlot) obj).isAllCaps;
            // Any kind outside 0..13 behaves exactly like kind 13.
            default:
                HashMap map2 = PCUView.sharedMap;
                return ((RichCaptionSlot) obj).isAllCaps;
        }
    }
}
