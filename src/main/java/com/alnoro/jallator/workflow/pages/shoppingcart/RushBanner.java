/*
 * Describes the cart rush-time banner for a device type: image width and height, a drawable
 * resource, and four fractional layout ratios. getRushBanner fills a Builder with one of three
 * preset value sets and passes it to the constructor. The constructor copies each value into a
 * final field, so a banner cannot change once made. Callers read the public fields directly.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;

public class RushBanner {
    /**
     * Copies all seven builder values, so later changes to the builder do not affect this banner.
     */
    public RushBanner(Builder builder) {
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
        imageResId = builder.imageResId;
        ratioWidth = builder.ratioWidth;
        marginLeftRatio = builder.marginLeftRatio;
        marginTopRatio = builder.marginTopRatio;
        ratioHeight = builder.ratioHeight;
    }


    /**
     * The 3x4 pad and 1x2 phone types each get their own image and ratios. Every other type, null
     * included, takes the last branch.
     */
    public static RushBanner getRushBanner(DeviceUtil.DeviceType type) {
        if (type == DeviceUtil.DeviceType.PAD_3x4) {
            //pad
            Builder builder = new Builder();
            builder.imageWidth = 1536;
            builder.imageHeight = 228;
            builder.imageResId = R.drawable.img_banner_cart_rush_time_pad;
            builder.ratioWidth = 0.6359649122807017;
            builder.marginLeftRatio = 0.375;
            builder.marginTopRatio = 0.0859375;
            builder.ratioHeight = 0.24561403508771928;
            return new RushBanner(builder);

        } else if (type == DeviceUtil.DeviceType.PHONE_1x2) {
            //s8 phone
            Builder builder = new Builder();
            builder.imageWidth = 1440;
            builder.imageHeight = 373;
            builder.imageResId = R.drawable.img_banner_cart_rush_time_s8;
            builder.ratioWidth = 0.5978552278820375;
            builder.marginLeftRatio = 0.31666666666666665;
            builder.marginTopRatio = 0.13333333333333333;
            builder.ratioHeight = 0.21715817694369974;
            return new RushBanner(builder);
        } else {
            // This is the fallback preset for any device type not matched above.
            Builder builder = new Builder();
            builder.imageWidth = 1242;
            builder.imageHeight = 338;
            builder.imageResId = R.drawable.img_banner_cart_rush_time;
            builder.ratioWidth = 0.591715976331361;
            builder.marginLeftRatio = 0.31803542673107893;
            builder.marginTopRatio = 0.13446054750402575;
            builder.ratioHeight = 0.21005917159763313;
            return new RushBanner(builder);
        }

    }

    public final int imageWidth;
    public final int imageHeight;
    public final int imageResId;

    /**
     * The four ratios in every preset are fractions between 0 and 1.
     */
    public final double ratioWidth;
    public final double marginLeftRatio;
    public final double marginTopRatio;
    public final double ratioHeight;

    /**
     * A mutable holder with public fields and no build method. Any field left unset stays 0 or
     * 0.0, and a banner is made by passing the builder to the public constructor.
     */
    public static final class Builder {
        public int imageWidth;
        public int imageHeight;
        public int imageResId;

        public double ratioWidth;
        public double marginLeftRatio;
        public double marginTopRatio;
        public double ratioHeight;
    }
}
