/*
 * Displays an envelope design as a FrameLayout: a background image, a foreground image, and a
 * frame of server-rendered text images laid over them. loadBackground fetches the template
 * pictures asynchronously through FPImageLoader. When showBitmap shows the front image, it fits
 * the view to the design's aspect ratio and records the design size. placeTextImage later divides
 * by that size to scale text images, so the front image has to be shown before any text is placed.
 * renderTextSlot requests a rendered PNG for each text slot and caches the result in
 * MDCardCacheManager, keyed by the request fields and the template ID. Progress and failures go to
 * an optional PageLoadingListener.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTextSlot;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopeFrameView extends FrameLayout {

    public static final int zeroValue = 0;
    /**
     * Target size in pixels. When the front image arrives, showBitmap shrinks one of the two so
     * the view matches the design's aspect ratio; placeTextImage then reads both to scale and
     * position text images.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Design size in the template's own units. showBitmap sets these from the template, or from
     * the front bitmap when the template value is near zero. They stay 0 until then, and
     * placeTextImage divides by them.
     */
    public float webWidth;
    public float webHeight;
    public ImageView backgroundImageView;
    public ImageView foregroundImageView;
    public FrameLayout textSlotsFrame;
    public ProgressBar loadingProgress;
    public MDHolidayCardAddressDesignTemplate template;
    public PageLoadingListener pageLoadingListener;
    /**
     * One text image view per slot type, held here as long as this view lives. loadBackground may
     * detach these views from textSlotsFrame, but the map keeps them so placeTextImage can reuse
     * and reattach them.
     */
    public final HashMap<Object, ImageView> textImageViews = new HashMap<>();
    /**
     * Selects the loadBackground path. True loads the front photo, then the background photo as a
     * foreground layer, then the text slots. False loads only the template photo.
     */
    public boolean useFrontPhoto = false;
    /**
     * In the front-photo path, chooses between the template's returning-address slot list (true)
     * and its plain text slot list (false).
     */
    public boolean useReturningAddressList = true;
    /** How the hosting page shows the envelope: editing it, or only previewing a design. */
    public boolean editMode;
    public boolean isPreview;
    public boolean isEditable = true;
    /**
     * Options shared by every image load from this view: memory and disk caching, EXIF parameters
     * applied, scale type NONE_SAFE and ARGB_8888 bitmaps.
     */
    public final FPDisplayImageOptions displayOptions;

    /**
     * Both constructors build identical display options and then inflate the child views, so every
     * view field is set before any load can run.
     */
    public EnvelopeFrameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.NONE_SAFE;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        displayOptions = builder.build();
        initViews();
    }

    /**
     * Same setup as the two-argument constructor, except that defStyle is passed on to
     * FrameLayout.
     */
    public EnvelopeFrameView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        FPDisplayImageOptions.Builder builder = new FPDisplayImageOptions.Builder();
        builder.cacheInMemory = true;
        builder.cacheOnDisk = true;
        builder.considerExifParams = true;
        builder.imageScaleType = FPImageScaleType.NONE_SAFE;
        builder.bitmapConfig = Bitmap.Config.ARGB_8888;
        displayOptions = builder.build();

        initViews();
    }

    /**
     * Inflates the envelope layout as children of this view and keeps references to its four
     * parts. setLoading checks the progress bar for null, so a layout without it only loses the
     * spinner.
     */
    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.md_layout_envelope_view, this, true);
        backgroundImageView = findViewById(R.id.background_image_view);
        foregroundImageView = findViewById(R.id.foreground_image_view);
        textSlotsFrame = findViewById(R.id.text_slots_frame);
        loadingProgress = findViewById(R.id.loading_progress);
    }

    /**
     * 加载装饰图以及文字贴图
     */
    public final void loadBackground() {
        // Shows a grey placeholder until the images arrive. template must already be set, because
        // both paths below read it.
        setBackgroundResource(android.R.color.darker_gray);
        // Front-photo path. The front image is shown first; only after it completes are the
        // background photo and the text slots requested, because both rely on the size that
        // showBitmap sets.
        if (useFrontPhoto) {
            String holidaCardTemplateFrontPhotoURL = template.getHolidaCardTemplateFrontPhotoURL();
            loadImage(holidaCardTemplateFrontPhotoURL, displayOptions, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    // A failed front photo ends this path here, so neither the background photo
                    // nor the text slots are loaded.
                    setLoading(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onLoadFailed();
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    setLoading(true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onLoadStarted();
                    }
                }

                @Override
                public void onLoadingComplete(String uri, View view, final Bitmap loadedBitmap) {
                    // Fitting the front image first sets webWidth, webHeight and the adjusted view
                    // size that the text-slot placement below depends on.
                    showBitmap(EnvelopeFrameView.this, loadedBitmap, backgroundImageView, true);

                    String holidayCardTemplateBackgroundPhotoURL = template.getHolidayCardTemplateBackgroundPhotoURL();
                    // The background photo goes into foregroundImageView, layered over the front
                    // photo. Its start does not show the spinner again; its completion hides the
                    // spinner and reports completion.
                    loadImage(holidayCardTemplateBackgroundPhotoURL, displayOptions, new FPSimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onLoadFailed();
                            }
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onLoadStarted();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String uri, View view, final Bitmap loadedBitmap) {
                            showBitmap(EnvelopeFrameView.this, loadedBitmap, foregroundImageView, false);

                            setLoading(false);
                            if (pageLoadingListener != null) {
                                pageLoadingListener.onLoadComplete();
                            }
                        }
                    });
                    // Detaches the earlier text image views from the frame. Their map entries
                    // stay, and placeTextImage re-adds each view when its slot is placed again.
                    for (Object key : textImageViews.keySet()) {
                        textSlotsFrame.removeView(textImageViews.get(key));
                    }
                    // Every slot is rendered with scrbbingText true, so text longer than a slot's
                    // limit is not cut here.
                    ArrayList<MDHolidayCardAddressDesignTextSlot> textSlots = useReturningAddressList ? template.getReturningAddressTextSlotList() : template.getTextSlotList();
                    for (int i = 0; i < textSlots.size(); i++) {
                        MDHolidayCardAddressDesignTextSlot slot = textSlots.get(i);
                        renderTextSlot(slot, true);
                    }
                    // Hides the spinner as soon as the text requests are started. Those requests
                    // and the background photo still finish later, on their own callbacks.
                    setLoading(false);
                }
            });
        } else {
            // Single-image path. The template photo is shown as the front image, which sizes the
            // view. No text slots are rendered on this path.
            String holidayCardTemplatePhotoURL = template.getHolidayCardTemplatePhotoURL();
            loadImage(holidayCardTemplatePhotoURL, displayOptions, new FPSimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    setLoading(false);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onLoadFailed();
                    }
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    setLoading(true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onLoadStarted();
                    }
                }

                @Override
                public void onLoadingComplete(String uri, View view, final Bitmap loadedBitmap) {
                    // Hides the spinner before showing the image and reporting completion.
                    setLoading(false);
                    showBitmap(EnvelopeFrameView.this, loadedBitmap, backgroundImageView, true);
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onLoadComplete();
                    }
                }
            });
        }
    }

    /**
     * 渲染文字贴图
     */
    public final void renderTextSlot(final MDHolidayCardAddressDesignTextSlot slot, final boolean scrbbingText) {

        // Every call also requests the template background photo for foregroundImageView.
        // Rendering n slots therefore starts up to n loads of the same URL, and each one that runs
        // reports to the listener.
        String holidayCardTemplateBackgroundPhotoURL = template.getHolidayCardTemplateBackgroundPhotoURL();
        loadImage(holidayCardTemplateBackgroundPhotoURL, displayOptions, new FPSimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onLoadFailed();
                }
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onLoadStarted();
                }
            }

            @Override
            public void onLoadingComplete(String uri, View view, final Bitmap loadedBitmap) {
                showBitmap(EnvelopeFrameView.this, loadedBitmap, foregroundImageView, false);
                setLoading(false);
                if (pageLoadingListener != null) {
                    pageLoadingListener.onLoadComplete();
                }
            }
        });

        // If the slot already has a view whose scale type is not MATRIX, a small black triangle is
        // shown in it until a new text image or a clear replaces it.
        if (textImageViews.containsKey(slot.getType())) {
            ImageView imageView = textImageViews.get(slot.getType());

            if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                Drawable drawable = getResources().getDrawable(R.drawable.md_black_triangle);

                Rect rect = new Rect();
                // Caps the triangle's width at half the view's height and keeps its aspect ratio.
                // Example: view height 40 and drawable 24x12 give right = min(20, 24) = 20 and
                // bottom = 12*20/24 = 10.
                rect.right = Math.min(imageView.getHeight() / 2, drawable.getIntrinsicWidth());
                rect.bottom = drawable.getIntrinsicHeight() * rect.right / drawable.getIntrinsicWidth();

                drawable.setBounds(
                        rect
                );

                imageView.setImageDrawable(drawable);
            }
        }

        // These fields are sent to the preview service and also form the cache key below.
        HashMap<String, String> textImageData = new HashMap<>();
        textImageData.put("align", slot.align);
        textImageData.put("font", slot.font);
        textImageData.put("kerning", slot.kerning);
        textImageData.put("leading", slot.leading);
        String text = MDHolidayCardCart.filterText(slot.txt);
        // When scrbbingText is false and the text exceeds the slot's limit, it is cut to that
        // limit; for example, with limit 10, a 14-character text keeps its first 10 characters.
        if (!scrbbingText && text.length() > slot.getMaxCharCount()) {
            text = text.substring(0, slot.getMaxCharCount());
        }
        textImageData.put("text", text);
        // Prefixes '#' to the slot colour, so "ff0000" is sent as "#ff0000".
        textImageData.put("color", "#" + slot.color);
        textImageData.put("size", String.valueOf(slot.size));

        // RA cache
        HashMap<String, String> cacheRATextImageData = MDCardCacheManager.getInstance().getCacheRATextImageData();
        // The key joins the field map's toString with the template ID, so any change in the text,
        // its style or the template produces a different key.
        final String cacheKey = textImageData + template.getTemplateID();
        // A key with an empty value marks an earlier request that ended without an image, either a
        // success with no png or an error. Such slots are cleared rather than requested again.
        if (cacheRATextImageData.containsKey(cacheKey)) {
            String data = cacheRATextImageData.get(cacheKey);
            if (!TextUtils.isEmpty(data)) {
                Bitmap bitmap = ImageUtil.decodeBase64Bitmap(data);
                if (bitmap != null) {
                    Log.d("EnvelopeFrameView", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                }
                // An undecodable cached image clears the slot's existing view and stops without
                // notifying the listener.
                if (bitmap == null) {
                    placeTextImage(null, slot);
                    return;
                }
                // 记录缓存中文字贴图的w值
                slot.finalWidth = bitmap.getWidth();
                //通知设置对应文字typeSlot的w值
                MDHolidayCardAddressDesignTemplate raTemplate = MDHolidayCardTemplateManager.getReturningAddressTemplate(template.getTemplateID());
                MDHolidayCardAddressDesignTextSlot textSlot;
                // Copies the measured width to the slot of the same type in the returning-address
                // template with this ID, then passes that slot to the listener. The slot passed
                // can be null when that template has no slot of this type.
                if (raTemplate != null) {
                    textSlot = raTemplate.getTextSlotByType(slot.getType());
                    if (textSlot != null) {
                        raTemplate.getTextSlotByType(slot.getType()).finalWidth = bitmap.getWidth();
                    }
                    if (pageLoadingListener != null) {
                        pageLoadingListener.onSlotRendered(raTemplate.getTextSlotByType(slot.getType()));
                    }
                }

                placeTextImage(bitmap, slot);
                return;
            }
            // Cached empty result: placeTextImage with null clears the image of the slot's view if
            // the view exists.
            placeTextImage(null, slot);
            if (textImageViews.containsKey(slot.getType()) && TextUtils.isEmpty(slot.txt)) {
                textImageViews.get(slot.getType()).setImageBitmap(null);
            }
            return;
        }

        // No cache entry, so the service is asked to render the text. The callback records the
        // outcome in the same cache map.
        getTextImage(textImageData, new MDJallaTorHolidayAPI.MDAPICallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // An empty marker is written first, so every outcome leaves the key cached,
                // including a missing png or a JSON error; only a non-empty png replaces the
                // marker.
                cacheRATextImageData.put(cacheKey, "");
                try {
                    if (result.opt("data") != null) {
                        JSONObject dataObj = result.optJSONObject("data");
                        if (dataObj != null) {
                            // getString throws JSONException when "png" is absent. The catch below
                            // logs it, and the empty marker stays.
                            String string = dataObj.getString("png");
                            if (!TextUtils.isEmpty(string)) {
                                cacheRATextImageData.put(cacheKey, string);
                                Bitmap bitmap = ImageUtil.decodeBase64Bitmap(string);
                                if (bitmap != null) {
                                    Log.d("EnvelopeFrameView", "Real width: " + bitmap.getWidth() + " Real height: " + bitmap.getHeight());
                                }
                                if (bitmap == null) {
                                    placeTextImage(null, slot);
                                    return;
                                }
                                // 记录缓存中文字贴图的w值
                                slot.finalWidth = bitmap.getWidth();
                                //通知设置对应文字typeSlot的w值
                                MDHolidayCardAddressDesignTemplate raTemplate = MDHolidayCardTemplateManager.getReturningAddressTemplate(template.getTemplateID());
                                MDHolidayCardAddressDesignTextSlot textSlot;
                                if (raTemplate != null) {
                                    textSlot = raTemplate.getTextSlotByType(slot.getType());
                                    if (textSlot != null) {
                                        raTemplate.getTextSlotByType(slot.getType()).finalWidth = bitmap.getWidth();
                                    }
                                    if (pageLoadingListener != null) {
                                        pageLoadingListener.onSlotRendered(raTemplate.getTextSlotByType(slot.getType()));
                                    }
                                }

                                placeTextImage(bitmap, slot);
                                return;
                            }
                            // A blank png changes the slot's view only when the slot's own text is
                            // empty; in that case the view's image is cleared.
                            if (textImageViews.containsKey(slot.getType()) && TextUtils.isEmpty(slot.txt)) {
                                textImageViews.get(slot.getType()).setImageBitmap(null);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }

            @Override
            public void onError(JSONObject error) {
                // After an error, later renders with the same key take the cached-empty branch
                // instead of calling the service again.
                cacheRATextImageData.put(cacheKey, "");
                try {
                    String msg = error.optString("message");
                    if (msg != null) {
                        // A non-empty server message is shown as a long toast, and the slot's view
                        // is left unchanged.
                        if (!TextUtils.isEmpty(msg)) {
                            SafeToast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // With no message, a result flag that is false or missing clears the
                        // slot's image.
                        if (!JSONUtil.optBoolean(error, "result", false)) {
                            placeTextImage(null, slot);
                            if (textImageViews.containsKey(slot.getType()) && TextUtils.isEmpty(slot.txt)) {
                                textImageViews.get(slot.getType()).setImageBitmap(null);
                            }
                            return;
                        }
                        return;
                    }
                    SafeToast.makeText(getContext(), R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR, Toast.LENGTH_LONG).show();
                } catch (Throwable e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        });
    }

    /**
     * 设置 progressBar的显示与隐藏
     */
    public final void setLoading(boolean loading) {
        // When shown, the spinner is brought in front of its siblings so that image views added
        // later do not cover it.
        if (loadingProgress != null) {
            loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
            if (loading) {
                loadingProgress.bringToFront();
            }
        }
    }

    /**
     * 添加文字贴图
     */
    public final void placeTextImage(Bitmap bitmap, MDHolidayCardAddressDesignTextSlot slot) {
        // A null bitmap only clears the image of an existing view for this slot type; it never
        // creates a view.
        if (bitmap == null) {
            ImageView imageView = textImageViews.get(slot.getType());
            if (imageView != null) {
                imageView.setImageBitmap(null);
                return;
            }
            return;
        }
        // The larger of the two view-to-design ratios becomes the scale. Example: view 600x400 and
        // design 300x250 give max(2, 1.6) = 2, so a 100x20 text bitmap becomes 200x40 pixels.
        float scale = Math.max((float) viewWidth / webWidth, (float) viewHeight / webHeight);
        float bitmapWidthScaled = (float) bitmap.getWidth() * scale;
        float bitmapHeightScaled = (float) bitmap.getHeight() * scale;
        int xOffset = bitmap.getWidth() + slot.x > viewWidth / 2f ? 0 : slot.isCenter() ? -bitmap.getWidth() / 2 : 0;

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams((int) bitmapWidthScaled, (int) bitmapHeightScaled);
        // centre the text image on the slot's horizontal centre
        params.leftMargin = (int) ((slot.x + slot.w / 2f - bitmap.getWidth() / 2f) * scale);
        // Example with scale 2: x 50, w 200 and bitmap width 100 give leftMargin (50+100-50)*2 =
        // 200. The 200-pixel-wide image then centres at 300 = (50+100)*2, and y 30 gives topMargin
        // 60.
        params.topMargin = (int) (slot.y * scale);
        ImageView imageView;

        // Views are reused per slot type. A new view is tagged with the type, added to the frame
        // with these params and recorded in the map.
        if (textImageViews.containsKey(slot.getType())) {
            imageView = textImageViews.get(slot.getType());
        } else {
            imageView = new ImageView(getContext());
            imageView.setTag(slot.getType());
            textSlotsFrame.addView(imageView, params);
            textImageViews.put(slot.getType(), imageView);
        }

        // updateViewLayout throws when imageView is not a direct child of the text-slots frame. The
        // fallback detaches it from its current parent and adds it there.
        try {
            textSlotsFrame.updateViewLayout(imageView, params);
        } catch (Exception e) {
            try {
                ViewParent parent = imageView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(imageView);
                }
                textSlotsFrame.addView(imageView, params);
            } catch (Exception e1) {
                LoggerUtil.logException("exception:", e1);
            }
        }
        // The image is set after the layout update, with a transparent background so the envelope
        // shows through around the text.
        imageView.invalidate();
        imageView.setBackgroundResource(android.R.color.transparent);
        imageView.setImageBitmap(bitmap);

    }

    /**
     * 显示地址模板图片
     */
    public static void showBitmap(EnvelopeFrameView envelope, Bitmap bitmap, ImageView imageView, boolean isFront) {

        // Only the front image resizes the envelope. The design size comes from the template; a
        // value below .001 falls back to the bitmap's own size when a bitmap is given.
        if (isFront) {

            float width = envelope.template.getWebW();
            if (width < .001f && bitmap != null) {
                width = bitmap.getWidth();
                Log.d("EnvelopeFrameView", "internalRefresh--->web_w = null, width = " + width);
            }

            float height = envelope.template.getWebH();
            if (height < .001f && bitmap != null) {
                height = bitmap.getHeight();
                Log.d("EnvelopeFrameView", "internalRefresh--->web_h = null, height = " + height);
            }
            envelope.webWidth = width;
            envelope.webHeight = height;

            float realRatio = width / height;

            // Keeps the view inside its target box at the design's ratio. Example: design 500x350
            // (about 1.43) in a 600x600 box sets viewHeight to 0.7*600 = 420; in a 600x300 box it
            // sets viewWidth to (int) 428.57 = 428.
            float ratio = ((float) envelope.viewWidth) / ((float) envelope.viewHeight);
            if (realRatio > ratio) {
                envelope.viewHeight = (int) ((height / width) * ((float) envelope.viewWidth));
            } else {
                envelope.viewWidth = (int) (realRatio * ((float) envelope.viewHeight));
            }

            // Applies the fitted size to the envelope itself, creating plain LayoutParams when it
            // has none yet.
            ViewGroup.LayoutParams params = envelope.getLayoutParams();
            if (params == null) {
                params =
                        new ViewGroup.LayoutParams(
                                envelope.viewWidth, envelope.viewHeight);
            } else {
                params.width = envelope.viewWidth;
                params.height = envelope.viewHeight;
            }
            envelope.setLayoutParams(params);
        }

        // An image view with no layout params is added to the envelope at the view size; a view
        // that already has params only gets its size updated.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            envelope.addView(
                    imageView,
                    new ViewGroup.LayoutParams(
                            envelope.viewWidth, envelope.viewHeight));
        } else {
            params.width = envelope.viewWidth;
            params.height = envelope.viewHeight;
            imageView.setLayoutParams(params);
        }
        // The front layer gets an opaque light background, and the upper layer stays transparent
        // so the front shows through.
        if (isFront) {
            imageView.setBackgroundResource(android.R.color.background_light);
        } else {
            imageView.setBackgroundResource(android.R.color.transparent);
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * 加载图片
     */
    public static void loadImage(String uri, FPDisplayImageOptions displayOptions, FPSimpleImageLoadingListener listener) {
        // For an empty or null URI the method logs and returns without calling any listener
        // method. The caller's spinner and listener therefore get no start, failure or completion
        // for that image.
        if (TextUtils.isEmpty(uri)) {
            Log.e("EnvelopeFrameView", "doLoadImage--->uri==null!");
            return;
        }
        FPImageLoader.getInstance().loadBitmapAsync(uri, null, displayOptions, listener);
    }


    /**
     * 根据文字模式获得 文字贴图
     */
    public static void getTextImage(HashMap<String, String> fields, MDJallaTorHolidayAPI.MDAPICallBack callBack) {
        // Logs the request fields and hands them, with the callback, to the design-preview request
        // of MDJallaTorHolidayAPI.
        Log.i("EnvelopeFrameView", "fields: " + fields.toString());
        MDJallaTorHolidayAPI.getInstance().requestDesignPreview(fields, callBack);
    }

    public MDHolidayCardAddressDesignTemplate getTemplate() {
        return template;
    }

    /**
     * Callbacks for image loads and text renders. Start and completion can each fire more than
     * once per loadBackground, because every image request reports on its own. onSlotRendered has
     * an empty default, so implementers may skip it.
     */
    public interface PageLoadingListener {
        void onLoadStarted();

        void onLoadFailed();

        void onLoadComplete();

        default void onSlotRendered(MDHolidayCardAddressDesignTextSlot slot) {

        }
    }
}
