/*
 * Shows the promotional screen with a banner gif, three product cells and a bottom label, and
 * animates the screen in and out. onCreate finds the views, picks the banner and logo assets,
 * attaches a LayoutAdjuster and posts a show tracking event. On the first run only, onStart scales
 * the content in and then reveals the toolbar, and onResume starts the cells' staggered gifs and
 * intro badges. Every resume also refreshes each cell from its install check. The firstResume flag
 * gates both one-time steps, and slideAnimation is shared: onStart builds it, and onBackPressedV2
 * replays it backwards before the activity finishes.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import org.json.JSONObject;

import java.util.HashMap;

public class FreePrintYourWorldActivity extends FBYActivity {
    public FPYWCellView pbCell;
    public FPYWCellView ptCell;
    public FPYWCellView fpCell;
    public TextView bottomLabel;
    public ImageView bannerView;
    /**
     * Created in onStart on the first start and reused by onBackPressedV2, which needs it
     * non-null, so back handling relies on onStart having run.
     */
    public ScaleAnimation slideAnimation;
    public View contentView;
    /**
     * Cleared at the end of the first onResume; onStart runs before onResume, so the slide-in and
     * the cell intro each happen once per activity instance.
     */
    public boolean firstResume = true;
    /**
     * Same gif display options as each cell, used here for the banner.
     */
    public final FPDisplayImageOptions displayOptions;
    public Toolbar toolbar;

    {
        // Display Options
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.imageScaleType = FPImageScaleType.EXACTLY;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        builder.asGif = true;
        displayOptions = builder.build();
    }

    @Override
    public void onBackPressedV2() {
        // Cancel the pending gif playback of each cell
        fpCell.removeCallbacks(fpCell.playbackRunnable);
        // Removing the pending runnables stops a gif from being loaded into a cell after the exit
        // has begun; a runnable that already ran is not affected.
        ptCell.removeCallbacks(ptCell.playbackRunnable);
        pbCell.removeCallbacks(pbCell.playbackRunnable);
        
        // With ReverseInterpolator the same 0-to-1 scale plays backwards, shrinking the content
        // from full size to 0 toward its top-left pivot over the same 150 ms.
        slideAnimation.setInterpolator(new ReverseInterpolator());
        // Replaces the slide-in listener, so the toolbar reveal does not run again when the exit
        // animation ends.
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) { 
                // Only after the shrink finishes is the toolbar hidden and the activity finished,
                // and ActivityUtils.overrideTransitionOpen is then called with 0 and 0.
                toolbar.setVisibility(View.GONE);
                finish();
                ActivityUtils.overrideTransitionOpen(FreePrintYourWorldActivity.this, 0, 0);
            }
        });
        contentView.startAnimation(slideAnimation);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace start and stop wrap the whole method, including the tracking request.
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        
        // Reset here so that every new instance runs the slide-in and the cell intro once.
        firstResume = true;
        
        setContentView(R.layout.activity_free_print_your_world);
        
        // Init toolbar
        toolbar = findViewById(R.id.actionbar);
        // Any exception during toolbar setup is logged without its details and the screen carries
        // on; the up arrow stays disabled until the slide-in ends.
        try{
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayOptions(0, 2);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
            getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
        }catch(Exception e){
            Log.e("FBYActivity","initToolbar: ");
        }
        bannerView = (ImageView) findViewById(R.id.tv_fpyw_top);
        contentView = findViewById(R.id.root_content);
        fpCell = (FPYWCellView) findViewById(R.id.fpyw_fp);
        pbCell = (FPYWCellView) findViewById(R.id.fpyw_pb);
        ptCell = (FPYWCellView) findViewById(R.id.fpyw_pt);
        bottomLabel = (TextView) findViewById(R.id.tv_fpyw_bottom);
        
        final ImageView logoView = (ImageView) findViewById(R.id.welcome_action_bar_branding_reward_fr);
        // Only the US and UK locales swap in the fpyw logo; other locales keep the layout's image.
        if (Localize.isUS() || Localize.isUK()) {
            logoView.setImageResource(R.drawable.img_fpyw_logo);
        }
        
        // The font is loaded from the application's assets, reached through PurpleRainApp's last
        // instance, on every onCreate.
        final Typeface typeface = Typeface.createFromAsset(PurpleRainApp.getLastInstance().getAssets(), "fonts/Montserrat-Regular.ttf");
        bottomLabel.setTypeface(typeface);
        
        // Mode 1 sizes the cells, banner and bottom label from the content view's measured size
        // after each layout pass.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjuster(this, 1));

        // Pick the banner by the ordinal of the device type
        switch (DeviceUtil.checkDeviceType(PurpleRainApp.getLastInstance()).ordinal()) {
        // Ordinals 0 and 2 choose the pad and s8 banner gifs; every other device type uses the
        // default banner.
        case 0: {
            FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/freeprintyourworld_banner_pad.gif", bannerView, displayOptions);
        } break;
        case 2: {
            FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/freeprintyourworld_banner_s8.gif", bannerView, displayOptions);
        } break;
        default: {
            FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/freeprintyourworld_banner.gif", bannerView, displayOptions);
        }
        }
        
        // Results are ignored; one FPYW_SHOW event with product fp is reported per onCreate, so a
        // recreated activity reports again.
        JallaTorAPI.APICallBack apiCallback = new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject data) {}
            @Override
            public void handleError(JSONObject error) {}
        };

        JallaTorAPI api = JallaTorAPI.getsInstance();
        HashMap<String, String> methodQueryMap = api.getMethodNameQueryMap(Preference.urlFPYourWorldTracking());
        HashMap<String, String> queryMap = new HashMap<String, String>();
        api.addSessionKeyIfHave(queryMap);
        queryMap.put("clicked_product_name", "fp");
        queryMap.put("event", "FPYW_SHOW");
        api.postRequest2(methodQueryMap, queryMap, apiCallback);
        
        stopOnCreateTrace();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the item whose id equals com.facebook.R.id.home triggers the animated back; true is
        // returned for every item, so none is passed on to the superclass.
        if (item.getItemId() == com.facebook.R.id.home) {
            onBackPressedV2();
        }
        return true;
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        // Set the toolbar's start content inset
        getmToolbar().setContentInsetsRelative(DeviceUtil.dp2px(16f), 0);
        // The first resume schedules all three gifs and plays the badge intro for each installed
        // app. fp is set to installed and animated first, then set again from its own install
        // check.
        if (firstResume) {
            fpCell.schedulePlayback();
            pbCell.schedulePlayback();
            ptCell.schedulePlayback();

            fpCell.updateState(false);
            fpCell.playIntroAnimation();
            // The PB and PT badges pop in only when their app is installed; otherwise the cell
            // shows the not-installed state with the badge hidden.
            if (PackageUtil.isPBInstalled(this)) {
                pbCell.updateState(false);
                pbCell.playIntroAnimation();
            } else {
                pbCell.updateState(true);
            }

            if (PackageUtil.isPTInstalled(this)) {
                ptCell.updateState(false);
                ptCell.playIntroAnimation();
            } else {
                ptCell.updateState(true);
            }

            if (PackageUtil.isFPInstalled(this)) {
                fpCell.updateState(false);
                fpCell.playIntroAnimation();
            } else {
                fpCell.updateState(true);
            }

            firstResume = false;
        }
        
        // Runs on every resume, so coming back after an app was installed or removed updates each
        // cell's badge and button.
        pbCell.updateState(!PackageUtil.isPBInstalled(this));
        ptCell.updateState(!PackageUtil.isPTInstalled(this));
        fpCell.updateState(!PackageUtil.isFPInstalled(this));
        stopOnResumeTrace();
    }
    
    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();

        // firstResume is still true on the first start because onResume clears it later; later
        // restarts of the same instance skip the slide-in.
        if (firstResume) {
            // Scales the content from 0 to full size with the pivot at its top-left corner, in 150
            // ms.
            slideAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.ABSOLUTE, 0, ScaleAnimation.ABSOLUTE, 0);
            slideAnimation.setDuration(150);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The up arrow is enabled and the toolbar shown only once the content has
                    // fully scaled in; a navigation tap then runs onBackPressedV2 through
                    // FPYWClickListener.
                    try {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    } catch (Exception e) {
                        Log.e("FBYActivity", "onAnimationEnd: ");
                    }
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setNavigationOnClickListener(new FPYWClickListener(FreePrintYourWorldActivity.this));
                }
            });
            contentView.startAnimation(slideAnimation);
        }
        stopOnStartTrace();
    }
    
    /**
     * Holds the activity as a plain Activity and checks its type on each tap, so only a
     * FreePrintYourWorldActivity gets the animated back.
     */
    private static final class FPYWClickListener implements View.OnClickListener {
        private final Activity entity;

        public FPYWClickListener(Activity entity) {
            super();
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            final Activity entity = this.entity;
            if (entity instanceof FreePrintYourWorldActivity) {
                final FreePrintYourWorldActivity fbyActivity = (FreePrintYourWorldActivity) entity;
                fbyActivity.onBackPressedV2();
            }
        }
    }


}
