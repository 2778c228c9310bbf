/*
 * Builds the home header: a background image chosen by device type, a touch area for the
 * invite-and-earn button placed over that image by ratios, a time-of-day greeting above it, and an
 * optional promotional banner filling the space below. The constructor lays out the touch area and
 * greeting from getInviteAndEarnRect and then calls refreshBanner, which can be called again later
 * to update the greeting and banner. refreshBanner picks a banner url variant from the ratio of
 * width to free space. Once the image loads, its listener sizes the bottom area to the space left
 * under the touch area.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnoro.jallator.workflow.pages.home.view.ScaleWidthAndClipBottomImageView;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import ib.McMenuSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

import rb.AppInfo;

import ua.McTypeHelper;

public class HomeNewUIV2 extends FrameLayout {

    public HomeNewUIV2(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(getResources().getColor(R.color.primary_color));
        addView(LayoutInflater.from(context).inflate(R.layout.view_home_new_ui_v2, null));

        ScaleWidthAndClipBottomImageView imageView = findViewById(R.id.headView);
        imageView.setImageDrawable(getHomeBgDrawable());

        View earnBonusView = findViewById(R.id.view_earnBonus);
        TextView regardsView = findViewById(R.id.tv_regards);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) earnBonusView.getLayoutParams();
        Rect rect = getInviteAndEarnRect();
        // The touch area takes the rectangle's position and size directly as margins and
        // dimensions, in screen pixels; the greeting's top margin is then set 80 dp (70 dp in the
        // default case) above that rectangle's top.
        layoutParams.topMargin = rect.top;
        layoutParams.leftMargin = rect.left;
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        ((RelativeLayout.LayoutParams) regardsView.getLayoutParams()).topMargin = rect.top - getRegardsLayoutTopMargin();
        regardsView.setTypeface(Typeface.createFromAsset(AppInfo.getApplication().getAssets(), "fonts/Montserrat-Regular.ttf"));
        regardsView.setVisibility(View.VISIBLE);

        refreshBanner();
    }

    private Drawable getHomeBgDrawable() {
        Drawable drawable = null;
        try {
            // Keyed on the enum ordinal: 0 loads the pad image, 2 the 1x2 image, anything else the
            // default one; an asset that cannot be opened is logged and leaves the view without an
            // image.
            int deviceType = cc.DeviceTypes.checkDeviceType(AppInfo.getApplication()).ordinal();
            switch (deviceType) {
                case 0:
                    drawable = createDrawableFromAsset("homebg_pad.jpg");
                    break;
                case 2:
                    drawable = createDrawableFromAsset("homebg_1x2.jpg");
                    break;
                default:
                    drawable = createDrawableFromAsset("homebg_default.jpg");
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    private Drawable createDrawableFromAsset(String name) throws IOException {
        try (InputStream in = getContext().getAssets().open(name)) {
            return Drawable.createFromStream(in, null);
        }
    }

    // Area of the invite-and-earn button on the background image, scaled to the screen.
    private Rect getInviteAndEarnRect() {
        // Ratios are fractions of the displayed background image, and maxShowWidth/maxShowHeight
        // give its designed size; every switch branch overwrites these starting values.
        float padXRatio = 0.35f;
        float padYRatio = 0.5f;
        float padWidthRatio = 0.3f;
        float padHeightRatio = 0.05f;
        float maxShowWidth = 1536;
        float maxShowHeight = 2048;
        switch (com.braintreepayments.api.a_2.c()) {
            case 0:
                padXRatio = 0.35f;
                padYRatio = 0.5f;
                padWidthRatio = 0.3f;
                padHeightRatio = 0.05f;
                maxShowWidth = 1536;
                maxShowHeight = 2048;
                break;
            case 2:
                padXRatio = 0.23f;
                padYRatio = 0.52f;
                padWidthRatio = 0.55f;
                padHeightRatio = 0.04f;
                maxShowWidth = 1440;
                maxShowHeight = 3200;
                break;
            default:
                padXRatio = 0.29f;
                padYRatio = 0.5f;
                padWidthRatio = 0.4f;
                padHeightRatio = 0.05f;
                maxShowWidth = 750;
                maxShowHeight = 1334;
                break;
        }
        float screenWidth = cc.DeviceTypes.getScreenWidth(getContext());
        float screenHeight = cc.DeviceTypes.getScreenHeight(getContext());

        float showWidth;
        float showHeight;
        // The image is scaled to cover the screen: on a screen narrower than the image, the height
        // matches and the overflowing width is centred, making the left offset negative; otherwise
        // the width matches and the height reaches or runs past the screen.
        if (screenWidth / screenHeight < maxShowWidth / maxShowHeight) {
            showWidth = screenHeight * maxShowWidth / maxShowHeight;
            showHeight = screenHeight;
        } else {
            showWidth = screenWidth;
            showHeight = screenWidth * maxShowHeight / maxShowWidth;
        }
        Rect rect = new Rect();
        // Default case on a 1080x1920 screen: 1080/1920 is not below 750/1334, so the image shows
        // at 1080x1920.96, giving left 313, top 960, right 745 and bottom 1056.
        rect.left = (int) ((screenWidth - showWidth) / 2f + padXRatio * showWidth);
        rect.top = (int) (padYRatio * showHeight);
        rect.right = (int) (rect.left + padWidthRatio * showWidth);
        rect.bottom = (int) (rect.top + padHeightRatio * showHeight);
        return rect;
    }

    private int getRegardsLayoutTopMargin() {
        switch (com.braintreepayments.api.a_2.c()) {
            case 0:
            case 2:
                return cc.DeviceTypes.dp2px(80);
            default:
                return cc.DeviceTypes.dp2px(70);
        }
    }

    private String getRegardsText() {
        String firstName = ga.PasswordResetService.getAccountFirstName();
        GregorianCalendar calendar = new GregorianCalendar();
        int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        String prefix;
        // Hours 5 to 11 give the morning string, 12 to 17 the afternoon one, and 18 to 4 the
        // evening one, all in the device's default time zone.
        if (mHour >= 5 && mHour < 12) {
            prefix = "" + getResources().getString(R.string.good_morning);
        } else if (mHour >= 12 && mHour < 18) {
            prefix = "" + getResources().getString(R.string.good_afternoon);
        } else {
            prefix = "" + getResources().getString(R.string.good_evening);
        }
        // The first name is appended after a comma only when non-empty, so the text is either the
        // greeting plus "!" or the greeting, a comma, the name and "!".
        if (!TextUtils.isEmpty(firstName)) {
            prefix = prefix + ", " + firstName;
        }
        return prefix + "!";
    }

    public final void refreshBanner() {
        View bottomView = findViewById(R.id.bottomView);
        UrlLoadImageView bannerView = findViewById(R.id.bannerView);
        TextView regardsView = findViewById(R.id.tv_regards);

        regardsView.setText(getRegardsText());

        McActivityModel mcActivityModel = vi.McDealsManager.getInstance().getActivityModel(null);
        // Height left under the touch area, minus 10 dp; on the 1080x1920 example at 3 px per dp
        // this is 1920 - 1056 - 30 = 834.
        int bottomHeight = cc.DeviceTypes.getScreenHeight(getContext()) - getInviteAndEarnRect().bottom - cc.DeviceTypes.dp2px(10);
        if (mcActivityModel != null && !TextUtils.isEmpty(mcActivityModel.getOriginalHomeBannerUrl())) {
            // The listener captures bottomHeight and decides the bottom area's size once the
            // image's real dimensions are known.
            bannerView.setOnLoadingEndListener(new UrlLoadImageView.OnLoadingEndListener() {
                @Override
                public void onLoadingStart() {

                }

                @Override
                public void onLoadingEnd(int bannerWidth, int bannerHeight) {
                    if (bannerWidth > 0 && bannerHeight > 0) {
                        vi.McDealsManager.getInstance().homeBannerShown = true;
                        McTypeHelper.sendMcHomeViewTrack(McMenuSource.McMenuOthersPCU);
                        int availableHeight = bottomHeight;
                        // Height the banner would have at full screen width with its aspect ratio
                        // kept: a 1080x850 image gives 850.
                        int realBannerHeight = (int) ((float) (cc.DeviceTypes.getScreenWidth(getContext()) * bannerHeight) / bannerWidth);
                        int threshold = cc.DeviceTypes.dp2px(5);
                        // Within 5 dp of the space, the banner keeps its natural height and
                        // bottomView drops its BELOW rule; otherwise bottomView is set 5 dp short
                        // of or past the space and the banner is stretched with FIT_XY. With 834
                        // px of space and a 15 px threshold, 850 lands in the last branch, giving
                        // 849.
                        if (Math.abs(availableHeight - realBannerHeight) < threshold) {
                            bannerView.getLayoutParams().height = realBannerHeight;
                            ((RelativeLayout.LayoutParams) bottomView.getLayoutParams()).removeRule(RelativeLayout.BELOW);
                        } else if (realBannerHeight < (availableHeight - threshold)) {
                            bottomView.getLayoutParams().height = availableHeight - threshold;
                            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                        } else {
                            bottomView.getLayoutParams().height = availableHeight + threshold;
                            bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        bottomView.setVisibility(View.VISIBLE);
                    } else {
                        // A load that reports no positive size hides the bottom area.
                        bottomView.setVisibility(View.GONE);
                    }
                }
            });

            String bannerUrl = mcActivityModel.getOriginalHomeBannerUrl();
            int screenWidth = cc.DeviceTypes.getScreenWidth(getContext());
            int availableHeight = bottomHeight;
            // Width over free space picks what replaces "%@": ratios from 1.16 to 1.36 give the
            // normal variant, lower ratios the aspect_ratio_2 one and higher ones the pad one;
            // 1080/834 is about 1.29, so normal.
            double ratio = (float) screenWidth / (availableHeight);
            if (Math.abs(ratio - 1.26) <= 0.1) {
                bannerUrl = bannerUrl.replace("%@", "_android_normal");
            } else if (ratio < 1.16) {
                bannerUrl = bannerUrl.replace("%@", "_android_aspect_ratio_2");
            } else {
                bannerUrl = bannerUrl.replace("%@", "_android_pad");
            }
            bannerView.setUrl(bannerUrl);
        } else {
            // Without an activity model or a banner url, the bottom area is hidden.
            bottomView.setVisibility(View.GONE);
        }
    }
}
