/*
 * Each instance loads its image once in onCreate, and the loader's callback calls layoutButtons,
 * which scales the design size to fit the screen and places the two tap areas in proportion. The
 * caller's ClickCallBack both provides the image URL and receives the tap choice through
 * GifOverlayClickListener.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPImageSize;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Shows a background image from the callback's URL. Once the image loads or fails, it places two
 * blank text views over it as tap areas, sized and placed in design units.
 */
public class MDCtaGifButtonOverlayDialog extends Dialog {
    public final Activity activity;
    public FrameLayout contentLayout;

    public final ClickCallBack callback;

    public TextView negativeButton;
    public TextView positiveButton;

    public ImageView backgroundImage;

    /**
     * Design units for the content frame; the button heights and bottom margins below share these
     * units, and setSizes replaces all six.
     */
    public float designWidth = 1120;
    public float designHeight = 1560;

    public float button1Height = 149;
    public float button1Margin = 152;
    public float button2Height = 96;
    public float button2Margin = 40;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public final FPDisplayImageOptions displayOptions;

    public MDCtaGifButtonOverlayDialog(BaseActivity activity, ClickCallBack callBack) {
        super(activity, R.style.WebViewDialog);
        // Images are cached in memory and on disk, decoded in ARGB_8888 and not rescaled.
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.shouldPreProcess(true);
        builder.considerExifParams(true);

        builder.imageScaleType(FPImageScaleType.NONE);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptions = builder.build();

        this.activity = activity;
        this.callback = callBack;
    }

    /**
     * Takes effect at the next layoutButtons call, so it must run before the image load ends to
     * affect the first layout.
     */
    public final void setSizes(float designWidth, float designHeight, float button1Height, float button1Margin, float button2Height, float button2Margin) {
        this.designWidth = designWidth;
        this.designHeight = designHeight;

        this.button1Height = button1Height;
        this.button1Margin = button1Margin;
        this.button2Height = button2Height;
        this.button2Margin = button2Margin;
    }

    public final void layoutButtons() {
        ViewGroup.LayoutParams layoutParams = this.contentLayout.getLayoutParams();
        float scaleX = DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.dipToPixels(activity, 34); //leave some margins on left and right
        float scaleY = DeviceUtil.getScreenHeight(getContext()) - DeviceUtil.dipToPixels(activity, 80); //leave some margins on top and bottom

        // Fits the design frame inside the screen minus margins: with 978x2100 px available, scale
        // is min(0.873, 1.346) = 0.873, giving a 978x1362 frame.
        float scale = Math.min(scaleX / designWidth, scaleY / designHeight);

        layoutParams.width = (int) (designWidth * scale);
        layoutParams.height = (int) (designHeight * scale);

        // Tap areas are created once and reused on later calls; added to a FrameLayout without
        // params, they get FrameLayout.LayoutParams, which the casts below rely on.
        if (positiveButton == null) {
            positiveButton = new TextView(activity);
            contentLayout.addView(positiveButton);
        }

        FrameLayout.LayoutParams button1Params = (FrameLayout.LayoutParams) positiveButton.getLayoutParams();
        // Width follows the screen, not the design scale, while height and margin scale with the
        // frame: 1362/1560*149 gives 130 px high, and 152 gives a 132 px bottom margin.
        button1Params.width = DeviceUtil.getScreenWidth(activity) - DeviceUtil.dipToPixels(activity, 120);
        button1Params.height = (int) ((layoutParams.height / designHeight) * button1Height);
        button1Params.gravity = Gravity.CENTER | Gravity.BOTTOM;
        int margin = (int) ((layoutParams.height / designHeight) * button1Margin);
        button1Params.bottomMargin = margin;


        if (negativeButton == null) {
            negativeButton = new TextView(activity);
            contentLayout.addView(negativeButton);
        }

        FrameLayout.LayoutParams dismissParam = (FrameLayout.LayoutParams) negativeButton.getLayoutParams();
        // Screen width less 200dp rather than 120dp; with the default sizes and a 1362 px frame it
        // is 83 px high and sits 34 px up.
        dismissParam.width = DeviceUtil.getScreenWidth(activity) - DeviceUtil.dipToPixels(activity, 200);
        dismissParam.height = (int) ((layoutParams.height / designHeight) * button2Height);
        dismissParam.gravity = Gravity.CENTER | Gravity.BOTTOM;
        dismissParam.bottomMargin = (int) ((layoutParams.height / designHeight) * button2Margin);

        // Listeners are set again on each call, replacing the earlier ones.
        positiveButton.setOnClickListener(new GifOverlayClickListener(this, 0));
        negativeButton.setOnClickListener(new GifOverlayClickListener(this, 1));
    }

    @Override
    public final void dismiss() {
        // Subscriptions are disposed after the window closes; a disposed CompositeDisposable also
        // disposes anything added to it later.
        super.dismiss();
        disposables.dispose();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.md_dialog_add_mask);

        contentLayout = (FrameLayout) findViewById(R.id.rlContentLayout);
        backgroundImage = findViewById(R.id.ivDialogBg);

        String url = "";
        if (callback != null) {
            url = callback.getUrl();
        }

        // Decoded at up to 1500x1500. The buttons are laid out in the completion and failure
        // callbacks.
        FPImageLoader.getInstance().displayImageFull(url, backgroundImage, new FPImageSize(1500, 1500),
                displayOptions, null,
                new MDCtaGifButtonOverlayDialog$1(this));
        // Not cancelable, so back presses and outside taps do nothing; only a tap area closes it.
        setCancelable(false);
    }


    /**
     * isAdd is true for the positive tap area and false for the negative; getUrl is read once, in
     * onCreate.
     */
    public interface ClickCallBack {
        void onChoice(boolean isAdd);

        String getUrl();
    }

}
