/*
 * An image view that loads a Mc home banner with Glide and reports sizes to an optional listener.
 * setUrl is the entry point: it sets imageUrl and starts loadBanner, or it skips the reload when
 * the same URL is already drawn. onDisplayedSize receives the banner's default size after a load,
 * or the current drawable's size when the reload is skipped. onLoadedSize receives the intrinsic
 * size of the loaded image, or of the existing drawable after a failure, or -1, -1 if there is
 * none.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

public class UrlLoadImageView extends AppCompatImageView {
    public static final int DEFAULT_VALUE = 0;
    public String imageUrl;
    /**
     * Set to true only after a successful load, and reset to false each time setUrl starts a new
     * load.
     */
    public boolean loaded;
    public OnLoadingEndListener loadingEndListener;

    public interface OnLoadingEndListener {
        void onDisplayedSize(int width, int height);

        void onLoadedSize(int width, int height);
    }

    public UrlLoadImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.loaded = false;
    }

    /**
     * A null resource means the load failed. The listener then gets the size of whatever drawable
     * the view still holds.
     */
    public final void onImageLoaded(Drawable resource) {
        if (resource != null) {
            Log.i("MC", "UrlLoadImageView success");
            this.loaded = true;
        }
        if (this.loadingEndListener != null) {
            if (resource != null) {
                this.loadingEndListener.onLoadedSize(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                return;
            }
            Drawable d = getDrawable();
            if (d != null) {
                this.loadingEndListener.onLoadedSize(d.getIntrinsicWidth(), d.getIntrinsicHeight());
            } else {
                this.loadingEndListener.onLoadedSize(-1, -1);
            }
        }
    }

    /**
     * imageUrl must already be set, as setUrl does, because the extension check calls toLowerCase
     * on it. The request itself loads banner.getBannerUrl().
     */
    public final void loadBanner(final McActivityModel.HomeMcBanner banner) {
        RequestOptions requestOptions;
        // WebP banners are decoded at 1.1 times the banner's default size, for example 300x200
        // becomes 330x220. Other formats use Integer.MIN_VALUE, which Glide treats as the image's
        // original size.
        if (this.imageUrl.toLowerCase().endsWith(".webp")) {
            requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override((int) (((float) banner.getDefaultSize().width) * 1.1f), (int) (((float) banner.getDefaultSize().height) * 1.1f)).diskCacheStrategy(DiskCacheStrategy.ALL);
        } else {
            requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(Integer.MIN_VALUE, Integer.MIN_VALUE).diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        Glide.with(this).load(banner.getBannerUrl()).apply(requestOptions).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                UrlLoadImageView.this.onImageLoaded((Drawable) null);
                // Both callbacks return false, so Glide still applies its normal failure handling
                // or places the image into this view.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // onDisplayedSize is called before onImageLoaded, so the listener gets the default
                // size before the loaded size.
                if (UrlLoadImageView.this.loadingEndListener != null) {
                    UrlLoadImageView.this.loadingEndListener.onDisplayedSize(banner.getDefaultSize().width, banner.getDefaultSize().height);
                }
                UrlLoadImageView.this.onImageLoaded(resource);
                return false;
            }
        }).into(this);
    }

    private FPImageSize getImageSize() {
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        return new FPImageSize(screenWidth, screenWidth);
    }

    public void setUrl(@Nullable McActivityModel.HomeMcBanner banner) {
        // A null banner or empty URL is ignored completely: nothing loads and the listener is not
        // called.
        if (banner != null && !TextUtils.isEmpty(banner.getBannerUrl())) {
            Drawable dra = getDrawable();
            // A reload happens when the URL changed or the view has no drawable. Otherwise the
            // existing image's size is reported to the listener as the displayed size.
            if (!banner.getBannerUrl().equals(this.imageUrl) || dra == null) {
                this.imageUrl = banner.getBannerUrl();
                setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.loaded = false;
                Log.i("MC", "displayImage Url: " + this.imageUrl);
                // Exceptions thrown while building or starting the request are logged instead of
                // propagated. loaded then stays false.
                try {
                    loadBanner(banner);
                } catch (Exception e) {
                    LoggerUtil.logException(e);
                }
            } else if (this.loadingEndListener != null) {
                this.loadingEndListener.onDisplayedSize(dra.getIntrinsicWidth(), dra.getIntrinsicHeight());
            }
        }
    }

    public void setOnLoadingEndListener(OnLoadingEndListener onLoadingEndListener) {
        this.loadingEndListener = onLoadingEndListener;
    }
}
