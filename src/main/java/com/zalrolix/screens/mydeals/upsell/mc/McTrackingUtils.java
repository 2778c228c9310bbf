/*
 * Sends analytics for the deals upsell product flow over three channels: Amplitude events through
 * AmplitudeEventHelper, tracking events through TrackRepository, and raw event maps posted through
 * ApiClient to FPApiStores.trackEvents. Most methods first check state on the McUtils singleton
 * (hasActivityApi, currentUrl, activity name) and the upsell source from MDUpsellManager, usually
 * through isMCWorkFlowForTrack. Every TrackRepository sender except the two newTrack methods
 * builds its name and parameters through buildTrackingParam or buildTrackingParamWithActivity,
 * which choose between the caller's default event name and a product-specific one and attach
 * activity_name; an empty result makes the caller send nothing. All state is read from singletons
 * at call time, so results depend on McUtils and MDUpsellManager being populated before these
 * methods run.
 */
package com.zalrolix.screens.mydeals.upsell.mc;

import android.text.TextUtils;


import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.jallator.workflow.pages.upsell.McType;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.tracklib.McProductDesignerDisplayedEvent;
import com.zalrolix.tracklib.McProductTemplateCarouselDisplayedEvent;
import com.zalrolix.tracklib.TrackEventManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so no instance is ever needed; the nested classes are plain carriers
 * passed into and out of the build methods.
 */
public class McTrackingUtils {

    /**
     * Result of buildTrackingParam and buildTrackingParamWithActivity: eventName stays null unless
     * a branch sets it, extraProperties holds JSON text only on the dynamic product path, and
     * paramMap is the same map the caller passed in rather than a copy.
     */
    public static class McTrackingParam {
        public String eventName;
        public String extraProperties;
        public HashMap paramMap;

        public McTrackingParam() {
            this.eventName = null;
            this.extraProperties = "";
            this.paramMap = null;
        }
    }

    public static class AmpMcMugTracking {
    }

    /**
     * When forced is true, buildTrackingParam takes the product branch regardless of McUtils state
     * and records activityName instead of the name McUtils reports.
     */
    public static class ForceMc {
        public String activityName;
        public boolean forced;
    }

    /**
     * Sent unconditionally, with only the activity_name property.
     */
    public static void ampTrackDrawerDealsClick() {
        AmplitudeEventHelper.sendAmplitudeEvent("FeatureDeals.Drawer.Click", getAmpMcMenuTrackingProperties());
    }

    /**
     * Fires only when the upsell came from a deep link and McUtils holds a non-empty currentUrl;
     * the order id is handed straight to McABTracking.
     */
    public static void ampTrackMcABOrderPlaced(String orderId) {
        if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFromInternal()) && !TextUtils.isEmpty(McUtils.getInstance().currentUrl)) {
            AmplitudeEventHelper.McABTracking(orderId);
        }
    }

    /**
     * Needs both the deep-link workflow match and the activity API flag; either one alone sends
     * nothing.
     */
    public static void ampTrackMcMenuAddressSelectionScreenDisplayed() {
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.AddressSelection.Screen.Displayed", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuBuyMorePOCtaClicked() {
        boolean isdeepLink = false;
        if (isMCWorkFlowForTrack()) {
            McUtils mcUtils = McUtils.getInstance();
            MDUpsellFrom from = MDUpsellManager.getInstance().getUpsellFromInternal();
            // An entry with a McUtils from parameter and source DEALS_BEFORE_CHECKOUT is treated
            // as a deep-link entry, and this BuyMore event is then suppressed even inside the
            // workflow.
            if (mcUtils.hasFromParam() && from == MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                isdeepLink = true;
            }
            if (!isdeepLink && McUtils.getInstance().hasActivityApi()) {
                AmplitudeEventHelper.sendAmplitudeEvent("McProduct.BuyMore.PO.CTA.Clicked", getAmpMcMenuTrackingProperties());
            }
        }
    }

    public static void ampTrackMcMenuBuyMorePODisplayed() {
        boolean isdeepLink = false;
        if (isMCWorkFlowForTrack()) {
            McUtils mcUtils = McUtils.getInstance();
            MDUpsellFrom from = MDUpsellManager.getInstance().getUpsellFromInternal();
            // Same suppression rule as the CTA click: a from parameter combined with
            // DEALS_BEFORE_CHECKOUT blocks the displayed event.
            if (mcUtils.hasFromParam() && from == MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                isdeepLink = true;
            }
            if (!isdeepLink && McUtils.getInstance().hasActivityApi()) {
                AmplitudeEventHelper.sendAmplitudeEvent("McProduct.BuyMore.PO.Displayed", getAmpMcMenuTrackingProperties());
            }
        }
    }

    public static void ampTrackMcMenuBuyMorePONoThanksClicked() {
        boolean isdeepLink = false;
        if (isMCWorkFlowForTrack()) {
            McUtils mcUtils = McUtils.getInstance();
            MDUpsellFrom from = MDUpsellManager.getInstance().getUpsellFromInternal();
            // Same DEALS_BEFORE_CHECKOUT suppression, so the three BuyMore Amplitude events always
            // fire or skip together for a given state.
            if (mcUtils.hasFromParam() && from == MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                isdeepLink = true;
            }
            if (!isdeepLink && McUtils.getInstance().hasActivityApi()) {
                AmplitudeEventHelper.sendAmplitudeEvent("McProduct.BuyMore.PO.NoThanks.Clicked", getAmpMcMenuTrackingProperties());
            }
        }
    }

    /**
     * Besides Amplitude, dispatches a typed carousel event through TrackEventManager, filled from
     * MDUpsellManager's static getters: product name, SKU code as templateId and upsell source as
     * carouselPosition.
     */
    public static void ampTrackMcMenuCarouselView() {
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            String productType = MDUpsellManager.getProductName();
            String templateID = MDUpsellManager.getSkuCode();
            String pos = MDUpsellManager.getUpsellSource();
            McProductTemplateCarouselDisplayedEvent carouselDisplayedEvent = new McProductTemplateCarouselDisplayedEvent();
            carouselDisplayedEvent.productType = productType;
            carouselDisplayedEvent.templateId = templateID;
            carouselDisplayedEvent.carouselPosition = pos;
            TrackEventManager.INSTANCE.dispatch(carouselDisplayedEvent);
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Carousel.View", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuConfirmView() {
        // The deluxe canvas view event depends only on the deluxe workflow flag, so a single call
        // can send both it and the product event.
        if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
            AmplitudeEventHelper.mcCanvasConfirmView();
        }
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Confirm.Displayed", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuDesignView() {
        // Deluxe designer view is sent independently of the product gate below.
        if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
            AmplitudeEventHelper.mcCanvasDesignerView();
        }
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            String productType = MDUpsellManager.getProductName();
            String templateA = MDUpsellManager.getSkuCode();
            String templateB = MDUpsellManager.getUpsellSource();
            McProductDesignerDisplayedEvent designerDisplayedEvent = new McProductDesignerDisplayedEvent();
            designerDisplayedEvent.productType = productType;
            // Here the SKU code goes into designId and the upsell source into templateId, unlike
            // the carousel event where the SKU code is the templateId.
            designerDisplayedEvent.designId = templateA;
            designerDisplayedEvent.templateId = templateB;
            TrackEventManager.INSTANCE.dispatch(designerDisplayedEvent);
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Designer.View", getAmpMcMenuTrackingProperties());
        }
    }

    /**
     * Gated only on the activity API flag, with no deep-link workflow check, so it can fire
     * outside the product flow.
     */
    public static void ampTrackMcMenuDrawerClick() {
        if (McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Drawer.Click", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuHomeBannerClick() {
        if (McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Home.Clicked", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuHomeDisplayed() {
        if (McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Home.Displayed", getAmpMcMenuTrackingProperties());
        }
    }

    /**
     * The only Amplitude event here sent with no properties at all, and without any gate.
     */
    public static void ampTrackMcMenuOrderPlaced() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Order.Placed");
    }

    /**
     * PO events are sent unconditionally, with only the activity_name property.
     */
    public static void ampTrackMcMenuPOClicked() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PO.Clicked", getAmpMcMenuTrackingProperties());
    }

    public static void ampTrackMcMenuPODismissed() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PO.Dismissed", getAmpMcMenuTrackingProperties());
    }

    public static void ampTrackMcMenuPODisplayed() {
        AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PO.Displayed", getAmpMcMenuTrackingProperties());
    }

    public static void ampTrackMcMenuPaymentDisplayed() {
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Payment.Displayed", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuPhotoAdded() {
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Photo.Added", getAmpMcMenuTrackingProperties());
        }
    }

    public static void ampTrackMcMenuPhotoSelectionScreenDisplayed(String source, String Mc_work_flow) {
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            // Starts from the shared base properties and adds Source and workFlow; if a put fails
            // the exception is logged and the event still goes out with whatever was added.
            JSONObject properties = getAmpMcMenuTrackingProperties();
            try {
                properties.put("Source", source);
                properties.put("workFlow", Mc_work_flow);
            } catch (JSONException exception) {
                LoggerUtil.logException("exception", exception);
            }
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.PhotoSelection.Screen.Displayed", properties);
        }
    }

    /**
     * Deluxe size view and product size view are decided separately and can both be sent.
     */
    public static void ampTrackMcMenuSizeView() {
        if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
            AmplitudeEventHelper.mcCanvasSizeView();
        }
        if (isMCWorkFlowForTrack() && McUtils.getInstance().hasActivityApi()) {
            AmplitudeEventHelper.sendAmplitudeEvent("McProduct.Size.View", getAmpMcMenuTrackingProperties());
        }
    }

    /**
     * Shipping alert events carry the activity name but are not gated on workflow or activity
     * state.
     */
    public static void ampTrackShippingAlertDismissed() {
        AmplitudeEventHelper.sendAmplitudeEvent("Shipping.Alert.Dismissed", getAmpMcMenuTrackingProperties());
    }

    public static void ampTrackShippingAlertDisplayed() {
        AmplitudeEventHelper.sendAmplitudeEvent("Shipping.Alert.Displayed", getAmpMcMenuTrackingProperties());
    }

    /**
     * Returns the product-specific name when forced or when the activity API and deep-link
     * workflow both hold; otherwise returns the default name, with dynamic product JSON added when
     * that flow is active. paramMap must be non-null on the product path, because activity_name is
     * written into it directly. Example: trackMcMenuDesignView("design") with no activity API and
     * no dynamic product gives eventName "design", extraProperties "" and an empty map.
     */
    public static McTrackingParam buildTrackingParam(String defaultEventName, String theEventName, HashMap<String, Object> paramMap, ForceMc fm) {
        String extraPros = "";
        McTrackingParam param = new McTrackingParam();
        // Forced is tested first; when it holds, short-circuit evaluation means McUtils is not
        // consulted.
        if ((fm != null && fm.forced) || (McUtils.getInstance().hasActivityApi() && isMCWorkFlowForTrack())) {
            param.eventName = theEventName;
            param.extraProperties = "";
            // A forced activityName is stored as given, even if null or empty, unlike
            // buildTrackingParamWithActivity, which drops empty names.
            if (fm != null && fm.forced) {
                paramMap.put("activity_name", fm.activityName);
            } else {
                paramMap.put("activity_name", McUtils.getInstance().getActivityName());
            }
            param.paramMap = paramMap;
            return param;
        }
        // Dynamic path: taken when the UpsellInlineHelper.z check on the McUtils instance holds
        // and DynamicPCUManager has a non-empty productType.
        if (UpsellInlineHelper.z(McUtils.getInstance()) && !TextUtils.isEmpty(DynamicPCUManager.getInstance().productType)) {
            DynamicPCUManager manager = DynamicPCUManager.getInstance();
            if (manager.getCurrentPcu() != null) {
                JSONObject extraJson = new JSONObject();
                try {
                    extraJson.put("dynamic_product_name", manager.getCurrentPcu().name);
                    // Fills upsellFrom lazily from MDUpsellManager's source and writes it back to
                    // the shared DynamicPCUManager, so later calls keep that first value even if
                    // the upsell source changes.
                    if (TextUtils.isEmpty(manager.upsellFrom)) {
                        manager.upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal().toString();
                    }
                    extraJson.put("from", manager.upsellFrom);
                } catch (JSONException exception) {
                    LoggerUtil.logException("exception:", exception);
                }
                // Reached only when a current PCU exists; otherwise extraProperties ends up as an
                // empty string.
                extraPros = extraJson.toString();
            }
            param.extraProperties = extraPros;
        }
        // Both non-product paths end here; a null defaultEventName makes every caller in this
        // class skip the send.
        param.eventName = defaultEventName;
        param.paramMap = paramMap;
        return param;
    }

    /**
     * Chooses the name from the activity API flag alone, without the deep-link workflow check that
     * buildTrackingParam applies. A null map is replaced with a new one; a non-null caller map is
     * modified in place. extraProperties keeps its initial empty string.
     */
    public static McTrackingParam buildTrackingParamWithActivity(String defaultEventName, String theEventName, HashMap<String, Object> extraInfoMap) {
        boolean hasActivities = McUtils.getInstance().hasActivityApi();
        McTrackingParam param = new McTrackingParam();
        if (hasActivities) {
            param.eventName = theEventName;
        } else {
            param.eventName = defaultEventName;
        }
        if (null == extraInfoMap) {
            extraInfoMap = new HashMap();
        }
        String activityName = McUtils.getInstance().getActivityName();
        // activity_name is added only when non-empty, so the key may be absent from the map.
        if (!TextUtils.isEmpty(activityName)) {
            extraInfoMap.put("activity_name", activityName);
        }
        param.paramMap = extraInfoMap;
        return param;
    }

    /**
     * Base property set for every Amplitude event that takes properties; a failed put is logged
     * and an object without the name is returned.
     */
    public static JSONObject getAmpMcMenuTrackingProperties() {
        JSONObject properties = new JSONObject();
        try {
            properties.put("activity_name", McUtils.getInstance().getActivityName());
        } catch (JSONException exception) {
            LoggerUtil.logException("exception:", exception);
        }
        return properties;
    }

    /**
     * Maps by ordinal, so output depends on McType's declaration order; ordinal 2 gives
     * click_mcproduct and any ordinal above 2 gives the generic click. A null mcType throws
     * NullPointerException.
     */
    public static String getBannerClickEventName(McType mcType) {
        // The first two McType constants share the PO event name.
        int i = mcType.ordinal();
        if (i == 0) {
            return "click_mcpo";
        }
        if (i == 1) {
            return "click_mcpo";
        }
        if (i != 2) {
            return "click";
        }
        return "click_mcproduct";
    }

    /**
     * Same ordinal scheme as getBannerClickEventName: 0 and 1 share the PO name, 2 gives the
     * product name, and later constants fall back to CallToAction.
     */
    public static String getHomeClickEventName(McType mcType) {
        int i = mcType.ordinal();
        if (i == 0) {
            return "click_normal_print_of_mcpo";
        }
        if (i == 1) {
            return "click_normal_print_of_mcpo";
        }
        if (i != 2) {
            return "CallToAction";
        }
        return "click_normal_print_of_mcproduct";
    }

    /**
     * Same ordinal scheme for screen ids: 0 and 1 give home_mcpo, 2 gives home_mcproduct, and
     * anything later gives home.
     */
    public static String getScreenId(McType mcType) {
        int i = mcType.ordinal();
        if (i == 0) {
            return "home_mcpo";
        }
        if (i == 1) {
            return "home_mcpo";
        }
        if (i != 2) {
            return "home";
        }
        return "home_mcproduct";
    }

    /**
     * True only when currentUrl is non-empty and either equals the activity model's deep link
     * ignoring case, or isPendingDeepLink accepts it. A null model makes the first comparison
     * false, so the decision falls to the second check.
     */
    public static boolean isMCWorkFlowForTrack() {
        McUtils mcUtils = McUtils.getInstance();
        // The upsell source is only needed by isPendingDeepLink, the fallback check.
        MDUpsellFrom from = MDUpsellManager.getInstance().getUpsellFromInternal();
        String pendingCtaUrl = McUtils.getInstance().currentUrl;
        if (TextUtils.isEmpty(pendingCtaUrl)) {
            return false;
        }
        // Resolved only after the empty-URL exit, so no model lookup happens when there is no
        // current URL.
        McActivityModel model = mcUtils.resolveModel();
        return pendingCtaUrl.equalsIgnoreCase(model != null ? model.getDeepLinkUrl() : null)
                || mcUtils.isPendingDeepLink(from, pendingCtaUrl);
    }

    /**
     * Not gated; builds the track string with the fixed source deeplink_from_mcmenu, the current
     * order id and activity name, and sends it as item_click on the mc_product screen.
     */
    public static void newTrackMcMenuHomeBannerClick() {
        TrackRepository trackRepository = TrackRepository.getInstance();
        String orderId = MDUpsellManager.getInstance().orderId;
        String activityName = McUtils.getInstance().getActivityName();
        trackRepository.getClass();
        String eventParameter = TrackRepository.buildTrackString("deeplink_from_mcmenu", orderId, activityName, null);
        TrackRepository.getInstance().getClass();
        TrackRepository.trackEventWithScreenParams("item_click", "mc_product", eventParameter);
    }

    /**
     * Same payload as the banner click, sent as item_view instead of item_click.
     */
    public static void newTrackMcMenuHomeView() {
        TrackRepository trackRepository = TrackRepository.getInstance();
        String orderId = MDUpsellManager.getInstance().orderId;
        String activityName = McUtils.getInstance().getActivityName();
        trackRepository.getClass();
        String eventParameter = TrackRepository.buildTrackString("deeplink_from_mcmenu", orderId, activityName, null);
        TrackRepository.getInstance().getClass();
        TrackRepository.trackEventWithScreenParams("item_view", "mc_product", eventParameter);
    }

    /**
     * Goes through buildTrackingParam and sends via trackEnterScreen, so any dynamic product JSON
     * travels as extraProperties.
     */
    public static void trackChangeLayoutView(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "change_layout_mcproduct", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Posts the raw map through the FPApiStores trackEvents call; the outcome is only logged, with
     * the response text on success when non-null and the message on failure, and nothing is
     * retried.
     */
    public static void trackEvents(HashMap<String, Object> params) {
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackEvents(params), new ApiCallback() {
            @Override
            public final void onFinish() {
            }

            @Override
            public final void onSuccess(Object response) {
                if (response != null) {
                    Log.i("trackEvents success", response.toString());
                }
            }

            @Override
            public final void onFailure(String errorMsg) {
                Log.i("trackEvents failure", errorMsg);
            }
        });
    }

    public static void trackMCPoClose() {
        // The singleton map is copied into a HashMap because singletonMap is immutable and the put
        // below would otherwise throw.
        HashMap<String, Object> params = new HashMap<>(java.util.Collections.singletonMap("event", "close_mcproduct"));
        String activityName = McUtils.getInstance().getActivityName();
        if (!TextUtils.isEmpty(activityName)) {
            params.put("activity_name", activityName);
        }
        trackEvents(params);
    }

    /**
     * Sends via trackEventWithExtras, which takes no extraProperties, so dynamic product JSON
     * built by buildTrackingParam is not included.
     */
    public static void trackMcMenuAddAnother(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "click_add_another_mcproduct", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEventWithExtras(eventName, paramMap, callback);
        }
    }

    /**
     * Default name comes from the upsell type returned by UpsellInlineHelper.i(): CANVAS_SHIP in
     * the deluxe workflow gives create_address_deluxe, and DYNAMIC from a deep link with
     * parameters gives create_address_dynamic. Any other case leaves the default null, so the
     * event is sent only when buildTrackingParam takes the product branch; otherwise eventName is
     * null and nothing goes out.
     */
    public static void trackMcMenuAddressView() {
        String defaultEventName = null;
        MD_UPSELL_TYPE mdUpsellType = UpsellInlineHelper.i();
        if (mdUpsellType == MD_UPSELL_TYPE.CANVAS_SHIP && McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
            defaultEventName = "create_address_deluxe";
        } else if (mdUpsellType == MD_UPSELL_TYPE.DYNAMIC && McUtils.getInstance().isFromDeeplinkWithParam(MyDealsSDKManager.getInstance().getUpsellFrom())) {
            defaultEventName = "create_address_dynamic";
        }
        McTrackingParam param = buildTrackingParam(defaultEventName, "create_address_mcproduct", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * extraInfo may be null, since buildTrackingParamWithActivity then creates a map; a non-null
     * caller map gets activity_name added in place.
     */
    public static void trackMcMenuBannerClick(McType mcType, String defaultEventName, HashMap<String, Object> extraInfo) {
        McTrackingParam param = buildTrackingParamWithActivity(defaultEventName, "click_mcproduct", extraInfo);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEventWithExtras(eventName, paramMap, callback);
        }
    }

    /**
     * Sent through trackEventWithOptions, which carries extraProperties as well as the parameter
     * map.
     */
    public static void trackMcMenuBuyMorePOAddAnotherClick(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "click_buymore_po_add_another", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEventWithOptions(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Same path as the add-another click, under the nothanks product name.
     */
    public static void trackMcMenuBuyMorePONoThanksClick(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "click_buymore_po_nothanks", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEventWithOptions(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Unlike the other BuyMore events, the show event goes through trackEnterScreen.
     */
    public static void trackMcMenuBuyMorePOShow(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "mcproduct_buymore_po_show", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Screen-entry event with product name design_mcproduct_depth; the default name applies
     * outside the product workflow.
     */
    public static void trackMcMenuDesignDepthView(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "design_mcproduct_depth", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Same screen-entry pattern as the depth view, for the size step.
     */
    public static void trackMcMenuDesignSizeView(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "design_mcproduct_size", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Screen-entry event for the design step; a null or empty default outside the product branch
     * means nothing is sent.
     */
    public static void trackMcMenuDesignView(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "design_mcproduct", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Uses the activity-only builder, so extraProperties here is always the empty string.
     */
    public static void trackMcMenuDrawerClick(McType mcType, String defaultEventName) {
        McTrackingParam param = buildTrackingParamWithActivity(defaultEventName, "click_drawer_mcproduct", new HashMap<>());
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Finalize-order screen event, built and sent through the same buildTrackingParam and
     * trackEnterScreen pattern.
     */
    public static void trackMcMenuFinalizeOrder(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "mcproduct_finalize_order", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * The name depends only on the activity API flag; sent through trackEventWithExtras without
     * extra properties.
     */
    public static void trackMcMenuHomeClick(McType mcType, String defaultEventName) {
        McTrackingParam param = buildTrackingParamWithActivity(defaultEventName, "click_normal_print_of_mcproduct", new HashMap<>());
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEventWithExtras(eventName, paramMap, callback);
        }
    }

    /**
     * Sent through trackEnterScreenWithParams, the only caller of that variant in this class.
     */
    public static void trackMcMenuHomeView(McType mcType, String defaultEventName) {
        McTrackingParam param = buildTrackingParamWithActivity(defaultEventName, "home_mcproduct", new HashMap<>());
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreenWithParams(eventName, paramMap, callback);
        }
    }

    /**
     * The only sender that passes a ForceMc through; with forced set, the product name and the
     * given activity name are used even outside the deep-link workflow.
     */
    public static void trackMcMenuOrderSummary(String defaultEventName, ForceMc fm) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "mcproduct_order_summary", new HashMap<>(), fm);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Unlike the address view, the default name always falls back to payment, so an event is
     * always sent. CANVAS_SHIP gives payment_deluxe only when McRibDeluxeDataHelper.param is
     * non-null and enabled; with param null it gives payment. DYNAMIC gives payment_dynamic only
     * for a deep link with parameters.
     */
    public static void trackMcMenuPaymentView(MD_UPSELL_TYPE type) {
        String defaultEventName = null;
        if (type == MD_UPSELL_TYPE.CANVAS_SHIP) {
            McRibDeluxeDataHelper helper = McRibDeluxeDataHelper.getInstance();
            if (helper.param != null && helper.param.enabled) {
                defaultEventName = "payment_deluxe";
            }
        } else if (type == MD_UPSELL_TYPE.DYNAMIC && McUtils.getInstance().isFromDeeplinkWithParam(MyDealsSDKManager.getInstance().getUpsellFrom())) {
            defaultEventName = "payment_dynamic";
        }
        if (TextUtils.isEmpty(defaultEventName)) {
            defaultEventName = "payment";
        }
        McTrackingParam param = buildTrackingParam(defaultEventName, "payment_mcproduct", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    /**
     * Template screen event, using the same buildTrackingParam and trackEnterScreen pattern as the
     * design views.
     */
    public static void trackMcMenuTemplateView(String defaultEventName) {
        McTrackingParam param = buildTrackingParam(defaultEventName, "template_mcproduct", new HashMap<>(), null);
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            String extraProperties = param.extraProperties;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEnterScreen(eventName, extraProperties, paramMap, callback);
        }
    }

    public static void trackMcPoClick() {
        // Copied from the immutable singleton map so that activity_name can be added before
        // posting.
        HashMap<String, Object> params = new HashMap<>(java.util.Collections.singletonMap("event", "click_mcproduct_po"));
        String activityName = McUtils.getInstance().getActivityName();
        if (!TextUtils.isEmpty(activityName)) {
            params.put("activity_name", activityName);
        }
        trackEvents(params);
    }

    public static void trackMcPoView() {
        // Same raw-map pattern as the PO click, under the view event name.
        HashMap<String, Object> params = new HashMap<>(java.util.Collections.singletonMap("event", "home_mcproduct_po"));
        String activityName = McUtils.getInstance().getActivityName();
        if (!TextUtils.isEmpty(activityName)) {
            params.put("activity_name", activityName);
        }
        trackEvents(params);
    }

    /**
     * Activity-only builder sent through trackEventWithExtras; the mcType argument does not affect
     * the name or the parameters.
     */
    public static void trackNormalHomeClick(McType mcType, String defaultEventName) {
        McTrackingParam param = buildTrackingParamWithActivity(defaultEventName, "click_normal_home", new HashMap<>());
        if (!TextUtils.isEmpty(param.eventName)) {
            TrackRepository instance = TrackRepository.getInstance();
            String eventName = param.eventName;
            HashMap paramMap = param.paramMap;
            ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
                @Override
                public final void onFinish() {
                }

                @Override
                public final void onSuccess(JSONObject responseJson) {
                    JSONObject result = responseJson;
                }

                @Override
                public final void onFailure(String errorMsg) {
                }
            };
            instance.getClass();
            TrackRepository.trackEventWithExtras(eventName, paramMap, callback);
        }
    }
}
