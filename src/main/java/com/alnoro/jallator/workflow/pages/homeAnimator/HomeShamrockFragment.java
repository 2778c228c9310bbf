/*
 * Plays a staged home-screen intro. The animator view slides up from below the screen and grows
 * into a wide underlay, a full-screen shadow sweeps up and back down, a canvas image enters from
 * the right edge and shrinks into a smaller slot, and a banner fades in and then scales and moves.
 * initDimensions writes timing and geometry into the static AnimationConfig fields, and every
 * layout-param helper and animation builder here reads them, so it has to run before any of them.
 * setupViews derives holidayName from the deals model, and updateBannerImages and
 * getHomeBackgroundRes use it and the McDealsManager flag to choose drawables and colors. When the
 * canvas sequence ends it clears AppState.transitioning, attaches the click handler and restores
 * the bottom bar, interaction and home content.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

import static device.DeviceTypes.DeviceType.PAD_3x4;
import static device.DeviceTypes.DeviceType.PHONE_1x2;

import account.PasswordResetService;

import animation.AnimationSequence;
import animation.AnimatorFactory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alnoro.jallator.AppState;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.repository.FPABTestRepository.ABHolidayName;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import config.AnimationConfig;

import device.DeviceTypes;

import mc.McTypeHelper;

import mcdeals.McDealsManager;
import mcdeals.McTracker;

import prefs.PreferenceStore;

import tracking.CanvasTracker;

public class HomeShamrockFragment extends HomeAnimatorFragment {

	public static final int ZERO = 0;

	/**
	 * Holiday variant that picks the banner, the background color and the banner's end scale.
	 * setupViews overwrites it with unknown or one of three holiday values each time it runs, and
	 * updateBannerImages calls setupViews first.
	 */
	public ABHolidayName holidayName;

	@Override
	public final int getLayoutResId() {
		return R.layout.fragment_homeshamrock;
	}

	@Override
	public final String getTrackingScreenName() {
		return "home_shamrock";
	}

	@Override
	public final String getTrackingLocation() {
		return "click_normal_print_of_shamrock";
	}

	/**
	 * speedFactor divides every duration below, so the default 2.0 halves the base times:
	 * shadowDuration and shadowFadeDuration become 750 ms, fadeDuration 250, overlayDelay and
	 * zoomDelay 1500, and bannerDelay 1000. A stored 0 makes each division infinite, which the int
	 * cast turns into Integer.MAX_VALUE. A negative value gives negative durations, which
	 * ValueAnimator.setDuration rejects.
	 */
	@Override
	public final void initDimensions() {
		// speed factor from preference, 2.0 by default
		AnimationConfig.speedFactor = PreferenceStore.instance().getFloat("speed_factor_shamrock", 2.0f);

		// The speed factor is stored before the superclass pass, and the assignments after that
		// pass replace whatever it left in the same AnimationConfig fields.
		super.initDimensions();

		// override values
		AnimationConfig.shadowDuration = (int) (1500f / AnimationConfig.speedFactor);

		AnimationConfig.shadowFadeDuration = (int) (1500f / AnimationConfig.speedFactor);

		AnimationConfig.fadeDuration = (int) (500f / AnimationConfig.speedFactor);

		AnimationConfig.overlayDelay = (int) (3000f / AnimationConfig.speedFactor);

		AnimationConfig.zoomDelay = (int) (3000f / AnimationConfig.speedFactor);

		AnimationConfig.bannerDelay = (int) (2000f / AnimationConfig.speedFactor);

		// 1.6766713 is 1229 / 733, the same ratio used in baseScale and as the literal
		// width-to-height factor in the canvas layout helpers.
		AnimationConfig.aspectRatio = 1.6766713f;

		// Each branch sets the same seven fields, so every device type leaves them defined.
		// PHONE_1x2 and PAD_3x4 get their own values, and every other type falls into the last
		// branch.
		if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
			AnimationConfig.scaleFactor = 0.65f;
			AnimationConfig.underlayScale = 1.6f;
			AnimationConfig.bannerOffset = 0.04f;
			AnimationConfig.canvasTopRatio = 0.30f;
			AnimationConfig.endTopRatio = 0.7f;
			AnimationConfig.endLeftRatio = 0.53f;
			AnimationConfig.sizeDivisor = 2.0f;
		} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
			AnimationConfig.scaleFactor = 0.73f;
			AnimationConfig.underlayScale = 1.2f;
			AnimationConfig.bannerOffset = 0.16f;
			AnimationConfig.canvasTopRatio = 0.26f;
			AnimationConfig.endTopRatio = 0.66f;
			AnimationConfig.endLeftRatio = 0.58f;
			AnimationConfig.sizeDivisor = 1.98f;
		} else {
			AnimationConfig.scaleFactor = 0.65f;
			AnimationConfig.underlayScale = 1.5f;
			AnimationConfig.bannerOffset = 0.02f;
			AnimationConfig.canvasTopRatio = 0.32f;
			AnimationConfig.endTopRatio = 0.67f;
			AnimationConfig.endLeftRatio = 0.56f;
			AnimationConfig.sizeDivisor = 2.2f;
		}

		// baseScale is scaleFactor times the 1229/733 ratio. For the phone values, 0.65 × 1.67667
		// ≈ 1.0898, so a screen 1080 px wide gives a canvas height of 1080 / 1.0898 ≈ 990 px.
		AnimationConfig.baseScale = AnimationConfig.scaleFactor * 1229.0f / 733.0f;

	}

	/**
	 * holidayName defaults to unknown, so a null model, or a model holiday other than the three
	 * mapped ones, leaves the plain banner and background in effect.
	 */
	@Override
	public final void setupViews() {
		// get holiday
		McActivityModel model = McDealsManager.getShamrockModel(PasswordResetService.isReturningUser());
		holidayName = ABHolidayName.unknown;
		if (model != null) {
			if (model.getHolidayName() == McActivityModel.HolidayNameEnum.black_friday) {
				holidayName = ABHolidayName.black_friday;
			} else if (model.getHolidayName() == McActivityModel.HolidayNameEnum.cyber_monday) {
				holidayName = ABHolidayName.cyber_monday;
			} else if (model.getHolidayName() == McActivityModel.HolidayNameEnum.cyber_week) {
				holidayName = ABHolidayName.cyber_week;
			}
		}
	}

	/**
	 * Animates animatorView in two phases. It starts at getBannerLayoutParams2, just below the
	 * bottom edge, and slides to the centered layout over translateDuration. Then, at
	 * overlayDelay, it scales and moves from the centered layout to the underlay layout over
	 * burstDuration.
	 */
	@Override
	public final AnimationSequence createAnimatorViewAnimation() {
		final AnimationSequence sequence = new AnimationSequence();

		// Both param sets are recomputed on each call from the current screen size and
		// AnimationConfig, so initDimensions must have run before this builder.
		final FrameLayout.LayoutParams targetLayoutParams = getCenteredLayoutParams();
		final FrameLayout.LayoutParams sourceLayoutParams = getBannerLayoutParams2();
		animatorView.setLayoutParams(getBannerLayoutParams2());

		ValueAnimator translateX1 = null;
		ValueAnimator translateY1 = null;
		AnimatorSet animatorSet = new AnimatorSet();

		// create translate animation params
		AnimatorFactory.TranslateParams translateParams = AnimatorFactory.getAnimatorTranslateParam(sourceLayoutParams, targetLayoutParams);

		translateX1 = AnimatorFactory.translateX(animatorView, AnimationConfig.translateDuration, 0.0f, translateParams.xOffset, null);
		translateY1 = AnimatorFactory.translateY(animatorView, AnimationConfig.translateDuration, 0.0f, translateParams.yOffset, null);

		// play().with() starts both translations together, so the view travels diagonally in one
		// motion.
		animatorSet.play(translateX1).with(translateY1);

		FrameLayout.LayoutParams underlay = getUnderlayLayoutParams();
		FrameLayout.LayoutParams cenetered = getCenteredLayoutParams();
		// The scale target is the width ratio of underlay to centered layout. On a phone 1080 px
		// wide that is 1728 / 1944 ≈ 0.889.
		float scale2 = (float) (underlay.width) / (float) (cenetered.width);
		// create translate animation params
		translateParams = AnimatorFactory.getAnimatorTranslateParam(cenetered, underlay);

		ValueAnimator scale2Animation = AnimatorFactory.scale(animatorView, AnimationConfig.burstDuration, 1.0f, scale2, null);
		ValueAnimator translateX2 = AnimatorFactory.translateX(animatorView, AnimationConfig.burstDuration, 0.0f, translateParams.xOffset, null);
		Animator translateY2 = AnimatorFactory.translateY(animatorView, AnimationConfig.burstDuration, 0.0f, translateParams.yOffset, null);

		// after(long) starts this group overlayDelay ms after the set starts, not after the first
		// phase ends. If translateDuration exceeds overlayDelay, the two phases overlap.
		animatorSet.play(scale2Animation).with(translateX2).with(translateY2).after(AnimationConfig.overlayDelay);

		translateY2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Laying the view out again at the centered params when the second phase starts
				// matches the origin its offsets were computed from. At the same moment the home
				// view is hidden and mcribHomeLayout is shown.
				HomeShamrockFragment.this.animatorView.setLayoutParams(HomeShamrockFragment.this.getCenteredLayoutParams());
				HomeShamrockFragment.this.homeView.setVisibility(View.GONE);
				HomeShamrockFragment.this.mcribHomeLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});

		sequence.animatorSet = animatorSet;

		return sequence;
	}

	/**
	 * The shadow slides up from below the screen to cover it over shadowDuration. From
	 * overlayDelay it slides back down over shadowFadeDuration and is then hidden. At speed factor
	 * 2.0 it is fully up at 750 ms, starts down at 1500 ms and is gone at 2250 ms.
	 */
	@Override
	public final AnimationSequence createShadowViewAnimation() {
		final AnimationSequence sequence = new AnimationSequence();

		AnimatorSet animatorSet = new AnimatorSet();

		// The linear interpolator keeps the margin moving at a constant rate, so the sweep speed
		// is simply screenHeight divided by the duration.
		ValueAnimator topAnimation = ValueAnimator.ofFloat(0.0f, 1.0f);
		topAnimation.setInterpolator(new LinearInterpolator());
		topAnimation.setDuration(AnimationConfig.shadowDuration);
		topAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float offset = (Float) animation.getAnimatedValue();
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
				// topMargin runs from screenHeight at value 0 to 0 at value 1; for a 2220 px
				// screen it is 1110 halfway through. Fresh full-screen params are set on every
				// frame.
				layoutParams.topMargin = (int) (screenHeight - (screenHeight * offset));
				shadowView.setLayoutParams(layoutParams);
			}
		});

		animatorSet.play(topAnimation);

		ValueAnimator downAnimation = ValueAnimator.ofFloat(0.0f, 1.0f);
		downAnimation.setInterpolator(new LinearInterpolator());
		downAnimation.setDuration(AnimationConfig.shadowFadeDuration);
		downAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float offset = (Float) animation.getAnimatedValue();
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
				// Mirror of the rising pass: topMargin grows from 0 to screenHeight, which pushes
				// the shadow off the bottom.
				layoutParams.topMargin = (int) ((screenHeight * offset));
				shadowView.setLayoutParams(layoutParams);
			}
		});

		downAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Once the margin reaches screenHeight the shadow is fully below the screen, and
				// GONE also removes it from layout.
				HomeShamrockFragment.this.shadowView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		animatorSet.play(downAnimation).after(AnimationConfig.overlayDelay);

		sequence.animatorSet = animatorSet;

		return sequence;
	}

	/**
	 * canvasView starts just beyond the right edge (leftMargin = screenWidth) and slides left to
	 * leftMargin 0 at the same top over translateDuration. From zoomDelay it then shrinks and
	 * moves to getCanvasEndLayoutParams over scaleDuration.
	 */
	@Override
	public final AnimationSequence createCanvasAnimation() {
		final AnimationSequence sequence = new AnimationSequence();

		AnimatorSet animatorSet = new AnimatorSet();

		canvasView.setLayoutParams(getCanvasLayoutParams());

		final FrameLayout.LayoutParams targetLayoutParams = getSmallLayoutParams();
		final FrameLayout.LayoutParams sourceLayoutParams = getCanvasLayoutParams();

		ValueAnimator translateX1 = null;
		ValueAnimator translateY1 = null;
		// create translate animation params
		AnimatorFactory.TranslateParams translateParams = AnimatorFactory.getAnimatorTranslateParam(sourceLayoutParams, targetLayoutParams);

		translateX1 = AnimatorFactory.translateX(canvasView, AnimationConfig.translateDuration, 0.0f, translateParams.xOffset, null);
		translateY1 = AnimatorFactory.translateY(canvasView, AnimationConfig.translateDuration, 0.0f, translateParams.yOffset, null);

		animatorSet.play(translateX1).with(translateY1);

		FrameLayout.LayoutParams cenetered = getCanvasEndLayoutParams();

		FrameLayout.LayoutParams underlay = getSmallLayoutParams();

		// With the phone values and a 1080 px screen, the small width is 1659 and the end width
		// 829, so scale2 ≈ 0.4997. Apart from integer truncation, only sizeDivisor sets this
		// ratio.
		float scale2 = (float) (cenetered.width) / (float) (underlay.width);
		// create translate animation params
		translateParams = AnimatorFactory.getAnimatorTranslateParam(underlay, cenetered);

		ValueAnimator scale2Animation = AnimatorFactory.scale(canvasView, AnimationConfig.scaleDuration, 1.0f, scale2, null);
		ValueAnimator translateX2 = AnimatorFactory.translateX(canvasView, AnimationConfig.scaleDuration, 0.0f, translateParams.xOffset, null);
		Animator translateY2 = AnimatorFactory.translateY(canvasView, AnimationConfig.scaleDuration, 0.0f, translateParams.yOffset, null);

		animatorSet.play(scale2Animation).with(translateX2).with(translateY2).after(AnimationConfig.zoomDelay);

		translateY2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// As with the animator view, the canvas is laid out at the small params that its
				// second-phase offsets were computed from.
				HomeShamrockFragment.this.canvasView.setLayoutParams(getSmallLayoutParams());
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// When the canvas reaches its end slot, transition state is cleared and the click
				// handler attached. getActivity() is null once the fragment is detached, and the
				// cast requires the host to be StartActivity.
				AppState.transitioning = false;

				setMenuClickListener();
				if (getActivity() != null) {
					((StartActivity) getActivity()).setBottomBarVisible(true);
					setInteractionEnabled(true);
					showHomeContent();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		sequence.animatorSet = animatorSet;

		return sequence;
	}

	@Override
	public final FrameLayout.LayoutParams getCanvasLayoutParams() {
		// Height is screenWidth / baseScale and width is height × 1.6766713, so the width comes
		// out close to screenWidth / scaleFactor. For example, 1080 px gives 990 × 1659, against
		// 1080 / 0.65 ≈ 1661.
		int height = (int) (screenWidth / AnimationConfig.baseScale);
		int width = (int) (height * 1.6766713f);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

		// A leftMargin equal to screenWidth places the canvas just past the right edge, the start
		// point of its slide.
		layoutParams.leftMargin = screenWidth;
		layoutParams.topMargin = (int) (AnimationConfig.canvasTopRatio * screenHeight);

		return layoutParams;
	}

	/**
	 * Same size and top as getCanvasLayoutParams but flush left. It is both the slide target and
	 * the origin of the zoom phase.
	 */
	public final FrameLayout.LayoutParams getSmallLayoutParams() {
		int height = (int) (screenWidth / AnimationConfig.baseScale);
		int width = (int) (height * 1.6766713f);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = (int) (AnimationConfig.canvasTopRatio * screenHeight);

		return layoutParams;
	}

	@Override
	public final FrameLayout.LayoutParams getCanvasEndLayoutParams() {
		// Both sizes are truncated to whole pixels before being divided by sizeDivisor. For a
		// phone at 1080 × 2220: 1659 / 2.0 → 829, 990 / 2.0 → 495, left 0.53 × 1080 → 572, top 0.7
		// × 2220 → 1554.
		float canvasHeight = (int) (screenWidth / AnimationConfig.baseScale);

		float canvasEnd_width = (int) (1.6766713f * canvasHeight);

		int width = (int) (canvasEnd_width / AnimationConfig.sizeDivisor);
		int height = (int) (canvasHeight / AnimationConfig.sizeDivisor);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		layoutParams.leftMargin = (int) (AnimationConfig.endLeftRatio * screenWidth);
		layoutParams.topMargin = (int) (AnimationConfig.endTopRatio * screenHeight);

		return layoutParams;
	}

	@Override
	public final void refreshMcHomeImage() {
		// Runs the superclass image update, then picks the banner and background resources again
		// for the current holiday and flag.
		setMcHomeImageResource();
		updateBannerImages();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onResume() {
		// Banner and background resources are chosen again on each resume, so a change in holiday
		// or flag since the view was built shows up without recreating it.
		super.onResume();

		updateBannerImages();
	}

	@Override
	public final FrameLayout.LayoutParams getUnderlayLayoutParams() {
		// The underlay is underlayScale screen widths wide with a width-to-height ratio of
		// 1.4025246. On a 1080 px phone that is 1728 × 1232.
		int width = (int) (screenWidth * AnimationConfig.underlayScale);
		int height = (int) (width / 1.4025246f);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

		// The top sits at 64.5% of the screen height, for example 1431 on a 2220 px screen.
		layoutParams.topMargin = (int) (screenHeight * 0.64f + screenHeight * 0.005f);
		// The negative half of the overflow centers the oversized view horizontally: (1728 − 1080)
		// / 2 gives −324.
		layoutParams.leftMargin = (int) ((width - screenWidth) * -1 / 2.0f);

		return layoutParams;
	}

	/**
	 * Width is fixed at 1.8 screen widths on every device, and the top places the point 31.2% down
	 * the image at two thirds of the screen height. For 1080 × 2220 this gives 1944 × 1386, top
	 * 2220 − 740 − 432.5 → 1047, and left −432.
	 */
	public final FrameLayout.LayoutParams getCenteredLayoutParams() {
		int width = (int) (screenWidth * 1.8f);
		int height = (int) (width / 1.4025246f);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

		layoutParams.topMargin = (int) (screenHeight - screenHeight * (1.0f / 3.0f) - height * 0.312061718f);
		layoutParams.leftMargin = (int) ((width - screenWidth) * -1 / 2.0f);

		return layoutParams;
	}

	public final FrameLayout.LayoutParams getBannerLayoutParams2() {
		int width = (int) (screenWidth * 1.8f);
		int height = (int) (width / 1.4025246f);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);

		// Same size and horizontal centering as getCenteredLayoutParams, but the top edge sits at
		// the bottom of the screen, so the view starts fully hidden below it.
		layoutParams.topMargin = screenHeight;
		layoutParams.leftMargin = (int) ((width - screenWidth) * -1 / 2.0f);

		return layoutParams;
	}

	public final void updateBannerImages() {

		// Does nothing while bannerView is null.
		if (bannerView == null) {
			return;
		}

		// holidayName is derived again first, so the branches below see the current model.
		setupViews();

		if (shadowView != null) {
			// getHomeBackgroundRes is called once per view here, and in its non-default branches
			// each call also sets img_animator_view's image and background.
			shadowView.setBackgroundRes(getHomeBackgroundRes());
		}

		if (animatorView != null) {
			animatorView.setBackgroundRes(getHomeBackgroundRes());
		}

		// The McDealsManager flag is checked first and wins over any holiday value. Each
		// non-default branch picks a phone, pad or general banner and also sets img_canvas, while
		// the final branch leaves img_canvas as it is.
		if (McDealsManager.getInstance().isTmobile()) {
			if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
				bannerView.setImageResource(R.drawable.mcmug_tmobile_banner_s8);
			} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
				bannerView.setImageResource(R.drawable.mcmug_tmobile_banner_pad);
			} else {
				bannerView.setImageResource(R.drawable.mcmug_tmobile_banner);
			}

			ImageView imgCanvas = (ImageView) rootView.findViewById(R.id.img_canvas);
			imgCanvas.setImageResource(R.drawable.mc_mug);
		} else if (holidayName == ABHolidayName.black_friday) {
			if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
				bannerView.setImageResource(R.drawable.black_friday_banner_s8);
			} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
				bannerView.setImageResource(R.drawable.black_friday_banner_pad);
			} else {
				bannerView.setImageResource(R.drawable.black_friday_banner);
			}

			ImageView imgCanvas = (ImageView) rootView.findViewById(R.id.img_canvas);
			imgCanvas.setImageResource(R.drawable.mc_mug);

		} else if (holidayName == ABHolidayName.cyber_monday) {
			if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
				bannerView.setImageResource(R.drawable.cyber_monday_banner_s8);
			} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
				bannerView.setImageResource(R.drawable.cyber_monday_banner_pad);
			} else {
				bannerView.setImageResource(R.drawable.cyber_monday_banner);
			}

			ImageView imgCanvas = (ImageView) rootView.findViewById(R.id.img_canvas);
			imgCanvas.setImageResource(R.drawable.mc_mug);

		} else if (holidayName == ABHolidayName.cyber_week) {
			if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
				bannerView.setImageResource(R.drawable.cyber_week_banner_s8);
			} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
				bannerView.setImageResource(R.drawable.cyber_week_banner_pad);
			} else {
				bannerView.setImageResource(R.drawable.cyber_week_banner);
			}

			ImageView imgCanvas = (ImageView) rootView.findViewById(R.id.img_canvas);
			imgCanvas.setImageResource(R.drawable.mc_mug);

		} else if (holidayName == ABHolidayName.wpd) {
			if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
				bannerView.setImageResource(R.drawable.img_mc_mug_wpd_banner_s8);
			} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
				bannerView.setImageResource(R.drawable.img_mc_mug_wpd_banner_pad);
			} else {
				bannerView.setImageResource(R.drawable.img_mc_mug_wpd_banner);
			}

			ImageView imgCanvas = (ImageView) rootView.findViewById(R.id.img_canvas);
			imgCanvas.setImageResource(R.drawable.img_mc_mug_wpd_home);

		} else {
			if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PHONE_1x2) {
				bannerView.setImageResource(R.drawable.shamrock_banner_s8);
			} else if (DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == PAD_3x4) {
				bannerView.setImageResource(R.drawable.shamrock_banner_pad);
			} else {
				bannerView.setImageResource(R.drawable.shamrock_banner);
			}
		}
	}

	/**
	 * Returns a color resource id. In the flag and holiday branches it also sets img_animator_view
	 * to that color over a black background. The default branch only returns shamrock_bg and
	 * leaves the image view untouched. The three holiday values share one color.
	 */
	@Override
	public final int getHomeBackgroundRes() {

		if (McDealsManager.getInstance().isTmobile()) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.img_animator_view);
			imageView.setImageResource(R.color.shamrock_tmobile);
			imageView.setBackgroundColor(Color.BLACK);

			return R.color.shamrock_tmobile;
		} else if (holidayName == ABHolidayName.black_friday || holidayName == ABHolidayName.cyber_monday || holidayName == ABHolidayName.cyber_week) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.img_animator_view);
			imageView.setImageResource(R.color.shamrock_by_new);
			imageView.setBackgroundColor(Color.BLACK);

			return R.color.shamrock_by_new;
		} else if (holidayName == ABHolidayName.wpd) {
			ImageView imageView = (ImageView) rootView.findViewById(R.id.img_animator_view);
			imageView.setImageResource(R.color.shamrock_wpd);
			imageView.setBackgroundColor(Color.BLACK);

			return R.color.shamrock_wpd;
		} else {
			return R.color.shamrock_bg;
		}
	}

	/**
	 * Called when the canvas animation ends. The isBusy guard drops taps while busy, so then no
	 * tracking event fires and no deep link opens. Otherwise the four tracking calls run before
	 * handleDeepLink.
	 */
	@Override
	public final void setMenuClickListener() {
		super.setMenuClickListener();

		// add menu click listener
		animatorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isBusy()) {
					CanvasTracker.homeScreenButtonTapped("McProduct");

					McTracker.trackMcMenuBannerClick(McTypeHelper.getMcType(), "click_shamrock", null);
					McTracker.ampTrackMcABHomeBannerClick(McTypeHelper.getMcType());
					McTracker.ampTrackMcMenuHomeBannerClick();
					McTracker.newTrackMcMenuHomeBannerClick();

					handleDeepLink();
				}
			}
		});
	}

	/**
	 * bannerView fades in from image alpha 0 to 255 over fadeDuration, starting at bannerDelay.
	 * From zoomDelay it scales and moves from getBannerLayoutParams to getDeluxeLayoutParams over
	 * scaleDuration. At speed 2.0 the fade runs from 1000 to 1250 ms and the zoom starts at 1500
	 * ms.
	 */
	@Override
	public final AnimationSequence createBannerAnimation() {
		final AnimationSequence sequence = new AnimationSequence();

		AnimatorSet animatorSet = new AnimatorSet();

		// create alpha animator
		final ValueAnimator alphaAnimator = AnimatorFactory.customAnimate(bannerView, AnimationConfig.fadeDuration, 0.0f, 255.0f, new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The banner becomes visible on the first frame of the fade, so it stays hidden
				// during bannerDelay. setImageAlpha takes 0 to 255, which is why the animator ends
				// at 255 rather than 1.
				if (bannerView.getVisibility() != View.VISIBLE) {
					bannerView.setVisibility(View.VISIBLE);
				}
				float offset = (Float) animation.getAnimatedValue();
				bannerView.setImageAlpha((int) (offset));
			}
		});

		animatorSet.play(alphaAnimator).after(AnimationConfig.bannerDelay);

		final FrameLayout.LayoutParams targetLayoutParams1 = getDeluxeLayoutParams();
		final FrameLayout.LayoutParams sourceLayoutParams1 = getBannerLayoutParams();

		// T-Mobile and holiday banners keep full size, the default shamrock banner shrinks
		float magicScaleD = (McDealsManager.getInstance().isTmobile() || holidayName == ABHolidayName.black_friday || holidayName == ABHolidayName.cyber_week || holidayName == ABHolidayName.cyber_monday || holidayName == ABHolidayName.wpd) ? 1.0f : 0.80f;

		// create translate animation params
		AnimatorFactory.TranslateParams translateParams = AnimatorFactory.getAnimatorTranslateParam(sourceLayoutParams1, targetLayoutParams1);

		// Both translations share scaleDuration with the scale, so position and size settle
		// together.
		ValueAnimator scaleAnimator = AnimatorFactory.scale(bannerView, AnimationConfig.scaleDuration, 1.0f, magicScaleD, null);
		ValueAnimator translateXAnimator = AnimatorFactory.translateX(bannerView, AnimationConfig.scaleDuration, 0.0f, translateParams.xOffset, null);
		ValueAnimator translateYAnimator = AnimatorFactory.translateY(bannerView, AnimationConfig.scaleDuration, 0.0f, translateParams.yOffset, null);

		animatorSet.play(scaleAnimator).with(translateXAnimator).with(translateYAnimator).after(AnimationConfig.zoomDelay);

		sequence.animatorSet = animatorSet;

		return sequence;
	}

}
