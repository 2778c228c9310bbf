package com.google.android.gms.internal.mlkit_vision_text_common;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper;
import com.zalrolix.views.LiveBannerView;

import org.json.JSONObject;

/**
 * The app's shared one-line helpers that its callers reach under this name: the upsell manager and
 * its product type, SKU lookup, the device's design-size class, live banner setup, layout
 * arithmetic and debug logging.
 */
public final class UpsellInlineHelper {
    private UpsellInlineHelper() {
    }

    /** The upsell manager. */
    public static MDUpsellManager h() {
        return MDUpsellManager.getInstance();
    }

    /** The current upsell product type, or null when none is set. */
    public static MD_UPSELL_TYPE i() {
        return MDUpsellManager.getInstance().productType;
    }

    /** The current upsell product type, or null when none is set. */
    public static MD_UPSELL_TYPE B() {
        return MDUpsellManager.getInstance().productType;
    }

    /** The SKU stored under key, or null. */
    public static MDProductFactory.MDSKUInfo g(String key) {
        return SkuHelper.getSkuSync(key);
    }

    /** The device type's ordinal: 0 for a 3x4 pad, 2 for a 1x2 phone, else another. */
    public static int c() {
        return DeviceUtil.getDeviceType(AppInfo.getApplication()).ordinal();
    }

    /** Whether the upsell came from a deep link that carries a from parameter. */
    public static boolean z(McUtils mcUtils) {
        return mcUtils.isFromDeeplinkWithParam(MDUpsellManager.getInstance().getUpsellFrom());
    }

    /** Hides the banner image and sets the live banner up from its config and layout params. */
    public static void r(View bannerImage, int visibility, LiveBannerView liveBannerView, JSONObject config,
                         ViewGroup.LayoutParams params) {
        bannerImage.setVisibility(visibility);
        liveBannerView.bindConfig(config);
        liveBannerView.setLayoutParams(params);
    }

    /** value less margin and offset, not below min. */
    public static float a(float value, float margin, float offset, float min) {
        return Math.max(value - margin - offset, min);
    }

    /** The margin of a rect edge at origin, widened by offset split over divisor, scaled. */
    public static float A(float offset, float divisor, float origin, float scale) {
        return (origin - offset / divisor) * scale;
    }

    /** The rect's width times scale, plus offset. */
    public static float b(RectF rect, float scale, float offset) {
        return rect.width() * scale + offset;
    }

    /** A new rect; name is the setter parameter's name that callers pass on. */
    public static RectF e(String name, float left, float top, float right, float bottom) {
        return new RectF(left, top, right, bottom);
    }

    /** Runs while a debugger is attached; leaves no trace. */
    public static void n(int level) {
    }

    public static void v(StringBuilder message, Object value, String tag) {
        message.append(value);
        Log.d(tag, message.toString());
    }

    public static void p(Object value, String message, String tag) {
        Log.d(tag, message + value);
    }

    public static void D(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void u(String message, Object value, String tag) {
        Log.d(tag, message + value);
    }

    public static void q(MotionEvent event, StringBuilder message, String tag) {
        message.append(event.getPointerCount());
        Log.d(tag, message.toString());
    }
}
