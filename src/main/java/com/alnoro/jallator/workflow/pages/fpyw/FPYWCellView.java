/*
 * Renders one product tile made of an animated gif, a label, an action button and an installed
 * badge. The product is picked by an integer type read from XML attributes, expected to be 0, 1 or
 * 2. The hosting screen calls updateState to switch the badge and button between the installed and
 * not-installed looks, schedulePlayback to start the gif after a per-type delay, and
 * playIntroAnimation to pop the badge in after that gif starts. Taps on the gif or the button both
 * go to launchApp, which opens the matching app or goes back and then posts a click tracking
 * event. LayoutAdjuster sizes the children from the cell's measured size on every layout pass.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;

import org.json.JSONObject;

import java.util.HashMap;

public class FPYWCellView extends LinearLayout {
    /**
     * Fallback when the XML leaves the type unset; 0 also selects the fp gif, the shortest delays
     * and the fp tracking name.
     */
    public final static int DEFAULT_APP_TYPE = 0;

    public final ImageView gifView;
    public final AppCompatButton actionButton;
    public final AppCompatImageView installedIcon;
    /**
     * Set from attributes in the constructor; the per-type branches below expect 0, 1 or 2, and
     * schedulePlayback and the runnable throw IllegalArgumentException for any other value.
     */
    public int appType = DEFAULT_APP_TYPE;
    public final FPDisplayImageOptions displayOptions;
    /**
     * The activity cancels playback with removeCallbacks on this same instance, so it must stay
     * the object that schedulePlayback posts.
     */
    public final Runnable playbackRunnable;

    public FPYWCellView(Context context, @Nullable AttributeSet attrs) {
        // Delegates with defStyleAttr 0, so only the attrs and the theme style the cell.
        this(context, attrs, 0);
    }

    {
        // Display Options
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        // Java runs this initializer before the constructor body, so displayOptions and
        // playbackRunnable exist before attributes are read; the options keep loaded images in
        // memory and decode the asset as an animated gif at exact scale.
        builder.cacheInMemory = true;
        builder.imageScaleType = FPImageScaleType.EXACTLY;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        builder.asGif = true;
        displayOptions = builder.build();
        
        playbackRunnable = new Runnable() {
            @Override
            public void run() {
                // appType is read when the runnable runs rather than when it is built, so it sees
                // the value the constructor set from attributes.
                if (appType == 0) {
                    FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/fpyw_gif_fp.gif", gifView, displayOptions);
                } else if (appType == 1) {
                    FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/fpyw_gif_pb.gif", gifView, displayOptions);
                } else if (appType == 2) {
                    FPImageLoader.getInstance().displayImageWithOptions("file:///android_asset/fpyw_gif_pt.gif", gifView, displayOptions);
                } else {
                    throw new IllegalArgumentException("AppType is invalid!");
                }
            }
        };
    }
    
    public FPYWCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute 0 is the app type, attribute 1 the label text
        final TypedArray attributes = context.obtainStyledAttributes(attrs, com.alnoro.jallator.main.R.styleable.attributeIdsGroup3, defStyleAttr, 0);
        // A missing type attribute falls back to 0; a missing label attribute leaves text null.
        appType = attributes.getInteger(0, DEFAULT_APP_TYPE);
        final String text = attributes.getString(1);
        // Recycling hands the TypedArray back to the framework, so both values are copied out
        // before this call.
        attributes.recycle();
        
        // Setup view
        setBackgroundResource(R.drawable.fpyw_item_bg);
        
        // Inflating with this view as root attaches the layout's views to the cell, so the lookups
        // below search the cell's own children.
        final View content = inflate(context, R.layout.layout_fpyw, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        
        gifView = content.findViewById(R.id.img_gif);
        final TextView textView = content.findViewById(R.id.tv_fpyw);
        actionButton = content.findViewById(R.id.btn_fpyw);
        installedIcon = content.findViewById(R.id.img_fpyw_installed);
        
        textView.setText(text);
        
        // The listener stays registered, so the child sizes are recomputed after every layout pass
        // of the cell's tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutAdjuster(this, 0));

        // Button click
        actionButton.setOnClickListener(new FPYWClickListener(this));
        
        // Gif click
        gifView.setOnClickListener(new FPYWClickListener(this));
    }
    
    // Update state of the cell
    public void updateState(final boolean notInstalled) {
        // true hides the installed badge, tints the button with the default color and uses the
        // get-the-app string; false shows the badge and uses the fpyw_btn_unenable tint with the
        // TXT_GOT_IT string. The button's click handling is not changed here.
        final int visibility = notInstalled ? View.GONE : View.VISIBLE;
        installedIcon.setVisibility(visibility);
        
        final ColorStateList color = ContextCompat.getColorStateList(getContext(), notInstalled ? R.color.btn_default_holo_light_color : R.color.fpyw_btn_unenable);
        ViewCompat.setBackgroundTintList(actionButton, color);
        final String buttonText = Localize.getString(notInstalled ? R.string.TXT_FPYW_BTN_GET_THE_APP : R.string.TXT_GOT_IT);
        actionButton.setText(buttonText); 
    }
    
    // Schedule playback of the gif
    public void schedulePlayback() {
        // Delays stagger by type, 500, 1000 and 1500 ms for types 0, 1 and 2, so the three gifs
        // start one after another; the runnable goes onto this view's message queue.
        if (appType == 0) {
            postDelayed(playbackRunnable, 500);
        } else if (appType == 1) {
            postDelayed(playbackRunnable, 1000);
        } else if (appType == 2) {
            postDelayed(playbackRunnable, 1500);
        } else {
            throw new IllegalArgumentException("AppType is invalid!");
        }
    }
    
    // Play intro animation
    public void playIntroAnimation() {
        // The badge is made visible here because the animation only scales it and does not change
        // its visibility.
        installedIcon.setVisibility(View.VISIBLE);

        // Grows the badge from 0 to 1.3 times its size around its own centre; fillAfter is not
        // set, so after the animation ends the badge draws at its normal size.
        final ScaleAnimation animation = new ScaleAnimation(0, 1.3f, 0, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(400);
        
        // Set start offset according to app type
        if (appType == 0) {
            // Each offset is the gif delay plus 600 ms, for example type 1 gives 1000 + 600 =
            // 1600, so the badge pops after its own gif has started.
            animation.setStartOffset(1100);
        } else if (appType == 1) {
            animation.setStartOffset(1600);
        } else if (appType == 2) {
            animation.setStartOffset(2100);
        } else {
            // An unknown type gets a short 150 ms pop at the type-0 offset instead of throwing,
            // unlike schedulePlayback.
            animation.setDuration(150);
            animation.setStartOffset(1100);
        }
        
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                // A repeat is stopped by clearing the animation from the badge.
                installedIcon.clearAnimation();
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {}
        });
        
        installedIcon.startAnimation(animation);
    }
    
    // Launch the app
    public void launchApp() { 
        // Type 0 only goes back. Types 1 and 2 open their app when the install check passes, fall
        // back to goBack when the package manager has no launch intent, and do nothing when the
        // app is not installed.
        switch (appType) {
        case 0: {
            goBack();
        } break;
        case 1: {
            if (PackageUtil.isPBInstalled(getContext())) {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, which is what the null branch handles.
                final Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(PackageUtil.getPBPackageName());
                if (launchIntent == null) {
                    goBack();
                } else {
                    getContext().startActivity(launchIntent);
                }
            }
        } break;
        case 2: {
            if (PackageUtil.isPTInstalled(getContext())) {
                final Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage("com.zalrolix.fptiles.ww");
                if (launchIntent == null) {
                    goBack();
                } else {
                    getContext().startActivity(launchIntent);
                }
            }
        } break;
        }
        
        // Maps the type to its tracking name; 0 and any unknown value report fp.
        String appTypeStr;
        switch (appType) {
        case 1: { appTypeStr = "pb"; } break;
        case 2: { appTypeStr = "pt"; } break;
        case 0:
        default: {
            appTypeStr = "fp";
        }   
        }

        // Both callbacks are empty, so neither success nor error of the tracking request affects
        // the screen.
        JallaTorAPI.APICallBack apiCallback = new JallaTorAPI.APICallBack() {
            @Override
            public void handleSuccess(JSONObject data) {}
            @Override
            public void handleError(JSONObject error) {}
        };

        JallaTorAPI api = JallaTorAPI.getsInstance();
        // The tracking event is posted after the launch attempt for every type, including when
        // nothing was launched.
        HashMap<String, String> methodQueryMap = api.getMethodNameQueryMap(Preference.urlFPYourWorldTracking());
        HashMap<String, String> queryMap = new HashMap<String, String>();
        api.addSessionKeyIfHave(queryMap);
        // For example, a tap on a type 2 cell sends clicked_product_name pt with event
        // PRODUCT_CLICKED.
        queryMap.put("clicked_product_name", appTypeStr);
        queryMap.put("event", "PRODUCT_CLICKED");
        api.postRequest2(methodQueryMap, queryMap, apiCallback);
    }
    
    public void goBack() {
        // Calls onBackPressedV2 only when the view's context implements IBackPressable; with any
        // other context, a tap on a type 0 cell does nothing.
        final Context ctx = getContext();
        if (ctx instanceof IBackPressable) {
            final IBackPressable bp = (IBackPressable) ctx;
            bp.onBackPressedV2();
        }
    }

    /**
     * Static nested listener that holds the cell in a field; separate instances are attached to
     * the button and to the gif.
     */
    private static final class FPYWClickListener implements OnClickListener {
        private final FPYWCellView entity;

        public FPYWClickListener(FPYWCellView entity) {
            super();
            this.entity = entity;
        }

        @Override
        public void onClick(View v) {
            entity.launchApp();
        }
    }

}
