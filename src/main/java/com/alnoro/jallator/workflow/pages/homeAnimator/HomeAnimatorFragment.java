/*
 * Runs the home screen intro: once the root view has been measured, it sizes each view from the
 * screen size and the static AnimationConfig ratios, builds one AnimatorSet per view, and
 * registers each as an AnimationItem with the shared AnimationManager, which then plays or skips
 * them all. initDimensions must fill AnimationConfig before initUI, since every duration and
 * layout helper reads it, and onCreateView calls them in that order. The intro is skipped when an
 * intro is pending or the current experiment id matches the one saved in PreferenceStore, and the
 * id is saved only when the intro plays. Navigation and interaction are turned off for the intro
 * and back on when the canvas set ends or the view is destroyed. Subclasses supply the layout,
 * background, tracking names and setupViews.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

import aa.AnimationItem;
import aa.AnimationManager;
import aa.AnimationSequence;
import aa.AnimatorFactory;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.jallator.AppGlobals;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.home.HomeFragment;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import ga.PasswordResetService;

import ii.DeeplinkTracker;

import jc.DeeplinkManager;

import aj.IntroState;

import la.PreferenceStore;

import na.AnalyticsTracker;
import na.SessionTracker;

import ua.McTypeHelper;

import vi.McDealsManager;
import vi.McTracker;

import cc.DeviceTypes;

import xa.AnimationConfig;
import xa.BannerLayoutListener;
import xa.BurstUpdateListener;
import xa.OverlayEndListener;
import xa.OverlayUpdateListener;
import xa.RayEndListener;
import xa.RayUpdateListener;
import xa.SignUpClickListener;

/**
 * All home screen animator fragments should be able to generate the animation views.
 * This abstract fragment contains the basic views. If new views are needed, override initUI.
 */

public abstract class HomeAnimatorFragment extends HomeBaseFragment {

  public static final int NO_INDEX = 0;
  // animation items
  public AnimationItem homeViewAnimation;
  /**
   * Each AnimationItem pairs a view with its AnimationSequence and, for some, the end layout;
   * initUI creates them fresh in its layout callback and registers them with AnimationManager.
   */
  public AnimationItem animatorViewAnimation;
  public AnimationItem shadowViewAnimation;
  public AnimationItem canvasAnimation;
  public AnimationItem bannerAnimation;
  /**
   * Set only when deluxe mode is on and the overlay image view is non-null; otherwise it stays
   * null.
   */
  public AnimationItem overlayAnimation; // mcrib deluxe only
  public AnimationItem burstAnimation;
  // views
  public ImageView rayView0;
  /**
   * The four ray views are created in code by initUI in classic layout outside deluxe mode and
   * stay null otherwise, which is why the classic banner fade checks each one before showing it.
   */
  public ImageView rayView1;
  public ImageView rayView2;
  public ImageView rayView3;

  /**
   * initUI animates this view only when it is non-null and deluxe mode is on.
   */
  public ImageView mcribOverlayImage;
  // layout height and width
  public int screenWidth;
  /**
   * Measured root size, written by initUI's layout callback once both are positive; every
   * layout-param helper below scales from these, so they return zero-sized params if called before
   * that callback.
   */
  public int screenHeight;
  /**
   * Set to 2 in onCreate for HomeShamrockFragment; only mode 1 builds the rays and burst and shows
   * the burst on the skip path.
   */
  public int layoutMode = 1; // 1=Classic; 2=Shamrock.
  // play the intro unless the current experiment was already shown
  public boolean playIntro = !isMcExperimentCurrent();
  /**
   * Inflated in onCreateView; its layout listeners in initUI and onViewCreated run the setup that
   * needs measured sizes.
   */
  public View rootView;
  public FrameLayout mainContainer;
  public LinearLayout earnBonusLayout;
  public ImageView homeView;
  public HomeAnimatorShadowView shadowView;
  public HomeAnimatorView animatorView;
  public FrameLayout mcribHomeLayout;
  public ImageView mcribHomeImage;
  public ImageView bannerView;
  public ImageView burstView;
  public ImageView canvasView;

  public HomeAnimatorFragment() {
    super();
  }

  // static function to evaluate the experiment, ugly but works
  public static boolean isMcExperimentCurrent() {
    // A pending intro makes this return true at once, which makes onCreateView skip the animated
    // intro; otherwise a null model or a null experiment id gives false.
    boolean returnV = false;
    if (IntroState.getInstance().pendingIntro) {
      return true;
    }
    McActivityModel mcModel = McDealsManager.getInstance().getModel(null);
    if (mcModel != null && mcModel.getExperimentId() != null) {
      String lastExpId = PreferenceStore.instance().getString(
          "last_mcitem_experiment_id", "");

      // Compared without case, so a saved id of "exp7" matches a model id of "EXP7"; the
      // preference default covers the first run, when nothing has been saved yet.
      returnV = mcModel.getExperimentId().equalsIgnoreCase(lastExpId);
      // Every mismatching call resets UpsellManager; onCreateView and the playIntro field
      // initializer both call this, so the reset repeats on each view creation until
      // saveMcExperimentId stores the new id.
      if (!returnV) {
        // force upsell for new experiment
        UpsellManager.getInstance().reset();
      }
    }
    return returnV;
  }

  /**
   * Stores the model's experiment id under the key read by isMcExperimentCurrent, so later views
   * skip the intro for the same experiment; a null model or id stores nothing. initUI calls this
   * only right after playAll.
   */
  public static void saveMcExperimentId() {
    McActivityModel mcModel = McDealsManager.getInstance().getModel(null);
    if (mcModel != null && mcModel.getExperimentId() != null) {
      String tmpExperimentId = mcModel.getExperimentId();
      if (mcModel != null && mcModel.getExperimentId() != null) {
        PreferenceStore.instance().putString("last_mcitem_experiment_id",
            tmpExperimentId);
      }
    }
  }

  /**
   * Scales the drawable uniformly so it covers dstWidth by dstHeight, centres it horizontally and
   * aligns its bottom edge with the bottom of the destination, cropping the overflow. The view
   * must hold a drawable with positive intrinsic size, since both dimensions are read from it.
   */
  public static void fitImageMatrix(ImageView view, int dstWidth, int dstHeight) {
    Matrix matrix = new Matrix();
    float scale, dx, dy;
    float bgHeight = 0;
    float bgWidth = 0;

    float imgW = (float) view.getDrawable().getIntrinsicWidth();
    float imgH = (float) view.getDrawable().getIntrinsicHeight();
    // Compares aspect ratios to pick the side that must fill. Example: destination 1080 by 1280
    // (0.84) and image 1000 by 800 (1.25) take the first branch, giving bgHeight 1280, bgWidth
    // 1600, scale 1.6 and dx -260; an image 1000 by 2000 (0.5) takes the else branch, giving
    // bgWidth 1080, bgHeight 2160, scale 1.08 and dx 0.
    if (dstWidth * 1.0f / dstHeight < imgW / imgH) {
      bgHeight = dstHeight;
      bgWidth = imgW * bgHeight / imgH;
    } else {
      bgWidth = dstWidth;
      bgHeight = imgH * bgWidth / imgW;
    }
    scale = bgWidth / imgW;
    dx = (dstWidth - bgWidth) / 2.0f;
    // dy is not halved, so any extra height is cut from the top: in the 1000 by 2000 example dy is
    // 1280 - 2160 = -880 and the image's bottom stays in view. In the first branch bgHeight equals
    // dstHeight and dy is 0.
    dy = (dstHeight - bgHeight);
    // postScale before postTranslate makes the offsets apply in view pixels after scaling, so dx
    // and dy need no division by scale.
    matrix.reset();
    matrix.postScale(scale, scale);
    matrix.postTranslate(dx, dy);
    view.setImageMatrix(matrix);
  }

  /**
   * Computes the canvas's final frame, which initUI stores on the canvas item and
   * createCanvasAnimation uses as its target. Example with phone values and a 1080 by 2000 root:
   * inset (int)64.8 = 64, canvasWidth 1208, canvasHeight (int)1536.6 = 1536, params 604 by 768
   * after dividing by canvasEndScale 2.0, leftMargin (int)(572.4 - 64) = 508 and topMargin 1220.
   */
  public FrameLayout.LayoutParams getCanvasEndLayoutParams() {
    int inset = (int) (AnimationConfig.canvasEndInset * screenWidth);
    float canvasWidth = inset * 2 + screenWidth;
    int canvasHeight = (int) (canvasWidth / AnimationConfig.canvasAspect);

    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        (int) (canvasWidth / AnimationConfig.canvasEndScale),
        (int) (canvasHeight / AnimationConfig.canvasEndScale));
    int lm = (int) (AnimationConfig.canvasEndLeftRatio * screenWidth + inset * -1);
    lp.leftMargin = lm;
    lp.topMargin = (int) (AnimationConfig.canvasEndTopRatio * screenHeight);
    return lp;
  }

  /**
   * Both branches fade the banner in after bannerStartDelay, then scale and move it from the
   * full-width start frame of getBannerLayoutParams to the frame of getDeluxeLayoutParams. Deluxe
   * mode also fades its alpha to zero during the move and swaps in a device-specific final image
   * at the end; classic mode starts the move after scaleEndDelay and reveals the rays on the first
   * fade frame.
   */
  public AnimationSequence createBannerAnimation() {
    AnimationSequence sequence = new AnimationSequence();
    AnimatorSet bannerAnimatorSet = new AnimatorSet();
    if (AnimationConfig.isMcRibDeluxe()) {
      // deluxe animation
      // fade in
      Animator fade = AnimatorFactory.customAnimate(bannerView, AnimationConfig.bannerDuration,
          0, 255, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
              // The banner may start hidden, so the first frame makes it visible; later frames
              // only set the image alpha, which takes 0 to 255 and matches the animated range.
              if (bannerView.getVisibility() != View.VISIBLE) {
                bannerView.setVisibility(View.VISIBLE);
              }
              float step = (float) valueAnimator.getAnimatedValue();
              bannerView.setImageAlpha((int) step);
            }
          });
      // after(long) delays the fade from the start of the set, 1000 ms when timeScale is 1.
      bannerAnimatorSet.play(fade).after(AnimationConfig.bannerStartDelay);

      float scale;
      FrameLayout.LayoutParams targetLayout = getDeluxeLayoutParams();
      FrameLayout.LayoutParams startLayout = getBannerLayoutParams();
      // The scale comes from widths alone and applies to both axes. Phone example, width 1080:
      // start width 1080, target (int)(1080 * 0.7) = 756, so scale is 0.7.
      scale = (targetLayout.width * 1.0f) / (startLayout.width * 1.0f);
      AnimatorFactory.TranslateParams translateParam = AnimatorFactory.getAnimatorTranslateParam(
          startLayout, targetLayout);
      ValueAnimator hideAlphaAnimator = AnimatorFactory.alpha(bannerView,
          AnimationConfig.scaleDuration, 1, 0, null);
      // scale banner with alpha: 1->0
      ValueAnimator scaleAnimator = AnimatorFactory.scale(bannerView,
          AnimationConfig.scaleDuration, 1, scale, null);
      ValueAnimator translateAnimatorX = AnimatorFactory.translateX(bannerView,
          AnimationConfig.scaleDuration, 0, translateParam.dx, null);
      ValueAnimator translateAnimatorY = AnimatorFactory.translateY(bannerView,
          AnimationConfig.scaleDuration, 0, translateParam.dy, null);
      // Scale, alpha and both translations start together after animatorStartDelay and share
      // scaleDuration, so the banner shrinks, moves and fades as one.
      bannerAnimatorSet.play(scaleAnimator).with(hideAlphaAnimator).with(translateAnimatorX)
          .with(translateAnimatorY).after(AnimationConfig.animatorStartDelay);

      bannerAnimatorSet.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
          // bringToFront moves a child to the end of its parent's drawing order, so calling it on
          // the canvas and then the burst leaves the burst drawn on top of the canvas.
          canvasView.bringToFront();
          burstView.bringToFront();

          // The device kind and the McDealsManager flag pick one of six final drawables; initUI's
          // skip path uses the same mapping, so played and skipped intros end on the same image.
          if (DeviceTypes
              .checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
            if (McDealsManager.getInstance().isTmobile()) {
              bannerView.setImageResource(R.drawable.mcrib_tmobile_banner_s8);
            } else {
              bannerView.setImageResource(R.drawable.mcrib_deluxe_banner_s8_final);
            }
          } else if (DeviceTypes
              .checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
            if (McDealsManager.getInstance().isTmobile()) {
              bannerView.setImageResource(R.drawable.mcrib_tmobile_banner_pad);
            } else {
              bannerView.setImageResource(R.drawable.mcrib_deluxe_banner_pad_final);
            }
          } else {
            if (McDealsManager.getInstance().isTmobile()) {
              bannerView.setImageResource(R.drawable.mcrib_tmobile_banner);
            } else {
              bannerView.setImageResource(R.drawable.mcrib_deluxe_banner_final);
            }
          }

          // The alpha animator in this set ran from 1 to 0, so full opacity is set back here for
          // the swapped image to be seen.
          bannerView.setAlpha(1.0f);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
      });
    } else {
      // classic animation
      // fade in
      Animator fade = AnimatorFactory.customAnimate(bannerView, AnimationConfig.bannerDuration,
          0, 255, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
              // Unlike the deluxe branch, this update never changes alpha; its only effect is the
              // one-time reveal of the banner and of the ray views that initUI added as GONE.
              if (bannerView.getVisibility() != View.VISIBLE) {
                bannerView.setVisibility(View.VISIBLE);

                // toggle ray views
                if (rayView0 != null)
                  rayView0.setVisibility(View.VISIBLE);
                if (rayView1 != null)
                  rayView1.setVisibility(View.VISIBLE);
                if (rayView2 != null)
                  rayView2.setVisibility(View.VISIBLE);
                if (rayView3 != null)
                  rayView3.setVisibility(View.VISIBLE);

              }
            }
          });
      bannerAnimatorSet.play(fade).after(AnimationConfig.bannerStartDelay);

      float scale;
      FrameLayout.LayoutParams targetLayout = getDeluxeLayoutParams();
      FrameLayout.LayoutParams startLayout = getBannerLayoutParams();
      scale = (targetLayout.width * 1.0f) / (startLayout.width * 1.0f);
      AnimatorFactory.TranslateParams translateParam = AnimatorFactory.getAnimatorTranslateParam(
          startLayout, targetLayout);
      // scale banner
      ValueAnimator scaleAnimator = AnimatorFactory.scale(bannerView,
          AnimationConfig.scaleDuration, 1, scale, null);
      ValueAnimator translateAnimatorX = AnimatorFactory.translateX(bannerView,
          AnimationConfig.scaleDuration, 0, translateParam.dx, null);
      ValueAnimator translateAnimatorY = AnimatorFactory.translateY(bannerView,
          AnimationConfig.scaleDuration, 0, translateParam.dy, null);
      // The move waits for scaleEndDelay, which initDimensions sets to homeDuration, so it starts
      // as the home view finishes shrinking; with timeScale 1 that is at 2000 ms, ending at 3000
      // ms.
      bannerAnimatorSet.play(scaleAnimator).with(translateAnimatorX).with(translateAnimatorY)
          .after(AnimationConfig.scaleEndDelay);
    }
    sequence.animatorSet = bannerAnimatorSet;
    return sequence;
  }

  /**
   * Each ray fades over rayDuration after bannerStartDelay plus index times rayStagger; with
   * timeScale 1 the four rays start at 1000, 1100, 1200 and 1300 ms. The update and end listeners
   * receive the fragment and the ray view.
   */
  public final AnimationSequence createRayAnimation(final int index, ImageView rayView) {
    AnimationSequence sequence = new AnimationSequence();
    AnimatorSet rayAnimatorSet = new AnimatorSet();
    Animator fade = AnimatorFactory.customAnimate(rayView, AnimationConfig.rayDuration, 0, 1,
        new RayUpdateListener(HomeAnimatorFragment.this, rayView));
    rayAnimatorSet.play(fade).after(
        AnimationConfig.bannerStartDelay + index * AnimationConfig.rayStagger);
    // add end listener to each
    rayAnimatorSet.addListener(new RayEndListener(rayView));

    sequence.animatorSet = rayAnimatorSet;
    return sequence;
  }

  /**
   * Shrinks and moves the canvas from getCanvasLayoutParams to getCanvasEndLayoutParams after
   * scaleEndDelay. With phone values and width 1080, start width 1208 and end width 604 give a
   * scale of 0.5, the reciprocal of canvasEndScale. The end listener unlocks the screen that
   * initUI locked before playAll.
   */
  public AnimationSequence createCanvasAnimation() {
    AnimationSequence sequence = new AnimationSequence();
    float scale;
    FrameLayout.LayoutParams targetLayout = getCanvasEndLayoutParams();
    FrameLayout.LayoutParams startLayout = getCanvasLayoutParams();
    scale = (targetLayout.width * 1.0f) / (startLayout.width * 1.0f);
    AnimatorFactory.TranslateParams translateParam = AnimatorFactory.getAnimatorTranslateParam(
        startLayout, targetLayout);
    AnimatorSet canvasAnimatorSet = new AnimatorSet();
    ValueAnimator scaleAnimator = AnimatorFactory.scale(canvasView, AnimationConfig.scaleDuration,
        1, scale, null);
    ValueAnimator translateAnimatorX = AnimatorFactory.translateX(canvasView,
        AnimationConfig.scaleDuration, 0, translateParam.dx, null);
    ValueAnimator translateAnimatorY = AnimatorFactory.translateY(canvasView,
        AnimationConfig.scaleDuration, 0, translateParam.dy, null);
    canvasAnimatorSet.play(scaleAnimator).with(translateAnimatorX).with(translateAnimatorY)
        .after(AnimationConfig.scaleEndDelay);
    canvasAnimatorSet.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        // The menu handler is attached here on the played path and on the skip path in initUI.
        setMenuClickListener();
        // A detached fragment has no activity, so navigation and interaction are re-enabled only
        // while attached; the cast assumes the host is a StartActivity.
        if (getActivity() != null) {
          ((StartActivity) getActivity()).setNavigationEnabled(true);
          setInteractionEnabled(true);
        }
        PurpleRainApp.getLastInstance().postDelayed(new androidx.activity.b_2(this, 5), 500L);
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    sequence.animatorSet = canvasAnimatorSet;
    return sequence;
  }

  /**
   * Writes the shared static timing and layout values in AnimationConfig; every create*Animation
   * and layout helper reads them, so this must run before initUI. Durations divide a base in
   * milliseconds by timeScale and truncate: with timeScale 2, homeDuration becomes 1000 and
   * rayStagger 50; with 3, bannerFadeDuration becomes (int)83.3 = 83.
   */
  public void initDimensions() {
    // init variables
    AnimationConfig.shadowDuration = (int) (2000 / AnimationConfig.timeScale);
    AnimationConfig.homeDuration = (int) (2000 / AnimationConfig.timeScale);
    AnimationConfig.animatorDuration = (int) (1000 / AnimationConfig.timeScale);
    AnimationConfig.animatorStartDelay = (int) (2000 / AnimationConfig.timeScale);

    AnimationConfig.bannerDuration = (int) (1000 / AnimationConfig.timeScale);
    AnimationConfig.bannerStartDelay = (int) (1000 / AnimationConfig.timeScale);
    AnimationConfig.bannerFadeDuration = (int) (250 / AnimationConfig.timeScale);
    AnimationConfig.burstStartDelay = (int) (1000 / AnimationConfig.timeScale);

    AnimationConfig.scaleDuration = (int) (1000 / AnimationConfig.timeScale);
    // Tying scaleEndDelay to homeDuration starts the banner, burst and canvas moves when the home
    // view, which starts at time zero, has finished shrinking.
    AnimationConfig.scaleEndDelay = AnimationConfig.homeDuration;

    AnimationConfig.rayDuration = (int) (500 / AnimationConfig.timeScale);
    AnimationConfig.rayStagger = (int) (100 / AnimationConfig.timeScale);
    // Three device branches follow: PHONE_1x2, PAD_3x4 and all other kinds. canvasAspect and
    // burstAspect are equal in all three; the banner aspect and placement ratios differ. Left and
    // Width ratios are fractions of screenWidth, Top ratios of screenHeight.
    if (DeviceTypes
        .checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2) {
      // Phone example, 1080 by 2000: the banner is 1080 by (int)602.2 = 602, and the deluxe frame
      // is 756 wide, 602 high, at left -86 and top 1320.
      AnimationConfig.bannerAspect = 1.7932752f;
      AnimationConfig.canvasAspect = 0.7861635f;
      AnimationConfig.burstAspect = 0.9896907f;
      AnimationConfig.deluxeLeftRatio = 0.08f;
      AnimationConfig.deluxeTopRatio = 0.66f;
      AnimationConfig.deluxeWidthRatio = 0.7f;
      // rayView vars don't need to change
      AnimationConfig.canvasWidthRatio = 1.0f; // the base
      AnimationConfig.canvasLeftRatio = 0.06f;
      AnimationConfig.canvasTopRatio = 0.21f;
      // end values are offset by the beginning
      AnimationConfig.canvasEndInset = 0.06f;
      AnimationConfig.canvasEndTopRatio = 0.61f;
      AnimationConfig.canvasEndLeftRatio = 0.53f;
      AnimationConfig.canvasEndScale = 2.0f;
      // burst vars
      AnimationConfig.burstWidthRatio = 0.32f;
      AnimationConfig.burstLeftRatio = 0.65f;
      AnimationConfig.burstTopRatio = 0.32f;

      AnimationConfig.burstEndWidthRatio = 0.2f;
      AnimationConfig.burstEndLeftRatio = 0.78f;
      AnimationConfig.burstEndTopRatio = 0.66f;
    } else if (DeviceTypes
        .checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4) {
      // deluxeWidthRatio 1.0 keeps the deluxe frame at full width, and canvasLeftRatio 0 gives the
      // canvas no inset, so its start width equals screenWidth.
      AnimationConfig.bannerAspect = 2.7876587f;
      AnimationConfig.canvasAspect = 0.7861635f;
      AnimationConfig.burstAspect = 0.9896907f;
      AnimationConfig.deluxeLeftRatio = 0.18f;
      AnimationConfig.deluxeTopRatio = 0.67f;
      AnimationConfig.deluxeWidthRatio = 1.0f;
      // rayView vars don't need to change
      AnimationConfig.canvasWidthRatio = 1.0f; // the base
      AnimationConfig.canvasLeftRatio = 0.0f;
      AnimationConfig.canvasTopRatio = 0.09f;
      // end values are offset by the beginning
      AnimationConfig.canvasEndInset = 0.06f;
      AnimationConfig.canvasEndTopRatio = 0.58f;
      AnimationConfig.canvasEndLeftRatio = 0.63f;
      AnimationConfig.canvasEndScale = 2.5f;
      // burst vars
      AnimationConfig.burstWidthRatio = 0.24f;
      AnimationConfig.burstLeftRatio = 0.68f;
      AnimationConfig.burstTopRatio = 0.25f;

      AnimationConfig.burstEndWidthRatio = 0.16f;
      AnimationConfig.burstEndLeftRatio = 0.82f;
      AnimationConfig.burstEndTopRatio = 0.65f;

    } else {
      // Values for any device kind not matched above; 1080 wide gives a 576-pixel banner.
      AnimationConfig.bannerAspect = 1.875f;
      AnimationConfig.canvasAspect = 0.7861635f;
      AnimationConfig.burstAspect = 0.9896907f;
      AnimationConfig.deluxeLeftRatio = 0.08f;
      AnimationConfig.deluxeTopRatio = 0.63f;
      AnimationConfig.deluxeWidthRatio = 0.7f;
      // rayView vars don't need to change
      AnimationConfig.canvasWidthRatio = 1.0f;
      AnimationConfig.canvasLeftRatio = 0.0f;
      AnimationConfig.canvasTopRatio = 0.22f;
      // end values are offset by the beginning
      AnimationConfig.canvasEndInset = 0.06f;
      AnimationConfig.canvasEndTopRatio = 0.585f;
      AnimationConfig.canvasEndLeftRatio = 0.54f;
      AnimationConfig.canvasEndScale = 2.1f;
      // burst vars
      AnimationConfig.burstWidthRatio = 0.28f;
      AnimationConfig.burstLeftRatio = 0.65f;
      AnimationConfig.burstTopRatio = 0.35f;

      AnimationConfig.burstEndWidthRatio = 0.2f;
      AnimationConfig.burstEndLeftRatio = 0.78f;
      AnimationConfig.burstEndTopRatio = 0.65f;

    }
  }

  /**
   * Tracks the menu tap with the subclass's tracking location, then starts photo selection for the
   * current activity; each call replaces the previous handler.
   */
  public void setMenuClickListener() {
    mcribHomeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        McTracker.trackMcMenuHomeClick(McTypeHelper.getMcType(), getTrackingLocation());

        startSelectPhoto(getActivity());
      }
    });
  }

  /**
   * Grows the animator view's top margin from 0 to 0.645 of the screen height after
   * animatorStartDelay. Example, height 2000: at the end topMargin is 1290 and height 2000 - 1290
   * + 1 = 711, the same frame getUnderlayLayoutParams returns and initUI stores on this item.
   */
  public AnimationSequence createAnimatorViewAnimation() {
    AnimationSequence sequence = new AnimationSequence();
    AnimatorSet animatorAnimatorSet = new AnimatorSet();
    Animator p1 = AnimatorFactory.customAnimate(animatorView, AnimationConfig.animatorDuration,
        0, 1, new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float factor = (float) valueAnimator.getAnimatedValue();
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) animatorView.getLayoutParams();
            // Margin and height are both rebuilt from factor each frame, so topMargin plus height
            // stays screenHeight + 1 and the bottom edge holds still while the top moves down.
            lp.topMargin = (int) ((screenHeight * 0.64f + screenHeight * 0.005f) * factor);
            lp.height = screenHeight - lp.topMargin + 1;
            animatorView.setLayoutParams(lp);
          }
        });
    p1.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        // Both the home and shadow animations run from time zero for 2000 / timeScale, the same as
        // animatorStartDelay, so they are hidden and the home layout shown once this animator
        // starts.
        homeView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
        mcribHomeLayout.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
      }

      @Override
      public void onAnimationCancel(Animator animator) {
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
      }
    });
    animatorAnimatorSet.play(p1).after(AnimationConfig.animatorStartDelay);
    sequence.animatorSet = animatorAnimatorSet;
    return sequence;
  }

  /**
   * Slides the shadow view up from time zero with linear timing over shadowDuration. Example,
   * height 2000: at factor 0.25 topMargin is 500 and bottomMargin 500; at factor 1 topMargin is
   * -4000 and bottomMargin 2000.
   */
  public AnimationSequence createShadowViewAnimation() {
    AnimationSequence sequence = new AnimationSequence();
    AnimatorSet shadowAnimatorSet = new AnimatorSet();
    ValueAnimator p1 = ValueAnimator.ofFloat(0, 1);
    p1.setInterpolator(new LinearInterpolator());
    p1.setDuration(AnimationConfig.shadowDuration);
    p1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float factor = (float) valueAnimator.getAnimatedValue();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        lp.topMargin = (int) (screenHeight * 1 - screenHeight * 3 * factor);
        lp.bottomMargin = (int) (screenHeight * 1 * factor);
        shadowView.setLayoutParams(lp);
      }
    });
    shadowAnimatorSet.play(p1);
    sequence.animatorSet = shadowAnimatorSet;
    return sequence;
  }

  /**
   * Public hook that reapplies the home image; onCreateView calls it before initUI so
   * fitImageMatrix in the layout callback sees the current drawable's size.
   */
  public void refreshMcHomeImage() {
    setMcHomeImageResource();
  }

  /**
   * Shrinks the home view's height linearly from screenHeight to 0 over homeDuration, starting at
   * time zero; at factor 0.5 with height 2000 it is 1000. The banner, burst and canvas moves wait
   * for this through scaleEndDelay.
   */
  public final AnimationSequence createHomeViewAnimation() {
    AnimationSequence sequence = new AnimationSequence();
    AnimatorSet homeAnimatorSet = new AnimatorSet();
    Animator p1 = AnimatorFactory.customAnimate(homeView, AnimationConfig.homeDuration, 0, 1,
        new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float factor = (float) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams lp = homeView.getLayoutParams();
            lp.height = (int) (screenHeight * 1 - screenHeight * 1 * factor);
            homeView.setLayoutParams(lp);
          }
        });
    homeAnimatorSet.play(p1);
    sequence.animatorSet = homeAnimatorSet;
    return sequence;
  }

  /*
   * opens the deep link of the current Mc activity, if any
   */
  public final void handleDeepLink() {
    // Does nothing unless a model exists with a non-empty link; then it tracks the home view and
    // sets the entrance to the home deep link before opening. The cast needs an attached
    // StartActivity.
    McActivityModel mcModel = McDealsManager.getInstance().getModel(null);
    if (mcModel != null) {
      String link = mcModel.getDeepLinkUrl();
      if (!TextUtils.isEmpty(link)) {
        trackHomeView();
        DeeplinkManager.getInstance();
        DeeplinkTracker.setDeeplinkEntrance("deeplink_home");
        ((StartActivity) getActivity()).openDeepLink(link);
      }
    }
  }

  /**
   * Sets the home image to HomeBaseFragment.getHomeImageResId(true); initUI later sizes and fits
   * that drawable.
   */
  public final void setMcHomeImageResource() {
    DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance());
    mcribHomeImage.setImageResource(HomeBaseFragment.getHomeImageResId(true));
  }

  // make sure new layout size is applied before init animations
  public void initUI() {
    // Clears the shared manager's items so playAll and skipAll below act only on what this view
    // registers, not on items of an earlier view.
    AnimationManager.getInstance().items.clear();

    // Sizes are known only after layout, so setup runs in a global layout callback rather than
    // now.
    rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {

        screenWidth = rootView.getMeasuredWidth();
        screenHeight = rootView.getMeasuredHeight();
        // A pass with a zero size returns early and keeps the listener, so setup waits for a later
        // pass with real sizes; the listener is removed before setup so it runs once.
        if (screenWidth <= 0 || screenHeight <= 0)
          return;

        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fitHomeImage(homeView, screenWidth, screenHeight);
        FrameLayout.LayoutParams mcHomeLayoutParam = (FrameLayout.LayoutParams) mcribHomeLayout
            .getLayoutParams();
        mcHomeLayoutParam.width = screenWidth;
        // The 0.64 here matches the factor in the animator and underlay frames, which add 0.005 of
        // the height to it.
        mcHomeLayoutParam.height = (int) (screenHeight * 0.64f);
        mcribHomeLayout.setLayoutParams(mcHomeLayoutParam);
        // fit bitmap to new size
        fitImageMatrix(mcribHomeImage, mcHomeLayoutParam.width, mcHomeLayoutParam.height);
        // fly up bottom
        homeViewAnimation = new AnimationItem(homeView);
        homeViewAnimation.sequence = createHomeViewAnimation();
        AnimationManager.getInstance().register(homeViewAnimation);

        // The shadow, the animator view and each ray use the subclass's background resource.
        shadowView.setBackgroundRes(getHomeBackgroundRes());
        shadowViewAnimation = new AnimationItem(shadowView);
        shadowViewAnimation.sequence = createShadowViewAnimation();
        AnimationManager.getInstance().register(shadowViewAnimation);

        // animatorView
        animatorView.setBackgroundRes(getHomeBackgroundRes());
        animatorViewAnimation = new AnimationItem(animatorView);
        animatorViewAnimation.sequence = createAnimatorViewAnimation();
        // The stored layout is the animator view's final frame, equal to where
        // createAnimatorViewAnimation leaves it.
        animatorViewAnimation.layoutParams = getUnderlayLayoutParams();
        AnimationManager.getInstance().register(animatorViewAnimation);
        // banner
        bannerView.setLayoutParams(getBannerLayoutParams());
        bannerAnimation = new AnimationItem(bannerView);
        bannerAnimation.sequence = createBannerAnimation();
        bannerAnimation.layoutParams = getDeluxeLayoutParams();
        AnimationManager.getInstance().register(bannerAnimation);

        // Deluxe mode only; the overlay is laid out in the deluxe frame here, then moved over the
        // underlay band inside createDeluxeOverlayAnimation.
        if (AnimationConfig.isMcRibDeluxe() && mcribOverlayImage != null) {
          overlayAnimation = new AnimationItem(mcribOverlayImage);
          mcribOverlayImage.setLayoutParams(getDeluxeLayoutParams());
          overlayAnimation.sequence = createDeluxeOverlayAnimation(mcribOverlayImage);
          AnimationManager.getInstance().register(overlayAnimation);
        }

        // rays and burst
        if (layoutMode == 1) { // 1:: Classic; 2:: Shamrock
          // rays
          try {
            // Rays are built only in classic layout outside deluxe mode: four code-created views
            // stacked over the banner's height, stored in rayView0 to rayView3 by index.
            if (!AnimationConfig.isMcRibDeluxe()) {
              for (int index = 0; index < 4; index++) {

                ImageView rayView = new ImageView(getContext());
                rayView.setId(View.generateViewId());
                AnimationItem rayAnimation = new AnimationItem(rayView);
                if (index == 0) {
                  rayView0 = rayView;
                } else if (index == 1) {
                  rayView1 = rayView;
                } else if (index == 2) {
                  rayView2 = rayView;
                } else if (index == 3) {
                  rayView3 = rayView;
                }
                rayView.setBackgroundResource(getHomeBackgroundRes());
                // use banner aspect to keep ray position the same
                float expectedHeightRatio = 0.0f;
                float expectedTopRatio = 0.0f;
                // The bands split the banner height 40/20/20/20 from the top, each starting where
                // the previous ends. Phone example, width 1080: tops 0, 240, 361 and 481, heights
                // 240 then 120 each, over a 602-pixel banner.
                if (index == 0) {
                  expectedHeightRatio = 0.4f;
                  expectedTopRatio = 0.0f;
                } else if (index == 1) {
                  expectedHeightRatio = 0.2f;
                  expectedTopRatio = 0.4f;
                } else if (index == 2) {
                  expectedHeightRatio = 0.2f;
                  expectedTopRatio = 0.6f;
                } else if (index == 3) {
                  expectedHeightRatio = 0.2f;
                  expectedTopRatio = 0.8f;
                }
                int bannerWidth = (int) (screenWidth * 1.0f);
                int rayHeight = (int) (expectedHeightRatio
                    * (bannerWidth / AnimationConfig.bannerAspect));

                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(bannerWidth, rayHeight);
                // bannerWidth equals screenWidth here, so leftMargin is 0; the other branches
                // centre a band wider or narrower than the screen if the width factor changes.
                // getBannerLayoutParams does the same.
                if (bannerWidth > screenWidth) {
                  p.leftMargin = Math.abs(bannerWidth - screenWidth) * -1 / 2;
                } else if (bannerWidth < screenWidth) {
                  p.leftMargin = Math.abs(bannerWidth - screenWidth) / 2;
                } else {
                  p.leftMargin = 0;
                }
                p.topMargin = (int) (expectedTopRatio * bannerWidth / AnimationConfig.bannerAspect);

                // Rays are added hidden; the classic banner fade reveals them on its first frame.
                mainContainer.addView(rayView, p);
                rayView.setVisibility(View.GONE);

                rayAnimation.sequence = createRayAnimation(index, rayView);
                AnimationManager.getInstance().register(rayAnimation);

              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          // In deluxe mode the burst image is replaced before the burst is laid out.
          if (AnimationConfig.isMcRibDeluxe()) {
            // overwrite rib bursts
            burstView
                .setImageResource(AnimationConfig.getDeluxeBurstImageResID());
          }
          // The burst starts at getBurstLayoutParams; its item stores the end frame from
          // getBurstEndLayoutParams.
          burstView.setLayoutParams(getBurstLayoutParams());
          burstView.bringToFront();
          burstAnimation = new AnimationItem(burstView);
          burstAnimation.sequence = createBurstAnimation();
          burstAnimation.layoutParams = getBurstEndLayoutParams();
          AnimationManager.getInstance().register(burstAnimation);
        }
        // this is init, the last to animate
        canvasView.setLayoutParams(getCanvasLayoutParams());
        canvasAnimation = new AnimationItem(canvasView);
        canvasAnimation.sequence = createCanvasAnimation();
        canvasAnimation.layoutParams = getCanvasEndLayoutParams();
        AnimationManager.getInstance().register(canvasAnimation);
        // Playing locks navigation and the home controls until the canvas set ends, then records
        // the experiment id so the next view skips the intro.
        if (playIntro) {
          // temporarily disable click
          if (getActivity() != null) {
            ((StartActivity) getActivity()).setNavigationEnabled(false);
          }
          setInteractionEnabled(false);
          AnimationManager.getInstance().playAll();
          saveMcExperimentId(); // only save if intro was shown;
        } else {
          // Skipping shows each view in its final state: the home layout, animator view, banner
          // with its final deluxe image, the burst in classic layout and the canvas, with home and
          // shadow hidden as the animator start listener does, then skipAll, the menu handler and
          // onHomeShown.
          AppGlobals.showHomeIntro = false;
          mcribHomeLayout.setVisibility(View.VISIBLE);
          animatorView.setVisibility(View.VISIBLE);
          bannerView.setVisibility(View.VISIBLE);

          if (AnimationConfig.isMcRibDeluxe()) {
            if(DeviceTypes
                    .checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PHONE_1x2){
              if(McDealsManager.getInstance().isTmobile()) {
                bannerView.setImageResource(R.drawable.mcrib_tmobile_banner_s8);
              } else {
                bannerView.setImageResource(R.drawable.mcrib_deluxe_banner_s8_final);
              }
            }else if(DeviceTypes.checkDeviceType(PurpleRainApp.getLastInstance()) == DeviceTypes.DeviceKind.PAD_3x4){
              if(McDealsManager.getInstance().isTmobile()) {
                bannerView.setImageResource(R.drawable.mcrib_tmobile_banner_pad);
              } else {
                bannerView.setImageResource(R.drawable.mcrib_deluxe_banner_pad_final);
              }
            }else{
              if(McDealsManager.getInstance().isTmobile()) {
                bannerView.setImageResource(R.drawable.mcrib_tmobile_banner);
              } else {
                bannerView.setImageResource(R.drawable.mcrib_deluxe_banner_final);
              }
            }
          }
          if (layoutMode == 1) {
            burstView.setVisibility(View.VISIBLE);
          }
          canvasView.setVisibility(View.VISIBLE);

          homeView.setVisibility(View.GONE);
          shadowView.setVisibility(View.GONE);
          AnimationManager.getInstance().skipAll();
          setMenuClickListener();
          onHomeShown();
        }
      }
    });
  }

  // deluxe overlay fades out over the underlay area
  private AnimationSequence createDeluxeOverlayAnimation(ImageView overlayView) {
    // Returns null outside deluxe mode; initUI calls it only in deluxe mode.
    if (!AnimationConfig.isMcRibDeluxe()) {
      return null;
    }
    AnimationSequence sequence = new AnimationSequence();
    FrameLayout.LayoutParams underlayLayout = getUnderlayLayoutParams();
    FrameLayout.LayoutParams overlayLayout = getDeluxeLayoutParams();
    // The overlay keeps the deluxe frame's width and left margin but takes the underlay's top and
    // height, so it covers the band below the home layout. Phone example, 1080 by 2000: 756 wide
    // at left -86, top 1290, height 711.
    overlayLayout.topMargin = underlayLayout.topMargin;
    overlayLayout.height = underlayLayout.height;
    mcribOverlayImage.setLayoutParams(overlayLayout);
    int overlayWidth = overlayLayout.width;
    AnimatorSet overlayAnimatorSet = new AnimatorSet();
    // The overlay fades from 1 to 0 over rayDuration, starting at animatorStartDelay plus
    // scaleDuration, when the banner's deluxe move ends: 3000 ms with timeScale 1. The update
    // listener gets the overlay width.
    overlayAnimatorSet.play(AnimatorFactory.customAnimate(overlayView, AnimationConfig.rayDuration, 1, 0,
        new OverlayUpdateListener(overlayView, overlayWidth)))
        .after(AnimationConfig.animatorStartDelay + AnimationConfig.scaleDuration);
    overlayAnimatorSet.addListener(new OverlayEndListener(overlayView));
    sequence.animatorSet = overlayAnimatorSet;
    return sequence;
  }

  // start of overrides //
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // Being final, this cannot be replaced by a subclass; the receiver is registered with the
    // application context's LocalBroadcastManager, so only broadcasts sent through that manager
    // with action_show_invite_earn reach it, and release unregisters it.
    super.onCreate(savedInstanceState);
    if (this instanceof HomeShamrockFragment) {
      layoutMode = 2;
    }
    // Register the invite & earn receiver.
    LocalBroadcastManager
        .getInstance(PurpleRainApp.getLastInstance().getApplicationContext())
        .registerReceiver(inviteReceiver,
            new IntentFilter("action_show_invite_earn"));
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    rootView = inflater.inflate(getLayoutResId(), container, false);
    // Recomputed per view, since the field initializer ran at construction and an intro may have
    // become pending or the saved id changed since.
    playIntro = !isMcExperimentCurrent();
    mainContainer = (FrameLayout) rootView.findViewById(R.id.main);
    mcribHomeLayout = (FrameLayout) rootView.findViewById(R.id.mcrib_home);
    mcribHomeImage = (ImageView) rootView.findViewById(R.id.mcrib_home_image);

    homeView = (ImageView) rootView.findViewById(R.id.home_view);
    animatorView = (HomeAnimatorView) rootView.findViewById(R.id.animator_view);
    shadowView = (HomeAnimatorShadowView) rootView.findViewById(R.id.animator_shadow_view);

    bannerView = (ImageView) rootView.findViewById(R.id.img_banner);
    burstView = (ImageView) rootView.findViewById(R.id.img_burst);
    canvasView = (ImageView) rootView.findViewById(R.id.img_canvas);
    earnBonusLayout = (LinearLayout) rootView.findViewById(R.id.earn_bonus_layout);
    if (rootView.findViewById(R.id.earn_bonus_layout_b) != null) {
      rootView.findViewById(R.id.earn_bonus_layout_b).setVisibility(View.GONE);
    }
    // Subclass views come first, then the home image; initDimensions runs before initUI because
    // initUI's callback reads AnimationConfig, and refreshMcHomeImage before it so the image is
    // fitted.
    setupViews();
    setupHomeImage(null, homeView);
    earnBonusLayout.setOnClickListener(inviteClickListener);
    initDimensions();
    refreshMcHomeImage();
    initUI();

    if (playIntro) {
      homeState = 2;
    }
    return rootView;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  @Override
  public final void onDestroyView() {
    super.onDestroyView();
    // Re-enables navigation so a view destroyed during the intro, before the canvas end listener
    // runs, does not leave the activity locked.
    if (getActivity() instanceof StartActivity) {
      ((StartActivity) getActivity()).setNavigationEnabled(true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The home view is tracked on every resume; session resume is tracked only when no intro is
    // playing, and the deluxe burst image is reapplied.
    trackHomeView();
    if (!playIntro && getActivity() != null) {
      SessionTracker.getInstance().trackResume(getActivity());
    }
    if (AnimationConfig.isMcRibDeluxe()) {
      burstView.setImageResource(AnimationConfig.getDeluxeBurstImageResID());
    }
    // A pending intro posts a task to run after this resume, then clears the flag so later calls
    // to isMcExperimentCurrent fall back to the experiment id check.
    if (IntroState.getInstance().pendingIntro) {
      new Handler().post(new androidx.activity.k_2(this, 14));

      IntroState.getInstance().pendingIntro = false;
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The listener is added only when the home image view exists in the inflated layout.
    BannerLayoutListener layoutListener = new BannerLayoutListener(HomeAnimatorFragment.this);
    if (mcribHomeImage != null) {
      rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
  }
  // end of overrides

  @Override
  public final void release() {
    // Drops the callback and unregisters the receiver that onCreate registered.
    if (callback != null) {
      callback = null;
    }
    LocalBroadcastManager
        .getInstance(PurpleRainApp.getLastInstance().getApplicationContext())
        .unregisterReceiver(inviteReceiver);
  }


  /**
   * Signed-in users go straight to invite-and-earn; others get a dialog whose positive button
   * starts sign-up and whose negative button just dismisses. The cast needs a StartActivity host.
   */
  public View.OnClickListener inviteClickListener = new View.OnClickListener() {
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
      HomeFragment.trackHomeInviteScreen("click_invite_and_earn",
          "home_view");
      final StartActivity activity = (StartActivity) getActivity();
      if (PasswordResetService.hasLogin()) {
        activity.showInviteEarn("home");
      } else {
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setTitle(R.string.INVITE_EARN_MESSAGE_TITLE)
            .setMessage(R.string.INVITE_EARN_MESSAGE_BODY)
            .setPositiveButton(R.string.TXT_SIGN_UP,
                new SignUpClickListener(0, this, activity))
            .setNegativeButton(R.string.TXT_NO_THANKS, null)
            .create();
        dialog.show();
        // The message view exists only once the dialog is shown, so it is looked up after show();
        // the simple break strategy replaces the default line breaking for the body text.
        TextView messageTextView = (TextView) dialog.findViewById(android.R.id.message);
        if (messageTextView != null) {
          messageTextView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
        }
      }
    }
  };
  /**
   * Ignores null intents and actions; for the invite action it looks up the bonus layout again,
   * hides the alternative layout if present, shows it and reattaches the invite handler.
   */
  public BroadcastReceiver inviteReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        return;
      }

      String action = intent.getAction();
      if (action == null) {
        return;
      }

      if (action.equals("action_show_invite_earn")) {
        // Show the bonus button.
        earnBonusLayout = (LinearLayout) rootView.findViewById(R.id.earn_bonus_layout);
        if (rootView.findViewById(R.id.earn_bonus_layout_b) != null) {
          rootView.findViewById(R.id.earn_bonus_layout_b).setVisibility(View.GONE);
        }
        if (earnBonusLayout != null) {
          earnBonusLayout.setVisibility(View.VISIBLE);
        }
        earnBonusLayout.setOnClickListener(inviteClickListener);
      }
    }
  };
  /**
   * Sends the screen-enter event, whose result TrackingCallback logs, plus four McTracker view
   * events; called from onResume and handleDeepLink.
   */
  public final void trackHomeView() {
    AnalyticsTracker.getsInstance().trackScreenEnter("enter_screen",
        "home_view", null, new TrackingCallback());
    McTracker.trackMcMenuHomeView(McTypeHelper.getMcType(), getTrackingScreenName());
    McTracker.ampTrackMcABHomeDisplayed(McTypeHelper.getMcType());
    McTracker.ampTrackMcMenuHomeDisplayed();
    McTracker.newTrackMcMenuHomeView();
  }

  /**
   * Full-width banner frame at the top: height is width divided by bannerAspect, so 1080 gives 602
   * on phones, 387 on tablets and 576 otherwise.
   */
  public final FrameLayout.LayoutParams getBannerLayoutParams() {
    int bannerWidth = (int) (screenWidth * 1.0f);
    int bannerHeight = (int) (bannerWidth / AnimationConfig.bannerAspect);

    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
    if (bannerWidth > screenWidth) {
      p.leftMargin = Math.abs(bannerWidth - screenWidth) * -1 / 2;
    } else if (bannerWidth < screenWidth) {
      p.leftMargin = Math.abs(bannerWidth - screenWidth) / 2;
    } else {
      p.leftMargin = 0;
    }
    p.topMargin = 0;

    return p;
  }

  /**
   * Height stays the full banner height, screenWidth / bannerAspect, while width is scaled by
   * deluxeWidthRatio; the left ratio becomes a negative left margin.
   */
  public final FrameLayout.LayoutParams getDeluxeLayoutParams() {
    float lm = AnimationConfig.deluxeLeftRatio;
    float tm = AnimationConfig.deluxeTopRatio;
    int width = (int) (screenWidth * AnimationConfig.deluxeWidthRatio);
    int height = (int) (screenWidth / AnimationConfig.bannerAspect);

    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
    p.leftMargin = (int) (screenWidth * lm) * -1;
    p.topMargin = (int) (screenHeight * tm);

    return p;
  }

  /**
   * Phone example, 1080 by 2000: start 345 by 348 at left 702, top 640; the end frame is 216 by
   * 218 at left 842, top 1320, so the burst scale is 216 / 345, about 0.63.
   */
  public final FrameLayout.LayoutParams getBurstLayoutParams() {
    int burstWidth = (int) (AnimationConfig.burstWidthRatio * screenWidth);
    int burstHeight = (int) (burstWidth / AnimationConfig.burstAspect);
    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(burstWidth, burstHeight);
    p.leftMargin = (int) (AnimationConfig.burstLeftRatio * screenWidth);
    p.topMargin = (int) (AnimationConfig.burstTopRatio * screenHeight);
    return p;
  }

  public final FrameLayout.LayoutParams getBurstEndLayoutParams() {
    int burstWidth = (int) (AnimationConfig.burstEndWidthRatio * screenWidth);
    int burstHeight = (int) (burstWidth / AnimationConfig.burstAspect);

    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(burstWidth, burstHeight);
    p.leftMargin = (int) (AnimationConfig.burstEndLeftRatio * screenWidth);
    p.topMargin = (int) (AnimationConfig.burstEndTopRatio * screenHeight);
    return p;
  }

  /**
   * Band below the home layout, from 0.645 of the height to the bottom plus one pixel: top 1290
   * and height 711 at height 2000. createDeluxeOverlayAnimation borrows its top and height.
   */
  public FrameLayout.LayoutParams getUnderlayLayoutParams() {
    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(screenWidth, (int) (screenHeight
        - (screenHeight * 0.005f + screenHeight * 0.64f)) + 1);
    p.topMargin = (int) (screenHeight * 0.005f + screenHeight * 0.64f);
    return p;
  }

  /**
   * The fade runs over bannerFadeDuration after burstStartDelay, 250 ms starting at 1000 ms with
   * timeScale 1, driven by BurstUpdateListener; the burst then scales and moves to its end frame
   * after scaleEndDelay. Protected, so a subclass may replace it.
   */
  protected AnimationSequence createBurstAnimation() {
    AnimationSequence sequence = new AnimationSequence();
    float scale;
    AnimatorSet burstAnimatorSet = new AnimatorSet();
    // fade in
    Animator fade = AnimatorFactory.customAnimate(bannerView, AnimationConfig.bannerFadeDuration,
        0, 1, new BurstUpdateListener(HomeAnimatorFragment.this));
    burstAnimatorSet.play(fade).after(AnimationConfig.burstStartDelay);

    FrameLayout.LayoutParams targetLayout = getBurstEndLayoutParams();
    FrameLayout.LayoutParams startLayout = getBurstLayoutParams();
    scale = (targetLayout.width * 1.0f) / (startLayout.width * 1.0f);
    AnimatorFactory.TranslateParams translateParam = AnimatorFactory.getAnimatorTranslateParam(
        startLayout, targetLayout);
    // scale burst
    ValueAnimator scaleAnimator = AnimatorFactory.scale(burstView,
        AnimationConfig.scaleDuration, 1, scale, null);
    ValueAnimator translateAnimatorX = AnimatorFactory.translateX(burstView,
        AnimationConfig.scaleDuration, 0, translateParam.dx, null);
    ValueAnimator translateAnimatorY = AnimatorFactory.translateY(burstView,
        AnimationConfig.scaleDuration, 0, translateParam.dy, null);
    burstAnimatorSet.play(scaleAnimator).with(translateAnimatorX).with(translateAnimatorY)
        .after(AnimationConfig.scaleEndDelay);
    sequence.animatorSet = burstAnimatorSet;
    return sequence;
  }

  /**
   * The left ratio gives an inset added on both sides and a matching negative left margin; height
   * follows canvasAspect. Phone example, 1080 by 2000: inset 64, 1208 by 1536, left -64, top 420.
   * A negative ratio takes the second branch, e.g. -0.05 gives inset -54 and width 972, ignoring
   * canvasWidthRatio; initDimensions sets none.
   */
  public FrameLayout.LayoutParams getCanvasLayoutParams() {
    float lm = AnimationConfig.canvasLeftRatio;
    float tm = AnimationConfig.canvasTopRatio;
    int inset = (int) (lm * screenWidth);
    int width = (int) (AnimationConfig.canvasWidthRatio * screenWidth + inset * 2);
    if (inset < 0) {
      width = screenWidth + inset * 2;
    }
    int height = (int) (width / AnimationConfig.canvasAspect);

    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
    p.leftMargin = inset * -1;
    p.topMargin = (int) (tm * screenHeight);

    return p;
  }

  /**
   * Locks and unlocks the home controls around the intro; the bonus layout, home layout and
   * animator view must already be found.
   */
  public final void setInteractionEnabled(boolean enabled) {
    earnBonusLayout.setEnabled(enabled);
    mcribHomeLayout.setEnabled(enabled);
    animatorView.setEnabled(enabled);
  }

  /**
   * Screen name sent with the McTracker home view event in trackHomeView.
   */
  public abstract String getTrackingScreenName();

  /**
   * Location sent with the menu tap tracking in setMenuClickListener.
   */
  public abstract String getTrackingLocation();

  /**
   * Layout inflated in onCreateView; the ids looked up there must resolve to the cast types, while
   * the bonus layout b view is optional.
   */
  public abstract int getLayoutResId();

  /**
   * Background for the shadow, animator and ray views.
   */
  public abstract int getHomeBackgroundRes();

  /**
   * Called in onCreateView after the common views are found and before initDimensions and initUI.
   */
  public abstract void setupViews();

}
