/*
 * Holds one promotion activity record that Gson fills from JSON through @SerializedName keys or
 * that code fills through setters. Its getters turn loosely typed string flags into booleans and
 * enums, with unknown as the fallback. getHomeMcBanner and VideoInfo.getVideoUrlByDeviceType swap
 * a "%@" placeholder in a URL template for a device suffix. The isMcActivityApi flag changes what
 * getDeluxeBurstEndTime and isHasFreeDeluxeCanvas read, so setMcActivityApi must be called before
 * either getter is trusted.
 */
package com.zalrolix.screens.mydeals.upsell.mc;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.DEVICE_TYPE;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.repository.model.BaseABModel;

public class McActivityModel extends BaseABModel {


    /**
     * Known values for the activity_type field; nothing in this class compares activityType
     * against them.
     */
    public static final String ACTIVITY_TYPE_LEFT_DRAWER_PROMO      = "left_drawer_promo";
    public static final String ACTIVITY_TYPE_FEATURE_DEALS          = "feature_deals";

    /**
     * Known values for the link_type field; getLinkType returns the raw string and never checks it
     * against these.
     */
    public static final String LINK_TYPE_PO                         = "po";
    public static final String LINK_TYPE_PO_WITHOUT_HOME_BANNER     = "po_without_home_banner";
    public static final String LINK_TYPE_PO_AND_HOME_BANNER         = "po_and_home_banner";

    /**
     * Known values for the position field, which getPosition returns unchanged.
     */
    public static final String POSITION_DRAWER_TAG_EARN_BONUS_PRINTS = "earn_bonus_prints";
    public static final String POSITION_DRAWER_TAG_MCMENU = "mcmenu";

    /**
     * getStatus returns a member by matching the lowercase constant names case-insensitively;
     * unknown covers null, empty and unmatched values.
     */
    public enum StatusEnum{
        unknown,
        claim,
        redeem
    }

    /**
     * getHolidayName returns a member by matching each name except unknown case-insensitively
     * against holiday_name; any other text maps to unknown.
     */
    public enum HolidayNameEnum {
        unknown,
        holiday,
        new_year,
        black_friday,
        cyber_monday,
        cyber_week;
    }

    @SerializedName("activity_name")
    private String activityName = null;
    @SerializedName("activity_type")
    private String activityType;
    @SerializedName("banner_type")
    private String bannerType;
    @SerializedName("left_drawer_title")
    private String leftDrawerTitle = null;

    @SerializedName("info_url")
    private String infoUrl;

    @SerializedName("has_free")
    private boolean hasFree = false;  //whether there's a free mc

    @SerializedName("deeplink_url")
    private String deepLinkUrl = null;

    @SerializedName("link_type")
    private String linkType = null;

    @SerializedName("mc_po")
    private String mcPo = null;

    /**
     * Stays 1 unless the JSON or setMcPoShowTimes supplies another value, because the initializer
     * runs in the no-argument constructor.
     */
    @SerializedName("mc_po_show_times")
    private int mcPoShowTimes = 1;

    /**
     * Starts as an empty string rather than null, so callers of getExperimentId get non-null text
     * until something sets null.
     */
    @SerializedName("experiment_id")
    private String experimentId = "";

    @SerializedName("external_url")
    private String externalUrl = null;

    @SerializedName("shipping_method")
    private String shippingMethod = null;

    @SerializedName("holiday_name")
    private String holidayName = null;

    @SerializedName("status")
    private String status = null;

    /**
     * May be a template holding "%@", which getHomeMcBanner fills with a device suffix;
     * getOriginalHomeBannerUrl returns it untouched.
     */
    @SerializedName("home_graphic")
    private String homeBannerUrl = null;

    @SerializedName("has_free_deluxe_canvas")
    private boolean hasFreeDeluxeCanvas = false;

    @SerializedName("has_folded_image")
    private boolean hasFoldedImage = false;

    /**
     * Defaults to 0 when the JSON omits it, and getDeluxeBurstEndTime returns it only when
     * isMcActivityApi is false.
     */
    @SerializedName("deluxe_burst_end_time")
    private long deluxeBurstEndTime;

    @SerializedName("icon_text")
    private String iconText;

    @SerializedName("icon_url_new")
    private String iconUrlNew;

    @SerializedName("show_dialog_button")
    private boolean showDialogButton;
    
    @SerializedName("dialog_button_normal_text")
    private String dialogButtonNormalText;

    @SerializedName("dialog_button_text")
    private String dialogButtonText;

    @SerializedName("dialog_button_title_text")
    private String dialogButtonTitleText;

    @SerializedName("no_diff_price")
    private boolean noDiffPrice;

    @SerializedName("animation_burst")
    private String animationBurst = null;

    private VideoInfo videoInfo = null;

    @SerializedName("animation_second_banner")
    private String animationSecondBanner = null;

    @SerializedName("order_confirm_ads")
    private String orderConfirmAds;

    /**
     * Kept as a String because the JSON may send "1"/"0" or "true"/"false"; getShowMyDealBC and
     * getShowMyDealBCLoop read it differently.
     */
    @SerializedName("is_show_bc")
    private String showMyDealBC;

    @SerializedName("is_show_bc_loop")
    private String showMyDealBCLoop;

    @SerializedName("show_animation")
    private String showAnimation;

    @SerializedName("position")
    private String position;

    @SerializedName("modal_message")
    private String modalMessage;

    @SerializedName("open_by_push")
    private boolean openByPush;

    @SerializedName("blocked_by_deeplink")
    private boolean blockedByDeeplink;

    @Expose(deserialize = false,serialize = false)
    private String jsonString;

    /**
     * Read by getDeluxeBurstEndTime in place of deluxeBurstEndTime when isMcActivityApi is true; 0
     * if never set.
     */
    @SerializedName("burst_end_time")
    private long burstEndTime;

    @SerializedName("burst_type")
    private String burstType;

    @SerializedName("workflow")
    private String workflow;

    @SerializedName("mc_product_id")
    private String mcProductID;

    @SerializedName("source")
    private String source;

    @SerializedName("no_free_icon")
    private boolean noFreeIcon;

    /**
     * "1" means true; isDrawerDeals accepts no other spelling.
     */
    @SerializedName("is_drawer_deals")
    private String isDrawerDeals;

    @SerializedName("is_new_user")
    private String isNewUser;

    @SerializedName("is_birthday")
    private boolean isBirthday;

    /**
     * Starts false, so getDeluxeBurstEndTime and isHasFreeDeluxeCanvas read the campaign-style
     * fields until setMcActivityApi(true) is called.
     */
    @Expose(deserialize = false,serialize = false)
    private boolean isMcActivityApi = false;  //used to judge mc activity model come from activity api or campaign

    public String getActivityName() {
        // An empty or null activity_name falls back to the experiment name inherited from
        // BaseABModel.
        if(TextUtils.isEmpty(activityName)){
            return getExperimentName();
        }else {
            return activityName;
        }
    }

    public String getActivityType() { return activityType; }

    public String getAnimationBurst() {
        return animationBurst;
    }

    public String getAnimationSecondBanner() {
        return animationSecondBanner;
    }

    public String getBannerType() { return bannerType; }

    public long getBurstEndTime() {
        return burstEndTime;
    }

    public String getBurstType() {
        return burstType;
    }

    public String getDeepLinkUrl() {
        return deepLinkUrl;
    }

    public long getDeluxeBurstEndTime() {
        // When isMcActivityApi is true the value comes from burst_end_time, otherwise from
        // deluxe_burst_end_time; the other field is ignored either way.
        if (isMcActivityApi) {
            return burstEndTime;
        } else {
            return deluxeBurstEndTime;
        }
    }

    public String getDialogButtonNormalText() {
        return dialogButtonNormalText;
    }

    public String getDialogButtonText() {
        return dialogButtonText;
    }

    public String getDialogButtonTitleText() {
        return dialogButtonTitleText;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    public HolidayNameEnum getHolidayName() {
        // A null or empty name skips every comparison and ends at unknown; for example
        // "Black_Friday" matches black_friday, while "easter" falls through to unknown.
        if(!TextUtils.isEmpty(this.holidayName)){
            if(this.holidayName.equalsIgnoreCase("holiday")){
                return HolidayNameEnum.holiday;
            } else if(this.holidayName.equalsIgnoreCase("new_year")){
                return HolidayNameEnum.new_year;
            } else if(this.holidayName.equalsIgnoreCase("black_friday")){
                return HolidayNameEnum.black_friday;
            } else if(this.holidayName.equalsIgnoreCase("cyber_monday")){
                return HolidayNameEnum.cyber_monday;
            }else if(this.holidayName.equalsIgnoreCase("cyber_week")){
                return HolidayNameEnum.cyber_week;
            }
        }
        return HolidayNameEnum.unknown;
    }

    public HomeMcBanner getHomeMcBanner() {
        // Each call builds a new banner and queries the device again, so the result follows the
        // current device rather than a cached one.
        HomeMcBanner homeMcBanner = new HomeMcBanner();
        // The 1080x624 default remains only on the last branch, which uses the "_android_normal"
        // suffix.
        HomeMcBanner.setDefaultSize2(homeMcBanner, new FPImageSize(1080, 624));

        String imageUrl = "";
        // Needs AppInfo's application to be available; the device type is looked up even when the
        // folded branch wins.
        DeviceUtil.DeviceType deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication());

        // The folded check comes first and applies only when the record says a folded image
        // exists, so a folded device without one falls through to the pad and phone checks.
        if (hasFoldedImage && DeviceUtil.isFoldedDevice(AppInfo.getApplication())) {
            imageUrl = "_android_folded";
            HomeMcBanner.setDefaultSize2(homeMcBanner, new FPImageSize(2160, 700));
        } else if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            imageUrl = "_android_pad";
            HomeMcBanner.setDefaultSize2(homeMcBanner, new FPImageSize(1536, 686));
        } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
            imageUrl = "_android_aspect_ratio_2";
            HomeMcBanner.setDefaultSize2(homeMcBanner, new FPImageSize(1440, 963));
        } else {
            imageUrl = "_android_normal";
        }

        String bannerUrl = homeBannerUrl;
        // Every "%@" is replaced, so "banner%@.png" on a 3x4 pad becomes "banner_android_pad.png";
        // a URL with no placeholder, or null, passes through unchanged.
        if (!TextUtils.isEmpty(homeBannerUrl) && homeBannerUrl.contains("%@")) {
            bannerUrl = homeBannerUrl.replace("%@", imageUrl);
        }
        HomeMcBanner.setBannerUrl2(homeMcBanner,bannerUrl);

        return homeMcBanner;
    }

    public String getIconText() {
        return iconText;
    }

    public String getIconUrlNew() {
        return iconUrlNew;
    }

    public String getInfoUrl() { return infoUrl; }

    public boolean isBirthday() {
        return isBirthday;
    }

    public boolean isDrawerDeals() {
        // TextUtils.equals is null-tolerant, so null gives false, and "true" also gives false
        // because only "1" is accepted.
        return TextUtils.equals(isDrawerDeals,"1");
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getLeftDrawerTitle() { return leftDrawerTitle; }

    public String getLinkType() {
        return linkType;
    }

    public String getMcPo() {
        return mcPo;
    }

    public int getMcPoShowTimes() {
        return mcPoShowTimes;
    }

    public String getMcProductID() {
        return mcProductID;
    }

    public String getModalMessage() {
        return modalMessage;
    }

    public boolean getNoFreeIcon() {
        return noFreeIcon;
    }

    public String getOrderConfirmAds() {
        return orderConfirmAds;
    }

    /**
     * Returns the unresolved template, possibly still containing "%@", unlike getHomeMcBanner.
     */
    public String getOriginalHomeBannerUrl() {
        return homeBannerUrl;
    }

    public String getPosition() {
        return position;
    }

    public String getShippingMethod() {
        return shippingMethod;
    }

    public String getShowAnimation() {
        return showAnimation;
    }

    public boolean getShowMyDealBC() {
        // True only for "1" or any casing of "true"; null, empty and other text give false.
        return "1".equals(showMyDealBC) || "true".equalsIgnoreCase(showMyDealBC);
    }

    public boolean getShowMyDealBCLoop() {
        // Defaults to true: null, empty or "yes" all return true, and only "0" or any casing of
        // "false" turns it off.
        return !"0".equals(showMyDealBCLoop) && !"false".equalsIgnoreCase(showMyDealBCLoop);
    }

    public String getSource() {
        return source;
    }

    public StatusEnum getStatus() {
        // "CLAIM" maps to claim and "Redeem" to redeem; anything else, including null, returns
        // unknown.
        if(!TextUtils.isEmpty(this.status)){
            if(this.status.equalsIgnoreCase("claim")) {
                return StatusEnum.claim;
            } else if(this.status.equalsIgnoreCase("redeem")) {
                return StatusEnum.redeem;
            }
        }
        return StatusEnum.unknown;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getWorkflow() {
        return workflow;
    }

    public boolean isBlockedByDeeplink() {
        return blockedByDeeplink;
    }


    /**
     * Returns hasFree as stored, whatever isMcActivityApi says.
     */
    public boolean isHasFree() {
        return this.hasFree;
    }

    public boolean isHasFreeDeluxeCanvas() {
        // For activity-API records the generic has_free flag stands in for has_free_deluxe_canvas.
        if (isMcActivityApi) {
            return hasFree;
        } else {
            return hasFreeDeluxeCanvas;
        }
    }

    public boolean isMcActivityApi() {
        return isMcActivityApi;
    }

    public boolean isNewUser() {
        // Same rule as getShowMyDealBC: only "1" or case-insensitive "true" count as true.
        return "1".equals(isNewUser) || "true".equalsIgnoreCase(isNewUser);
    }

    public boolean isNoDiffPrice() {
        return noDiffPrice;
    }

    public boolean isOpenByPush() {
        return openByPush;
    }

    public boolean isShowAnimation() {
        // Interprets the same showAnimation string that getShowAnimation returns raw; null gives
        // false.
        return ("1".equals(showAnimation)|| "true".equalsIgnoreCase(showAnimation));
    }

    public boolean isShowDialogButton() {
        return showDialogButton;
    }

    public void setActivityName(String string){
        this.activityName = string;
    }

    public void setActivityType(String string) {
        this.activityType = string;
    }

    public void setAnimationBurst(String imageUrl) {
        this.animationBurst = imageUrl;
    }

    public void setAnimationSecondBanner(String imageUrl) {
        this.animationSecondBanner = imageUrl;
    }

    public void setBannerType(String string) { this.bannerType = string; }

    public void setBirthday(boolean birthday) {
        isBirthday = birthday;
    }

    public void setBlockedByDeeplink(boolean blockedByDeeplink) {
        this.blockedByDeeplink = blockedByDeeplink;
    }

    public void setBurstEndTime(long burstEndTime) {
        this.burstEndTime = burstEndTime;
    }

    public void setBurstType(String burstType) {
        this.burstType = burstType;
    }

    public void setDeepLinkUrl(String deepLinkUrl) { this.deepLinkUrl = deepLinkUrl; }

    public void setDeluxeBurstEndTime(long deluxeBurstEndTime) {
        this.deluxeBurstEndTime = deluxeBurstEndTime;
    }

    public void setDialogButtonText(String dialogButtonText) {
        this.dialogButtonText = dialogButtonText;
    }

    public void setDialogButtonTitleText(String dialogButtonTitleText) {
        this.dialogButtonTitleText = dialogButtonTitleText;
    }

    public void setDialogButtonNormalText(String dialogButtonNormalText) {
        this.dialogButtonNormalText = dialogButtonNormalText;
    }

    public void setExperimentId(String experimentId) {
        this.experimentId = experimentId;
    }

    public void setExternalUrl(String externalUrl) {
        this.externalUrl = externalUrl;
    }

    public void setHasFree(boolean hasFree) {
        this.hasFree = hasFree;
    }

    public void setHasFreeDeluxeCanvas(boolean hasFreeDeluxeCanvas) {
        this.hasFreeDeluxeCanvas = hasFreeDeluxeCanvas;
    }

    public void setHolidayName(String holidayName) {
        this.holidayName = holidayName;
    }

    /**
     * Accepts a template with "%@" or a final URL; getHomeMcBanner handles both.
     */
    public void setHomeBannerUrl(String homeBannerUrl) { this.homeBannerUrl = homeBannerUrl; }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setIconUrlNew(String iconUrlNew) {
        this.iconUrlNew = iconUrlNew;
    }

    public void setInfoUrl(String string) {this.infoUrl = string;}

    public void setIsDrawerDeals(String string) {
        this.isDrawerDeals = string;
    }

    public void setIsNewUser(String isNewUser) {
        this.isNewUser = isNewUser;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public void setLeftDrawerTitle(String leftDrawerTitle) { this.leftDrawerTitle = leftDrawerTitle; }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    /**
     * Call this before reading getDeluxeBurstEndTime or isHasFreeDeluxeCanvas, since it switches
     * which fields those getters return.
     */
    public void setMcActivityApi(boolean mcActivityApi) {
        isMcActivityApi = mcActivityApi;
    }

    public void setMcPo(String mcPo) {
        this.mcPo = mcPo;
    }

    public void setMcPoShowTimes(int mcPoShowTimes) {
        this.mcPoShowTimes = mcPoShowTimes;
    }

    public void setMcProductID(String mcProductID) {
        this.mcProductID = mcProductID;
    }

    public void setNoDiffPrice(boolean noDiffPrice) {
        this.noDiffPrice = noDiffPrice;
    }

    public void setNoFreeIcon(boolean noFreeIcon) {
        this.noFreeIcon = noFreeIcon;
    }

    public void setOpenByPush(boolean openByPush) {
        this.openByPush = openByPush;
    }

    public void setOrderConfirmAds(String orderConfirmAds) {
        this.orderConfirmAds = orderConfirmAds;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setShippingMethod(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    public void setShowAnimation(String showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setShowDialogButton(boolean showDialogButton) {
        this.showDialogButton = showDialogButton;
    }

    public void setShowMyDealBC(String showMyDealBC) {
        this.showMyDealBC = showMyDealBC;
    }

    /**
     * Leaving this null keeps getShowMyDealBCLoop true; only "0" or "false" disables it.
     */
    public void setShowMyDealBCLoop(String showMyDealBCLoop) {
        this.showMyDealBCLoop = showMyDealBCLoop;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    /**
     *  Video Data Structure
     */
    public static class VideoInfo {
        private String frame_1; //start image
        private String video; //video url
        private String frame_end;  //end image

        public String getFrame_1() {
            return frame_1;
        }

        public String getFrame_end() {
            return frame_end;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Reads nothing from this VideoInfo; the caller passes the template, such as getVideo().
         * It takes the commonlibrary DEVICE_TYPE rather than DeviceUtil.DeviceType and has no
         * folded-device suffix. A "clip%@.mp4" on a 1x2 phone becomes
         * "clip_android_aspect_ratio_2.mp4", and a null or placeholder-free URL is returned
         * unchanged.
         */
        public String getVideoUrlByDeviceType(String videoUrl, DEVICE_TYPE deviceType) {
            if (!TextUtils.isEmpty(videoUrl) && videoUrl.contains("%@")) {
                String imageUrl = "";
                if (deviceType == DEVICE_TYPE.PAD_3x4) {
                    imageUrl = "_android_pad";
                } else if (deviceType == DEVICE_TYPE.PHONE_1x2) {
                    imageUrl = "_android_aspect_ratio_2";
                } else {
                    imageUrl = "_android_normal";
                }
                videoUrl = videoUrl.replace("%@", imageUrl);
            }
            return videoUrl;
        }

        public void setFrame_1(String frame_1) {
            this.frame_1 = frame_1;
        }

        public void setFrame_end(String frame_end) {
            this.frame_end = frame_end;
        }

        public void setVideo(String video) {
            this.video = video;
        }
    }

    /**
     * Result of getHomeMcBanner: a resolved banner URL and the image size used for that device
     * class. The static setters and the instance setters write the same two fields.
     */
    public static class HomeMcBanner {
        private String bannerUrl;
        private FPImageSize defaultSize;

        /**
         * Static form used by getHomeMcBanner; it writes the same field as setBannerUrl.
         */
        public static void setBannerUrl2(HomeMcBanner self, String str) {
            self.bannerUrl = str;
        }

        public static void setDefaultSize2(HomeMcBanner self, FPImageSize size) {
            self.defaultSize = size;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        @NonNull
        public FPImageSize getDefaultSize() {
            // A freshly constructed banner has no size until one is set; getHomeMcBanner always
            // sets it before returning.
            return defaultSize;
        }

        public void setBannerUrl(String url) { this.bannerUrl = url;}

        public void setDefaultSize(FPImageSize size) { this.defaultSize = size;}
    }
}
