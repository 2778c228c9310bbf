package com.alnoro.jallator.workflow.pages.homeAnimator;

import aa.AnimationItem;
import aa.AnimationManager;
import aa.AnimationSequence;
import aa.AnimatorFactory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import la.PreferenceStore;

import ua.McTypeHelper;

import vi.McDealsManager;
import vi.McTracker;

import xa.AnimationConfig;
import xa.CtaAnimationListener;
import xa.LimitAnimationEndListener;
import xa.LogoAlphaListener;
import xa.LogoAnimationEndListener;
import xa.PriceAlphaListener;
import xa.PriceAnimationListener;
import xa.TipAlphaListener;
import xa.TipAnimationListener;
import xa.TowardsAnimationListener;

import zb.AppLogger;
import zb.CanvasTracker;

import cc.DeviceTypes;

/**
 * Fills in the HomeAnimatorFragment hooks for the gift-card banner: layout resource, dimensions,
 * view binding, animation sequences, artwork, click handling and tracking names. Inherited fields
 * such as rootView, animatorView, shadowView, homeView and playIntro are read here but not
 * assigned in this class. screenWidth and screenHeight are assigned from the measured root view
 * inside initUI's layout callback.
 */
public class HomeMcGiftCardFragment extends HomeAnimatorFragment {
    /**
     * Image layers of the banner, bound by id in setupViews. initUI sizes and animates them.
     * applyThemeImages sets the tip, towards, cta and holiday card artwork, and refreshMcHomeImage
     * sets the rest. refreshMcHomeImage dereferences its views without a null check, so setupViews
     * has to run first.
     */
    public ImageView fpLogoView;

    public ImageView priceView;
    public ImageView giftCardView;
    public ImageView towardsView;
    public ImageView ctaView;
    public ImageView holidayCardView;
    public ImageView tipView;
    public ImageView limitView;

    /**
     * Each item pairs its layer's view with an AnimationSequence and the end layout params of its
     * move. This class creates them only inside initUI's layout callback, once the root view has a
     * non-zero size.
     */
    public AnimationItem fpLogoItem;
    public AnimationItem tipItem;
    public AnimationItem priceItem;
    public AnimationItem giftCardItem;
    public AnimationItem towardsItem;
    public AnimationItem ctaItem;
    public AnimationItem holidayCardItem;
    public AnimationItem limitItem;

    /**
     * setupViews looks up its image ids in the rootView built from this layout.
     */
    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_homemcgiftcard;
    }

    /**
     * Fills the static AnimationConfig fields that the sequence builders and params builders in
     * this class read. Because the fields are static, the values stay in place for any other
     * reader until something assigns them again.
     */
    @Override
    public final void initDimensions() {
        // The speed factor comes from the preference store, or 1.7 when none is stored, and
        // divides every duration below, so a larger factor plays faster. It is set before
        // super.initDimensions() so that call sees the stored value; the durations assigned after
        // it replace any the superclass set.
        AnimationConfig.speedFactor = PreferenceStore.instance().getFloat("speed_factor_shamrock", 1.7F);
        super.initDimensions();
        // With the default 1.7, 1000 / 1.7 = 588.2 is cast to 588 ms for scene up, scene down and
        // item moves; 500, 250 and 1500 give 294, 147 and 882 ms. A stored factor of 0 would make
        // these Infinity, which the int cast turns into Integer.MAX_VALUE.
        AnimationConfig.sceneUpDuration = (int) (1000.0F / AnimationConfig.speedFactor);
        AnimationConfig.sceneDownDuration = (int) (1000.0F / AnimationConfig.speedFactor);
        // Item moves start at the same moment the backdrop starts scene down: 3500 / 1.7 = 2058.8,
        // so 2058 ms with the default factor. The chained assignment starts both fields equal.
        AnimationConfig.itemMoveDelay = AnimationConfig.sceneDownDelay = (int) (3500.0F / AnimationConfig.speedFactor);
        AnimationConfig.itemMoveDuration = (int) (1000.0F / AnimationConfig.speedFactor);
        AnimationConfig.duration500 = (int) (500.0F / AnimationConfig.speedFactor);
        AnimationConfig.duration1000 = (int) (1000.0F / AnimationConfig.speedFactor);
        AnimationConfig.duration250 = (int) (250.0F / AnimationConfig.speedFactor);
        AnimationConfig.duration1500 = (int) (1500.0F / AnimationConfig.speedFactor);
        // The fade length takes what is left of a 3000 ms budget after scene up, divides it by the
        // speed factor again and splits it in three. With the default factor, (3000 - 588) / 1.7 /
        // 3 = 472.9, so 472 ms; the fades begin at 588 ms and end near 1060 ms, well before the
        // 2058 ms move.
        AnimationConfig.fadeInDuration = (int) ((3000 - AnimationConfig.sceneUpDuration) / AnimationConfig.speedFactor / 3.0F);
        // Shared by every device kind; everything in the branches below depends on
        // DeviceTypes.checkDeviceType.
        AnimationConfig.imageRatio = 0.78122234F;
        // For each image, AspectRatio is width over height and TopRatio is a fraction of
        // screenHeight for the full-width position. ScaledLeftRatio and ScaledTopRatio are
        // fractions of screenWidth and screenHeight for the moved position. ScaleDivisor is how
        // many times narrower the moved image is than the screen. PHONE_1x2 is checked first, then
        // PAD_3x4, and any other kind takes the last branch.
        if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
            AnimationConfig.underlayWidthScale = 1.6F;
            // Only this branch assigns screenRatio; on the other kinds the field keeps whatever
            // AnimationConfig already held.
            AnimationConfig.screenRatio = 1.451613F;
            AnimationConfig.holidayCardTopRatio = 0.685F;
            AnimationConfig.holidayCardLeftRatio = 0.02F;
            AnimationConfig.holidayCardWidthDivisor = 2.6F;
            AnimationConfig.logoAspectRatio = 4.5283017F;
            AnimationConfig.logoTopRatio = 0.02F;
            AnimationConfig.logoScaleDivisor = 2.0F;
            AnimationConfig.tipAspectRatio = 6.5753427F;
            AnimationConfig.tipTopRatio = 0.15F;
            AnimationConfig.tipScaledLeftRatio = 0.35F;
            AnimationConfig.tipScaledTopRatio = 0.675F;
            AnimationConfig.tipScaleDivisor = 1.4F;
            AnimationConfig.priceAspectRatio = 1.8798956F;
            AnimationConfig.priceTopRatio = 0.22F;
            AnimationConfig.priceScaledLeftRatio = 0.4F;
            AnimationConfig.priceScaledTopRatio = 0.735F;
            AnimationConfig.priceScaleDivisor = 5.8F;
            AnimationConfig.giftCardAspectRatio = 4.556962F;
            AnimationConfig.giftCardTopRatio = 0.53F;
            AnimationConfig.giftCardScaledLeftRatio = 0.465F;
            AnimationConfig.giftCardScaledTopRatio = 0.727F;
            AnimationConfig.giftCardScaleDivisor = 1.63F;
            AnimationConfig.towardsAspectRatio = 4.3373494F;
            AnimationConfig.towardsTopRatio = 0.63F;
            AnimationConfig.towardsScaledLeftRatio = 0.375F;
            AnimationConfig.towardsScaledTopRatio = 0.795F;
            AnimationConfig.towardsScaleDivisor = 1.5F;
            AnimationConfig.ctaAspectRatio = 4.3504534F;
            AnimationConfig.ctaTopRatio = 0.75F;
            AnimationConfig.ctaScaledLeftRatio = 0.395F;
            AnimationConfig.ctaScaledTopRatio = 0.875F;
            AnimationConfig.ctaScaleDivisor = 1.6F;
            AnimationConfig.limitAspectRatio = 8.228572F;
            AnimationConfig.limitTopRatio = 0.85F;
            AnimationConfig.limitScaleDivisor = 2.0F;
        } else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
            AnimationConfig.underlayWidthScale = 1.2F;
            AnimationConfig.holidayCardTopRatio = 0.665F;
            AnimationConfig.holidayCardLeftRatio = 0.08F;
            AnimationConfig.holidayCardWidthDivisor = 3.2F;
            AnimationConfig.logoAspectRatio = 6.3209877F;
            AnimationConfig.logoTopRatio = 0.02F;
            AnimationConfig.logoScaleDivisor = 2.0F;
            AnimationConfig.tipAspectRatio = 10.448979F;
            AnimationConfig.tipTopRatio = 0.15F;
            AnimationConfig.tipScaledLeftRatio = 0.35F;
            AnimationConfig.tipScaledTopRatio = 0.675F;
            AnimationConfig.tipScaleDivisor = 1.4F;
            AnimationConfig.priceAspectRatio = 2.7927272F;
            AnimationConfig.priceTopRatio = 0.22F;
            AnimationConfig.priceScaledLeftRatio = 0.48F;
            AnimationConfig.priceScaledTopRatio = 0.735F;
            AnimationConfig.priceScaleDivisor = 5.8F;
            AnimationConfig.giftCardAspectRatio = 7.5665026F;
            AnimationConfig.giftCardTopRatio = 0.5F;
            AnimationConfig.giftCardScaledLeftRatio = 0.45F;
            AnimationConfig.giftCardScaledTopRatio = 0.726F;
            AnimationConfig.giftCardScaleDivisor = 1.63F;
            AnimationConfig.towardsAspectRatio = 6.3209877F;
            AnimationConfig.towardsTopRatio = 0.63F;
            AnimationConfig.towardsScaledLeftRatio = 0.375F;
            AnimationConfig.towardsScaledTopRatio = 0.795F;
            AnimationConfig.towardsScaleDivisor = 1.5F;
            AnimationConfig.ctaAspectRatio = 6.2186236F;
            AnimationConfig.ctaTopRatio = 0.75F;
            AnimationConfig.ctaScaledLeftRatio = 0.395F;
            AnimationConfig.ctaScaledTopRatio = 0.875F;
            AnimationConfig.ctaScaleDivisor = 1.6F;
            AnimationConfig.limitAspectRatio = 12.487804F;
            AnimationConfig.limitTopRatio = 0.85F;
            AnimationConfig.limitScaleDivisor = 2.0F;
        } else {
            AnimationConfig.underlayWidthScale = 1.5F;
            AnimationConfig.holidayCardTopRatio = 0.665F;
            AnimationConfig.holidayCardLeftRatio = 0.02F;
            AnimationConfig.holidayCardWidthDivisor = 2.6F;
            AnimationConfig.logoAspectRatio = 4.901961F;
            AnimationConfig.logoTopRatio = 0.02F;
            AnimationConfig.logoScaleDivisor = 2.0F;
            AnimationConfig.tipAspectRatio = 9.259259F;
            AnimationConfig.tipTopRatio = 0.14F;
            AnimationConfig.tipScaledLeftRatio = 0.29F;
            AnimationConfig.tipScaledTopRatio = 0.675F;
            AnimationConfig.tipScaleDivisor = 1.2F;
            AnimationConfig.priceAspectRatio = 1.8472906F;
            AnimationConfig.priceTopRatio = 0.2F;
            AnimationConfig.priceScaledLeftRatio = 0.4F;
            AnimationConfig.priceScaledTopRatio = 0.735F;
            AnimationConfig.priceScaleDivisor = 5.8F;
            AnimationConfig.giftCardAspectRatio = 5.0F;
            AnimationConfig.giftCardTopRatio = 0.55F;
            AnimationConfig.giftCardScaledLeftRatio = 0.462F;
            AnimationConfig.giftCardScaledTopRatio = 0.726F;
            AnimationConfig.giftCardScaleDivisor = 1.63F;
            AnimationConfig.towardsAspectRatio = 8.163265F;
            AnimationConfig.towardsTopRatio = 0.69F;
            AnimationConfig.towardsScaledLeftRatio = 0.2F;
            AnimationConfig.towardsScaledTopRatio = 0.8F;
            AnimationConfig.towardsScaleDivisor = 1.0F;
            AnimationConfig.ctaAspectRatio = 4.83871F;
            AnimationConfig.ctaTopRatio = 0.75F;
            AnimationConfig.ctaScaledLeftRatio = 0.385F;
            AnimationConfig.ctaScaledTopRatio = 0.875F;
            AnimationConfig.ctaScaleDivisor = 1.6F;
            AnimationConfig.limitAspectRatio = 4.0983605F;
            AnimationConfig.limitTopRatio = 0.85F;
            AnimationConfig.limitScaleDivisor = 2.0F;
        }
    }

    /**
     * Makes the animator backdrop the tap target for the banner. The superclass version runs
     * first, and then any click listener already on animatorView is replaced, since a view holds
     * only one. initUI calls this only on the no-intro path.
     */
    @Override
    public final void setMenuClickListener() {
        super.setMenuClickListener();
        animatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While clicks are blocked the tap is dropped before any tracking event is sent.
                if (isClickBlocked()) {
                    return;
                }
                // Every unblocked tap sends these tracking events, whether or not a model or URL
                // exists.
                CanvasTracker.homeScreenButtonTapped("McProduct");
                McTracker.trackMcMenuBannerClick(McTypeHelper.getMcType(), "click_mcgiftcard", null);
                McTracker.ampTrackMcABHomeBannerClick(McTypeHelper.getMcType());
                McTracker.ampTrackMcMenuHomeBannerClick();
                McTracker.newTrackMcMenuHomeBannerClick();
                // The model is read through getModel(null), not getMcGiftCardModel as in
                // applyThemeImages. With no model the tap does nothing beyond the tracking above.
                McActivityModel model = McDealsManager.getInstance().getModel(null);
                if (model != null) {
                    String externalUrl = model.getExternalUrl();
                    // TextUtils.isEmpty is true for both null and an empty string, so neither
                    // opens anything.
                    if (!TextUtils.isEmpty(externalUrl)) {
                        // Called before the launch attempt, so it runs even when no app can handle
                        // the URL.
                        onExternalUrlClicked();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalUrl));
                        // The view intent is launched into a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            AppLogger.e("HomeAnimatorFragment", "openweb--->no Photoly web found!");
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds the overlay and the eight image layers by id; initUI and applyThemeImages read these
     * fields afterwards.
     */
    @Override
    public final void setupViews() {
        // mcribOverlayImage is an inherited field; here it is bound to the bottom-shadow image.
        mcribOverlayImage = rootView.findViewById(R.id.img_banner_bottom_shadow);
        fpLogoView = rootView.findViewById(R.id.img_fp_logo);
        tipView = rootView.findViewById(R.id.img_tip);
        priceView = rootView.findViewById(R.id.img_price);
        giftCardView = rootView.findViewById(R.id.img_giftcard);
        towardsView = rootView.findViewById(R.id.img_towards);
        ctaView = rootView.findViewById(R.id.img_cta);
        limitView = rootView.findViewById(R.id.img_limit);
        holidayCardView = rootView.findViewById(R.id.img_holiday_card);
    }

    /**
     * Chooses artwork and backgrounds from the gift-card model. Redeem status picks the redeem cta
     * and tip images, and any other status or a missing model picks the claim ones. A new_year
     * holiday picks the new-year cta, towards, holiday card and background color, and each image
     * comes in a PHONE_1x2, PAD_3x4 or default variant. It runs from initUI and again from
     * onResume, so the artwork follows the model each time the screen resumes.
     */
    public final void applyThemeImages() {
        // Returns without changing anything while cta, tip or towards is unbound. The holiday
        // card, shadow and animator views are null-checked one by one further down.
        if (ctaView == null || tipView == null || towardsView == null) return;
        McActivityModel model = McDealsManager.getMcGiftCardModel();
        // A null model counts as not new year, and it also falls into the claim branch below.
        boolean isNewYearHoliday = model != null && model.getHolidayName() == McActivityModel.HolidayNameEnum.new_year;
        if (model != null && model.getStatus() == McActivityModel.StatusEnum.redeem) {
            // The tip image depends only on status and device kind; the holiday changes only the
            // cta here.
            if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
                ctaView.setImageResource(isNewYearHoliday ? R.drawable.mcgc_redeem_newyear_cta_s8 : R.drawable.mcgc_redeem_cta_s8);
                tipView.setImageResource(R.drawable.mcgc_redeem_tip_s8);
            } else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
                ctaView.setImageResource(isNewYearHoliday ? R.drawable.mcgc_redeem_newyear_cta_pad : R.drawable.mcgc_redeem_cta_pad);
                tipView.setImageResource(R.drawable.mcgc_redeem_tip_pad);
            } else {
                ctaView.setImageResource(isNewYearHoliday ? R.drawable.mcgc_redeem_newyear_cta : R.drawable.mcgc_redeem_cta);
                tipView.setImageResource(R.drawable.mcgc_redeem_tip);
            }
        } else {
            if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
                ctaView.setImageResource(isNewYearHoliday ? R.drawable.mcgc_claim_newyear_cta_s8 : R.drawable.mcgc_claim_cta_s8);
                tipView.setImageResource(R.drawable.mcgc_claim_tip_s8);
            } else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
                ctaView.setImageResource(isNewYearHoliday ? R.drawable.mcgc_claim_newyear_cta_pad : R.drawable.mcgc_claim_cta_pad);
                tipView.setImageResource(R.drawable.mcgc_claim_tip_pad);
            } else {
                ctaView.setImageResource(isNewYearHoliday ? R.drawable.mcgc_claim_newyear_cta : R.drawable.mcgc_claim_cta);
                tipView.setImageResource(R.drawable.mcgc_claim_tip);
            }
        }

        // The holiday sets towards, the holiday card and the background of both shadowView and
        // animatorView. These are the same color resources getHomeBackgroundRes returns for the
        // same model.
        if(isNewYearHoliday){
            if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
                towardsView.setImageResource(R.drawable.mcgc_towards_newyear_s8);
            } else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
                towardsView.setImageResource(R.drawable.mcgc_towards_newyear_pad);
            } else {
                towardsView.setImageResource(R.drawable.mcgc_towards_newyear);
            }

            if (holidayCardView != null)holidayCardView.setImageResource(R.drawable.mcgc_card_newyear);

            if(shadowView != null)
                shadowView.setBackgroundResource(R.color.mcgiftcard_newyear_bg);

            if(animatorView != null)
                animatorView.setBackgroundResource(R.color.mcgiftcard_newyear_bg);

        }else{
            if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
                towardsView.setImageResource(R.drawable.mcgc_towards_s8);
            } else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
                towardsView.setImageResource(R.drawable.mcgc_towards_pad);
            } else {
                towardsView.setImageResource(R.drawable.mcgc_towards);
            }

            // Any holiday other than new_year, and a missing model, use the christmas card and the
            // default background color.
            if (holidayCardView != null) holidayCardView.setImageResource(R.drawable.mcgc_card_christmas_new);

            if (shadowView != null)
                shadowView.setBackgroundResource(R.color.mcgiftcard_bg);

            if(animatorView != null)
                animatorView.setBackgroundResource(R.color.mcgiftcard_bg);
        }
    }

    /**
     * Builds every animation once the root view has a real size, because all layout params derive
     * from screenWidth and screenHeight. The manager's list is emptied right away, but items are
     * only added later, inside the layout callback.
     */
    @Override
    public final void initUI() {
        // clear all previous animations
        AnimationManager.getInstance().items.clear();
        // The listener fires on each layout pass until it removes itself. A pass that measures a
        // zero width or height is ignored, and it waits for the next one.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                     @Override
                    public void onGlobalLayout() {
                    // These inherited fields are what every params builder below reads.
                    screenWidth = rootView.getMeasuredWidth();
                    screenHeight = rootView.getMeasuredHeight();
                    if (screenWidth > 0 && screenHeight > 0) {
                        // Without the intro, animatorView is hidden here but made visible again by
                        // the no-intro branch at the end of this callback, so it ends up visible.
                        if (playIntro) {
                            animatorView.setVisibility(View.VISIBLE);
                        } else {
                            animatorView.setVisibility(View.GONE);
                            canvasView.setVisibility(View.GONE);
                        }

                        // Removed after the first sized pass, so later layout passes don't add a
                        // second set of items to the manager.
                        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        resizeHomeView(homeView, screenWidth, screenHeight);
                        // set image view size of mcrib
                        FrameLayout.LayoutParams imageViewParam = (FrameLayout.LayoutParams) mcribHomeLayout.getLayoutParams();
                        // The banner image area spans the full width and 64 % of the height: 0.64
                        // × 1920 = 1228 px. The underlay from getUnderlayLayoutParams starts just
                        // below that line.
                        imageViewParam.width = screenWidth;
                        imageViewParam.height = (int) (0.64f * screenHeight);
                        mcribHomeLayout.setLayoutParams(imageViewParam);

                        // Set the image size of mcrib
                        fitImageMatrix(mcribHomeImage, imageViewParam.width, imageViewParam.height);

                        // Home view animation
                        homeViewAnimation = new AnimationItem(homeView);
                        // createHomeViewAnimation is not overridden in this class;
                        // createShadowViewAnimation and createAnimatorViewAnimation below are.
                        homeViewAnimation.sequence = createHomeViewAnimation();
                        AnimationManager.getInstance().add(homeViewAnimation);

                        // Shadow view animation
                        shadowView.setThemeColor(getHomeBackgroundRes());
                        // The shadow item is created after setThemeColor, which receives the same
                        // new-year or default color resource that applyThemeImages later sets as
                        // this view's background.
                        shadowViewAnimation = new AnimationItem(shadowView);
                        shadowViewAnimation.sequence = createShadowViewAnimation();
                        AnimationManager.getInstance().add(shadowViewAnimation);

                        // AnimatorView animation
                        animatorView.setThemeColor(getHomeBackgroundRes());
                        animatorViewAnimation = new AnimationItem(animatorView);
                        animatorViewAnimation.sequence = createAnimatorViewAnimation();
                        // The backdrop's end layout is the underlay, the same params scene down
                        // aims at.
                        animatorViewAnimation.endLayoutParams = getUnderlayLayoutParams();
                        AnimationManager.getInstance().add(animatorViewAnimation);


                        // fpLogoView animation

                        fpLogoView.setLayoutParams(buildLogoParams());
                        // Logo: on the default kind at 1080 × 1920 it starts 1080 × 220 at top 38,
                        // and its move ends at 540 × 110 in the top-left corner.
                        fpLogoItem = new AnimationItem(fpLogoView);
                        {
                            // Each item block aliases its field and view into final locals and
                            // fills one AnimatorSet with two scenes. The blocks for the other
                            // layers repeat this shape with their own params builders and
                            // listeners.
                            final AnimationItem targetItem = fpLogoItem;
                            final ImageView targetView = fpLogoView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildLogoParams());
                                // Enter scene: a fade from 0 to 1 over fadeInDuration, starting
                                // sceneUpDuration after the set starts, so once the backdrop has
                                // risen. With the default speed that is 588 ms, then 472 ms of
                                // fade.
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new LogoAlphaListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene
                                FrameLayout.LayoutParams params1 = buildLogoScaledParams();
                                FrameLayout.LayoutParams params0 = buildLogoParams();
                                // The width ratio from full size to moved size is the single scale
                                // target; for the logo, 540 / 1080 = 0.5. Moved heights are the
                                // truncated full height over the same divisor, so the ratio fits
                                // them too, up to rounding.
                                float scaleX = 1.0f * params1.width / params0.width;

                                // AnimatorFactory computes the offsets between the two params, and
                                // the translate animators run from 0 to them.
                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                // Move scene: scale and both translations start together at
                                // itemMoveDelay and share itemMoveDuration, 2058 ms and 588 ms by
                                // default, so they end together near 2646 ms.
                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);

                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        // The item's end layout is the same moved params its move animates toward.
                        fpLogoItem.endLayoutParams = buildLogoScaledParams();
                        AnimationManager.getInstance().add(fpLogoItem);

                        // tipView animation

                        tipView.setLayoutParams(buildTipParams());
                        // Tip: on the default kind at 1080 × 1920 it starts 1080 × 116 at top 268
                        // (14 % of 1920) and moves to 900 × 96 at left 313, top 1296.
                        tipItem = new AnimationItem(tipView);
                        {
                            final AnimationItem targetItem = tipItem;
                            final ImageView targetView = tipView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildTipParams());
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new TipAlphaListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildTipScaledParams();
                                FrameLayout.LayoutParams params0 = buildTipParams();
                                // Default kind: 900 / 1080 = 0.833.
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);

                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        tipItem.endLayoutParams = buildTipScaledParams();
                        AnimationManager.getInstance().add(tipItem);


                        // priceView animation

                        priceView.setLayoutParams(buildPriceParams());
                        // Price is the tallest full-width layer (1080 / 1.847 = 584 px on the
                        // default kind) and shrinks the most. A divisor of 5.8 leaves 186 px, so
                        // scaleX is 186 / 1080 = 0.172, and it ends at left 432, top 1411.
                        priceItem = new AnimationItem(priceView);
                        {
                            final AnimationItem targetItem = priceItem;
                            final ImageView targetView = priceView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildPriceParams());
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new PriceAlphaListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildPriceScaledParams();
                                FrameLayout.LayoutParams params0 = buildPriceParams();
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);
                                // This listener is attached to the price move's translateY, which
                                // starts and ends with its scale and translateX, so it observes
                                // the start and end of the whole price move.
                                translateY.addListener(new LogoAnimationEndListener(HomeMcGiftCardFragment.this));
                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        priceItem.endLayoutParams = buildPriceScaledParams();
                        AnimationManager.getInstance().add(priceItem);

                        // giftCardView animation

                        giftCardView.setLayoutParams(buildGiftCardParams());
                        // Gift card: on the default kind at 1080 × 1920 it starts 1080 × 216 at
                        // top 1056 and ends 662 × 132 at left 498, top 1393, a scaleX of 0.613.
                        giftCardItem = new AnimationItem(giftCardView);
                        {
                            final AnimationItem targetItem = giftCardItem;
                            final ImageView targetView = giftCardView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildGiftCardParams());
                                // Every fade here gets a fresh listener built with this fragment;
                                // the listener class differs from layer to layer.
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new TipAnimationListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildGiftCardScaledParams();
                                FrameLayout.LayoutParams params0 = buildGiftCardParams();
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);

                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        giftCardItem.endLayoutParams = buildGiftCardScaledParams();
                        AnimationManager.getInstance().add(giftCardItem);

                        // towardsView animation

                        towardsView.setLayoutParams(buildTowardsParams());
                        // Towards: on the default kind it keeps full width (divisor 1.0, scaleX 1)
                        // and slides from top 1324 to left 216, top 1536 on a 1080 × 1920 screen.
                        towardsItem = new AnimationItem(towardsView);
                        {
                            final AnimationItem targetItem = towardsItem;
                            final ImageView targetView = towardsView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildTowardsParams());
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new PriceAnimationListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildTowardsScaledParams();
                                FrameLayout.LayoutParams params0 = buildTowardsParams();
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);

                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        towardsItem.endLayoutParams = buildTowardsScaledParams();
                        AnimationManager.getInstance().add(towardsItem);

                        // ctaView animation

                        ctaView.setLayoutParams(buildCtaParams());
                        // CTA: on the default kind it starts 1080 × 223 at top 1440 and ends 675 ×
                        // 139 at left 415, top 1680, a scaleX of 0.625. The cta image itself is
                        // chosen by applyThemeImages.
                        ctaItem = new AnimationItem(ctaView);
                        {
                            final AnimationItem targetItem = ctaItem;
                            final ImageView targetView = ctaView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildCtaParams());
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new TowardsAnimationListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildCtaScaledParams();
                                FrameLayout.LayoutParams params0 = buildCtaParams();
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);

                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        ctaItem.endLayoutParams = buildCtaScaledParams();
                        AnimationManager.getInstance().add(ctaItem);

                        // limitView animation

                        limitView.setLayoutParams(buildLimitParams());
                        // Limit moves to the top-left corner at half size, like the logo. The
                        // no-intro final state hides both of them.
                        limitItem = new AnimationItem(limitView);
                        {
                            final AnimationItem targetItem = limitItem;
                            final ImageView targetView = limitView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Enter scene
                                targetView.setLayoutParams(buildLimitParams());
                                Animator a0 = AnimatorFactory.alpha(targetView,
                                        AnimationConfig.fadeInDuration, 0.0f, 1.0f,
                                        new CtaAnimationListener(HomeMcGiftCardFragment.this));
                                mainSet.play(a0).after(AnimationConfig.sceneUpDuration);
                            }
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildLimitScaledParams();
                                FrameLayout.LayoutParams params0 = buildLimitParams();
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);

                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        limitItem.endLayoutParams = buildLimitScaledParams();
                        AnimationManager.getInstance().add(limitItem);

                        // holiday Card animation

                        holidayCardView.setLayoutParams(buildHolidayCardParams());
                        // The holiday card has no enter scene and stays at its starting layout
                        // until the move. It begins one card width left of the screen edge, fully
                        // off screen, and slides in at itemMoveDelay.
                        holidayCardItem = new AnimationItem(holidayCardView);
                        {
                            final AnimationItem targetItem = holidayCardItem;
                            final ImageView targetView = holidayCardView;
                            final AnimationSequence mainSequence = new AnimationSequence();
                            final AnimatorSet mainSet = new AnimatorSet();
                            {
                                // Move scene

                                FrameLayout.LayoutParams params1 = buildHolidayCardScaledParams();
                                FrameLayout.LayoutParams params0 = buildHolidayCardParams();
                                // Start and end widths are equal, so scaleX is 1 and only the
                                // horizontal offset changes. On the default kind at 1080 wide, the
                                // left margin goes from -415 to 21.
                                float scaleX = 1.0f * params1.width / params0.width;

                                AnimatorFactory.TranslateParams translateParams =
                                        AnimatorFactory.getAnimatorTranslateParam(params0, params1);

                                Animator scale = AnimatorFactory.scale(targetView,
                                        AnimationConfig.itemMoveDuration, 1.0f, scaleX, null);
                                Animator translateX = AnimatorFactory.translateX(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaX, null);
                                Animator translateY = AnimatorFactory.translateY(targetView,
                                        AnimationConfig.itemMoveDuration, 0.0f, translateParams.deltaY, null);

                                mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.itemMoveDelay);
                                // This listener is attached to the holiday card's translateY,
                                // which starts and ends with the rest of this move.
                                translateY.addListener(new LimitAnimationEndListener(HomeMcGiftCardFragment.this));
                            }
                            mainSequence.animatorSet = mainSet;
                            targetItem.sequence = mainSequence;
                        }
                        holidayCardItem.endLayoutParams = buildHolidayCardScaledParams();
                        // This is the eleventh item registered: home, shadow, backdrop and eight
                        // image layers. applyThemeImages then sets the status- and
                        // holiday-dependent artwork. The intro path after it casts the activity to
                        // StartActivity without a check, so it needs that host.
                        AnimationManager.getInstance().add(holidayCardItem);


                        // Apply all theme images

                        applyThemeImages();

                        // Play Home animation
                        if (playIntro) {
                            ((StartActivity) getActivity()).setNavigationEnabled(false);
                            // Navigation and interaction are switched off before the manager
                            // starts playing.
                            setInteractionEnabled(false);
                            AnimationManager.getInstance().start();
                            // The experiment id is saved only on the intro path, right after the
                            // start call.
                            saveMcExperimentId();
                        } else {
                            // No-intro path: marks the home animation as not to be played, sets
                            // each view's visibility for the resting banner, then asks the manager
                            // for every item's final state.
                            com.alnoro.jallator.AppFlags.playHomeAnimation = false;
                            mcribHomeLayout.setVisibility(View.VISIBLE);
                            animatorView.setVisibility(View.VISIBLE);
                            canvasView.setVisibility(View.GONE);
                            // Logo and limit stay hidden in the resting banner; all other image
                            // layers show.
                            fpLogoView.setVisibility(View.GONE);
                            tipView.setVisibility(View.VISIBLE);
                            priceView.setVisibility(View.VISIBLE);
                            giftCardView.setVisibility(View.VISIBLE);
                            towardsView.setVisibility(View.VISIBLE);
                            ctaView.setVisibility(View.VISIBLE);
                            limitView.setVisibility(View.GONE);
                            holidayCardView.setVisibility(View.VISIBLE);
                            homeView.setVisibility(View.GONE);
                            shadowView.setVisibility(View.GONE);

                            // Within this method the backdrop's click listener is installed only
                            // here, on the no-intro path.
                            AnimationManager.getInstance().showFinalState();
                            setMenuClickListener();
                        }


                    }
                    }
                });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Re-applies status and holiday artwork on every resume so it matches the current model;
     * applyThemeImages returns early if its views aren't bound yet.
     */
    @Override
    public final void onResume() {
        super.onResume();
        applyThemeImages();
    }

    /**
     * Resting size and place of the backdrop after scene down: underlayWidthScale times the screen
     * width, centered horizontally, with its height taken from the aspect below. On the default
     * kind at 1080 × 1920 it is 1620 × 1155 at left -270, top 1238.
     */
    @Override
    public final FrameLayout.LayoutParams getUnderlayLayoutParams() {
        // The same width-to-height value as buildFullScreenParams and buildCenteredParams, so one
        // uniform scale factor maps the centered backdrop onto this size.
        float radio = 1.4025246f;
        int width = (int) (screenWidth * AnimationConfig.underlayWidthScale);
        int height = (int) (width / radio);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(width, height);
        // The top sits 0.5 % of screenHeight below the banner image area that initUI sizes to 64
        // %: 1920 × 0.645 = 1238.4, so 1238.
        ret.topMargin = (int) (screenHeight * 0.64f + screenHeight * 0.005f); // 0.005f is the specially offset just for this animation.
        // A negative margin of half the overflow centers a view wider than the screen: (1620 -
        // 1080) / 2 gives -270.
        ret.leftMargin = (int) (-1 * (width - screenWidth) / 2.0f);
        return ret;
    }

    /**
     * Two-scene sequence for the backdrop: scene up slides it from below the screen to the
     * centered position, and scene down shrinks and moves it into the underlay. Each call first
     * puts the view on the full-screen params, so building the sequence also resets the view's
     * layout.
     */
    @Override
    public final AnimationSequence createAnimatorViewAnimation() {
        AnimationSequence ret = new AnimationSequence();
        final AnimatorSet mainSet = new AnimatorSet();

        // For Animation Player View Scene

        animatorView.setLayoutParams(buildFullScreenParams());
        {

            // Scene Up
            FrameLayout.LayoutParams params1 = buildCenteredParams();
            FrameLayout.LayoutParams params0 = buildFullScreenParams();

            AnimatorFactory.TranslateParams translateParams =
                    AnimatorFactory.getAnimatorTranslateParam(params0, params1);

            Animator translateX = AnimatorFactory.translateX(animatorView, AnimationConfig.sceneUpDuration, 0.0f, translateParams.deltaX, null);
            Animator translateY = AnimatorFactory.translateY(animatorView, AnimationConfig.sceneUpDuration, 0.0f, translateParams.deltaY, null);

            // Scene up begins when the set starts and lasts sceneUpDuration, the same delay the
            // image fades wait for.
            mainSet.play(translateX).with(translateY);
        }

        {

            FrameLayout.LayoutParams params1 = getUnderlayLayoutParams();
            FrameLayout.LayoutParams params0 = buildCenteredParams();
            // Width ratio from centered to underlay: on the default kind at 1080 wide, 1620 / 1944
            // = 0.833. Both params share the 1.4025246 aspect, so the same factor fits the height.
            float scaleX1 = 1.0f * params1.width / params0.width;


            // Scene Down
            AnimatorFactory.TranslateParams translateParams =
                    AnimatorFactory.getAnimatorTranslateParam(params0, params1);

            Animator scale = AnimatorFactory.scale(animatorView, AnimationConfig.sceneDownDuration, 1.0f, scaleX1, null);
            Animator translateX = AnimatorFactory.translateX(animatorView, AnimationConfig.sceneDownDuration, 0.0f, translateParams.deltaX, null);
            Animator translateY = AnimatorFactory.translateY(animatorView, AnimationConfig.sceneDownDuration, 0.0f, translateParams.deltaY, null);

            // Scene down starts at sceneDownDelay, which initDimensions sets equal to
            // itemMoveDelay, so it runs alongside the image layers' moves for sceneDownDuration.
            mainSet.play(scale).with(translateX).with(translateY).after(AnimationConfig.sceneDownDelay);
            // Only the start callback does anything; end, cancel and repeat are left empty.
            translateY.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Re-bases the backdrop when scene down begins. Its layout switches to the
                    // centered params that scene up slid it to, because the scene-down scale and
                    // offsets were computed from those params and start from 0. The home view is
                    // hidden and the banner image area is shown at the same moment.
                    animatorView.setLayoutParams(buildCenteredParams());
                    homeView.setVisibility(View.GONE);
                    mcribHomeLayout.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }


        ret.animatorSet = mainSet;
        return ret;

    }

    /**
     * The shadow view slides up to cover the screen, then slides back down and hides. It moves by
     * setting fresh LayoutParams on every frame rather than by translation, keeping its size at
     * the current screenWidth × screenHeight.
     */
    @Override
    public final AnimationSequence createShadowViewAnimation() {

        AnimationSequence ret = new AnimationSequence();
        final AnimatorSet mainSet = new AnimatorSet();

        {
            // Scene Up
            ValueAnimator sceneUp = ValueAnimator.ofFloat(0.0f, 1.0f);
            // Linear, so the top margin changes at a steady rate. The duration is
            // sceneDownDuration, which initDimensions sets to the same value as sceneUpDuration.
            sceneUp.setInterpolator(new LinearInterpolator());
            sceneUp.setDuration(AnimationConfig.sceneDownDuration);
            sceneUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) (animation.getAnimatedValue());
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                    // At a height of 1920: fraction 0 gives 1920 (just below the screen), 0.25
                    // gives 1440, and 1 gives 0 (covering it).
                    param.topMargin = (int) (screenHeight * 1f - screenHeight * fraction);
                    shadowView.setLayoutParams(param);
                }
            });
            mainSet.play(sceneUp);
        }

        {
            // Scene Down
            ValueAnimator sceneDown = ValueAnimator.ofFloat(0.0f, 1.0f);
            // Like scene up, this uses a linear interpolator so the top margin moves at a steady
            // rate.
            sceneDown.setInterpolator(new LinearInterpolator());
            // Scene down lasts 1500 / speedFactor, 882 ms by default, which is longer than the
            // backdrop's 588 ms scene down that starts at the same time.
            sceneDown.setDuration((long) (1500.0f / AnimationConfig.speedFactor));
            sceneDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) (animation.getAnimatedValue());
                    FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(screenWidth, screenHeight);
                    // Mirror of scene up: the top margin goes from 0 to 1920 as the fraction goes
                    // from 0 to 1.
                    param.topMargin = (int) (screenHeight * fraction);
                    shadowView.setLayoutParams(param);
                }
            });
            sceneDown.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hides the shadow once it has slid fully below the screen.
                    shadowView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Starts at sceneDownDelay (2058 ms by default) together with the backdrop's scene
            // down and the image moves. It ends at about 2940 ms, the last of the timed steps
            // built in this class.
            mainSet.play(sceneDown).after(AnimationConfig.sceneDownDelay);
        }
        ret.animatorSet = mainSet;
        return ret;
    }

    /**
     * Sets the artwork that doesn't depend on model status or holiday: the home image via
     * setMcHomeImageResource, then the logo, price, gift card and limit per device kind. It also
     * gives the holiday card a fixed image, which applyThemeImages replaces whenever it later gets
     * past its null guard.
     */
    @Override
    public final void refreshMcHomeImage() {
        setMcHomeImageResource();
        holidayCardView.setImageResource(R.drawable.mccard_card_1);

        // Device kind picks the image variant the same way initDimensions picks ratios: PHONE_1x2,
        // then PAD_3x4, then the default.
        if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
            fpLogoView.setImageResource(R.drawable.mcgc_fplogo_s8);
            priceView.setImageResource(R.drawable.mcgc_price_s8);
            giftCardView.setImageResource(R.drawable.mcgc_giftcard_s8);
            limitView.setImageResource(R.drawable.mcgc_limit_s8);
        } else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
            fpLogoView.setImageResource(R.drawable.mcgc_fplogo_pad);
            priceView.setImageResource(R.drawable.mcgc_price_pad);
            giftCardView.setImageResource(R.drawable.mcgc_giftcard_pad);
            limitView.setImageResource(R.drawable.mcgc_limit_pad);
        } else {
            fpLogoView.setImageResource(R.drawable.mcgc_fplogo);
            priceView.setImageResource(R.drawable.mcgc_price);
            giftCardView.setImageResource(R.drawable.mcgc_giftcard);
            limitView.setImageResource(R.drawable.mcgc_limit);
        }
    }


    /**
     * Constant location string reported for taps on this banner.
     */
    @Override
    public final String getTrackingLocation() {
        return "click_normal_print_of_mcgiftcard";
    }

    /**
     * Theme color for setThemeColor on the shadow and backdrop: the new-year color when the
     * gift-card model's holiday is new_year, and the default color otherwise, including when there
     * is no model.
     */
    @Override
    public final int getHomeBackgroundRes() {
        McActivityModel model = McDealsManager.getMcGiftCardModel();
        boolean isNewYearHoliday = model != null && model.getHolidayName() == McActivityModel.HolidayNameEnum.new_year;
        return isNewYearHoliday ? R.color.mcgiftcard_newyear_bg : R.color.mcgiftcard_bg;
    }

    /**
     * The screen name follows the model's status only: redeem gives the redeem name, and anything
     * else, including no model, gives the claim name.
     */
    @Override
    public final String getTrackingScreenName() {
        McActivityModel model = McDealsManager.getInstance().getModel("mcgiftcard");
        // When no model exists under the mcgiftcard key, the lookup falls back to mcgiftcard_new.
        model = null == model ? McDealsManager.getInstance().getModel("mcgiftcard_new") : model;
        return model != null && model.getStatus() == McActivityModel.StatusEnum.redeem ? "home_redeem_mcgiftcard" : "home_claim_mcgiftcard";
    }

    /**
     * Start of the backdrop: 1.8 times the screen width, centered, with its top one full screen
     * height down, just below the visible area. At 1080 × 1920 that is 1944 × 1386 at left -432,
     * top 1920.
     */
    public final FrameLayout.LayoutParams buildFullScreenParams() {
        int w = (int) (screenWidth * 1.8f);
        int h = (int) (w / 1.4025246f);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = screenHeight;
        ret.leftMargin = (int) (-1 * (w - screenWidth) / 2.0f);
        return ret;
    }

    /**
     * Scene-up target for the backdrop; its width, height and left margin match
     * buildFullScreenParams, so the two differ only in topMargin.
     */
    public final FrameLayout.LayoutParams buildCenteredParams() {
        int w = (int) (screenWidth * 1.8f);
        int h = (int) (w / 1.4025246f);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        // At 1080 × 1920: 1920 - 640 - 1386 × 0.3120617 = 847.5, so the top is 847.
        ret.topMargin = (int) (screenHeight - screenHeight * 0.33333334f - h * 0.3120617f);
        ret.leftMargin = (int) (-1 * (w - screenWidth) / 2.0f);

        return ret;
    }

    /**
     * Full-width logo: on the default kind at 1080 wide, 1080 / 4.902 gives 220 px tall, at top 38
     * (2 % of 1920). The other full-width builders follow the same pattern of width over aspect
     * and height times a top ratio.
     */
    public final FrameLayout.LayoutParams buildLogoParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.logoAspectRatio);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.logoTopRatio);
        return ret;
    }

    public final FrameLayout.LayoutParams buildLogoScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.logoScaleDivisor);
        // The height divides the already truncated full height, not the exact one: 220 / 2.0 =
        // 110, so full and moved heights share the divisor the way widths do.
        int h = (int) ((int) (screenWidth / AnimationConfig.logoAspectRatio) / AnimationConfig.logoScaleDivisor);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * 0.0f);
        ret.topMargin = (int) (screenHeight * 0.0f);
        return ret;
    }

    /**
     * The tip top ratio is 0.15 on phones and pads and 0.14 on the default kind.
     */
    public final FrameLayout.LayoutParams buildTipParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.tipAspectRatio);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.tipTopRatio);
        return ret;
    }

    /**
     * Limit sits at 85 % of the height: on the default kind at 1080 × 1920, 1080 / 4.098 gives 263
     * px tall, at top 1632.
     */
    public final FrameLayout.LayoutParams buildLimitParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.limitAspectRatio);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.limitTopRatio);
        return ret;
    }

    /**
     * Same top-left corner target and half size as buildLogoScaledParams, using the limit's own
     * aspect.
     */
    public final FrameLayout.LayoutParams buildLimitScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.limitScaleDivisor);
        int h = (int) ((int) (screenWidth / AnimationConfig.limitAspectRatio) / AnimationConfig.limitScaleDivisor);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * 0.0f);
        ret.topMargin = (int) (screenHeight * 0.0f);

        return ret;
    }

    /**
     * On the default kind the tip shrinks less than the other layers (divisor 1.2): 900 wide and
     * (int) (116 / 1.2) = 96 tall at 1080 wide.
     */
    public final FrameLayout.LayoutParams buildTipScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.tipScaleDivisor);
        int h = (int) ((int) (screenWidth / AnimationConfig.tipAspectRatio) / AnimationConfig.tipScaleDivisor);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * AnimationConfig.tipScaledLeftRatio);
        ret.topMargin = (int) (screenHeight * AnimationConfig.tipScaledTopRatio);
        return ret;
    }

    /**
     * Price uses the smallest aspect of the full-width layers, so it is the tallest of them: 584
     * px at 1080 wide on the default kind.
     */
    public final FrameLayout.LayoutParams buildPriceParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.priceAspectRatio);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.priceTopRatio);
        return ret;
    }

    /**
     * Moved price: 186 × 100 at left 432, top 1411 on a default-kind 1080 × 1920 screen.
     */
    public final FrameLayout.LayoutParams buildPriceScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.priceScaleDivisor);
        int h = (int) ((int) (screenWidth / AnimationConfig.priceAspectRatio) / AnimationConfig.priceScaleDivisor);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * AnimationConfig.priceScaledLeftRatio);
        ret.topMargin = (int) (screenHeight * AnimationConfig.priceScaledTopRatio);
        return ret;
    }

    /**
     * Gift card: the default-kind aspect of 5.0 gives 216 px at 1080 wide, at top 1056.
     */
    public final FrameLayout.LayoutParams buildGiftCardParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.giftCardAspectRatio);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.giftCardTopRatio);
        return ret;
    }

    /**
     * The left ratio differs slightly per kind (0.465, 0.45, 0.462) while the divisor stays 1.63
     * on all three.
     */
    public final FrameLayout.LayoutParams buildGiftCardScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.giftCardScaleDivisor);
        int h = (int) ((int) (screenWidth / AnimationConfig.giftCardAspectRatio) / AnimationConfig.giftCardScaleDivisor);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * AnimationConfig.giftCardScaledLeftRatio);
        ret.topMargin = (int) (screenHeight * AnimationConfig.giftCardScaledTopRatio);
        return ret;
    }

    /**
     * Towards sits at 63 % of the height on phones and pads and 69 % on the default kind.
     */
    public final FrameLayout.LayoutParams buildTowardsParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.towardsAspectRatio);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.towardsTopRatio);
        return ret;
    }

    /**
     * With the default kind's divisor of 1.0, this keeps the full width and height of
     * buildTowardsParams and changes only the margins.
     */
    public final FrameLayout.LayoutParams buildTowardsScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.towardsScaleDivisor);
        int h = (int) ((int) (screenWidth / AnimationConfig.towardsAspectRatio) / AnimationConfig.towardsScaleDivisor);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * AnimationConfig.towardsScaledLeftRatio);
        ret.topMargin = (int) (screenHeight * AnimationConfig.towardsScaledTopRatio);
        return ret;
    }

    /**
     * CTA sits at 75 % of the height on every kind; only its aspect differs.
     */
    public final FrameLayout.LayoutParams buildCtaParams() {
        int w = screenWidth;
        int h = (int) (w / AnimationConfig.ctaAspectRatio);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.topMargin = (int) (screenHeight * AnimationConfig.ctaTopRatio);
        return ret;
    }

    /**
     * The left ratio is 0.395 on phones and pads and 0.385 on the default kind; the divisor is 1.6
     * on all three.
     */
    public final FrameLayout.LayoutParams buildCtaScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.ctaScaleDivisor);
        int h = (int) ((int) (screenWidth / AnimationConfig.ctaAspectRatio) / AnimationConfig.ctaScaleDivisor);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        ret.leftMargin = (int) (screenWidth * AnimationConfig.ctaScaledLeftRatio);
        ret.topMargin = (int) (screenHeight * AnimationConfig.ctaScaledTopRatio);
        return ret;
    }

    /**
     * The holiday card's size depends on holidayCardWidthDivisor alone, with a fixed 0.7868561
     * width-to-height value, so it is taller than wide. At 1080 wide with divisor 2.6 it is 415 ×
     * 527.
     */
    public final FrameLayout.LayoutParams buildHolidayCardParams() {
        int w = (int) (screenWidth / AnimationConfig.holidayCardWidthDivisor);
        int h = (int) ((int) (screenWidth / 0.7868561f) / AnimationConfig.holidayCardWidthDivisor);

        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        // A margin of minus one card width puts the card's right edge on the screen's left edge,
        // fully off screen.
        ret.leftMargin = w * -1;
        ret.topMargin = (int) (screenHeight * AnimationConfig.holidayCardTopRatio);
        return ret;
    }

    public final FrameLayout.LayoutParams buildHolidayCardScaledParams() {
        int w = (int) (screenWidth / AnimationConfig.holidayCardWidthDivisor);
        int h = (int) ((int) (screenWidth / 0.7868561f) / AnimationConfig.holidayCardWidthDivisor);
        FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(w, h);
        // Only leftMargin differs from buildHolidayCardParams: 1080 × 0.02 gives 21 on phones and
        // the default kind, and 0.08 gives 86 on pads.
        ret.leftMargin = (int) (screenWidth * AnimationConfig.holidayCardLeftRatio);
        ret.topMargin = (int) (screenHeight * AnimationConfig.holidayCardTopRatio);
        return ret;
    }
}
