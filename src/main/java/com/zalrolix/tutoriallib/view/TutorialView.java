/*
 * Builds a full-window tutorial overlay on top of an activity from a JSON asset. showTutorial
 * parses the asset into a TutorialConfig and passes the device's items to layoutItems, which fills
 * an overlay FrameLayout and attaches it to the decor view. Absolute items are placed from screen
 * fractions, and fixed items copy the bounds of a live view. Relative items sit next to an anchor
 * that one of those two produced. The maps viewsById, fixedParams and itemParams carry anchor data
 * from the first placement pass to the relative pass. Lifting a finger ends the tutorial through
 * reset.
 */
package com.zalrolix.tutoriallib.view;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.tutoriallib.config.TutorialConfig;
import com.zalrolix.tutoriallib.config.TutorialConfig.TutorialItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class TutorialView {
    private static final String TAG = "TutorialView";
    /**
     * Space kept free on each side of the screen when an item is too big; computeScale subtracts
     * it twice.
     */
    private static final int MARGIN = 60;
    /**
     * Rectangles punched out of the overlay on each draw. layoutItems refills them and the
     * overlay's onDraw reads them.
     */
    public final ArrayList clearRects = new ArrayList();
    public Activity activity;
    /**
     * Maps a view id name to the params of the overlay view created for it, so relative items can
     * anchor to absolute items as well.
     */
    public final HashMap itemParams = new HashMap();
    public FrameLayout overlay = null;
    public Paint clearPaint;
    /**
     * viewsById holds live activity views found by fixedLayoutParams, relativeItems groups
     * relative items by anchor id name, and fixedParams holds the bounds copied from those live
     * views.
     */
    public HashMap viewsById;
    public HashMap relativeItems;
    public HashMap fixedParams;


    public TutorialView(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The gravity keyword picks which margins apply. right uses top and right, center_horizontal
     * uses only top, center uses none, bottom uses left and bottom, and anything else anchors
     * top-left. On a 1080x1920 screen, gravity right with top 0.1 and right 0.05 gives margins of
     * 192 and 54. A null gravity makes the string switch throw NullPointerException.
     */
    public final FrameLayout.LayoutParams absoluteLayoutParams(TutorialItem item) {
        float scale = computeScale(item);
        int height = (int) ((float) this.scaleHeight(item.getHeight()) * scale);
        int width = (int) ((float) this.scaleWidth(item.getWidth()) * scale);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

        switch (item.getGravity()) {
            case "right":
                params.gravity = Gravity.RIGHT;
                params.setMargins(0, this.scaleHeight(item.getTopMargin()), this.scaleWidth(item.getRightMargin()), 0);
                return params;
            case "center_horizontal":
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
            case "center":
                params.gravity = Gravity.CENTER;
                return params;
            case "bottom":
                params.gravity = Gravity.BOTTOM;
                params.setMargins(this.scaleWidth(item.getLeftMargin()), 0, 0, this.scaleHeight(item.getBottomMargin()));
                return params;
            default:
                params.gravity = Gravity.LEFT;
                params.setMargins(this.scaleWidth(item.getLeftMargin()), this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
        }
    }

    /**
     * Returns one factor for both axes, so the item keeps its aspect ratio. The factor is below 1
     * only when an axis exceeds the screen minus twice MARGIN. On a 1080x1920 screen, width 0.9
     * gives 972 px, which is over 960, so the width factor is 960/972, about 0.988. Height 0.3
     * gives 576 px, under 1800, so that factor stays 1. The minimum, 0.988, is returned.
     */
    public final float computeScale(TutorialItem item) {
        float screenWidth = DeviceUtil.getScreenWidth(activity);
        float screenHeight = DeviceUtil.getScreenHeight(activity);

        float scaleWidth = 1.0F;
        if ((float) this.scaleWidth(item.getWidth()) > screenWidth - 120) {
            scaleWidth = (screenWidth - MARGIN * 2) / (float) this.scaleWidth(item.getWidth());
        }

        float scaleHeight = 1.0F;
        if ((float) this.scaleHeight(item.getHeight()) > screenHeight - 120) {
            scaleHeight = (screenHeight - MARGIN * 2) / (float) this.scaleHeight(item.getHeight());
        }

        return Math.min(scaleWidth, scaleHeight);
    }

    /**
     * Finds the activity view whose id resource is named by viewId and copies its size from
     * getDrawingRect and its window position from getGlobalVisibleRect. These line up because the
     * overlay fills the decor view, so the overlay item covers the real view. Returns null when no
     * view is found, and layoutItems then skips the item.
     */
    public final FrameLayout.LayoutParams fixedLayoutParams(TutorialItem item) {
        int id = activity.getResources()
                .getIdentifier(item.getViewId(), "id", activity.getApplicationInfo().packageName);

        View view = activity.findViewById(id);
        if (view != null) {
            this.viewsById.put(item.getViewId(), view);
            Rect rect = new Rect();
            view.getDrawingRect(rect);
            Rect visRect = new Rect();
            view.getGlobalVisibleRect(visRect);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
            params.setMargins(visRect.left, visRect.top, 0, 0);
            this.fixedParams.put(item.getViewId(), params);
            return params;
        } else {
            return null;
        }
    }

    /**
     * Converts a fraction of the screen height into pixels and truncates the result; 0.25 on a
     * 1920-pixel screen gives 480.
     */
    public final int scaleHeight(Float height) {
        int sh = this.activity != null ? DeviceUtil.getScreenHeight(this.activity) : -1;
        return (int) (height * sh);
    }

    public final int scaleWidth(Float width) {
        int sw = activity != null ? DeviceUtil.getScreenWidth(activity) : -1;
        return (int) (width * sw);
    }

    /**
     * Places an item against an anchor, using the anchor's left and top margins and its size. The
     * two parent_center cases center the item horizontally in the overlay. Every other case uses
     * left gravity with top-left margins. top puts the item above the anchor, bottom below it and
     * right after it. left, or any unknown keyword, puts it before the anchor.
     */
    public final FrameLayout.LayoutParams relativeLayoutParams(TutorialItem item, FrameLayout.LayoutParams original) {
        float scale = computeScale(item);
        int height = (int) ((float) this.scaleHeight(item.getHeight()) * scale);
        int width = (int) ((float) this.scaleWidth(item.getWidth()) * scale);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = Gravity.LEFT;

        // Parent Layout params
        int margin_left = original.leftMargin;
        int margin_top = original.topMargin;
        int parent_width = original.width;
        int parent_height = original.height;

        switch (item.getGravity()) {
            case "right":
                params.setMargins(margin_left + parent_width + this.scaleWidth(item.getLeftMargin()), margin_top + this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
            case "left":
                params.setMargins(margin_left - params.width + this.scaleWidth(item.getRightMargin()), margin_top + this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
            case "inside_center":
                // Clamping keeps the item inside the anchor; the vertical margin then centers it
                // within the anchor's height.
                params.width = Math.min(parent_width, params.width);
                params.height = Math.min(parent_height, params.height);
                margin_left = margin_left - (params.width - parent_width) / 2;
                params.setMargins(margin_left + this.scaleWidth(item.getLeftMargin()), (int) ((float) margin_top + (float) (original.height - params.height) / 2.0F + this.scaleHeight(item.getTopMargin())), 0, 0);
                return params;
            case "bottom_center":
                // Shifts left by half the width difference so the centers line up. An anchor at
                // left 100 and 300 wide with a 200-wide item gives 100 - (200 - 300) / 2 = 150.
                margin_left = margin_left - (params.width - parent_width) / 2;
                params.setMargins(margin_left + this.scaleWidth(item.getLeftMargin()), margin_top + parent_height + this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
            case "bottom_parent_center":
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, margin_top + parent_height + this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
            case "top":
                // Subtracting the item's own height puts its bottom edge at the anchor's top, with
                // bottom_margin as an extra gap.
                params.setMargins(margin_left + this.scaleWidth(item.getLeftMargin()), margin_top - params.height - this.scaleHeight(item.getBottomMargin()), 0, 0);
                return params;
            case "top_center":
                margin_left = margin_left - (params.width - parent_width) / 2;
                params.setMargins(margin_left + this.scaleWidth(item.getLeftMargin()), margin_top - params.height - this.scaleHeight(item.getBottomMargin()), 0, 0);
                return params;
            case "top_parent_center":
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.setMargins(0, margin_top - params.height - this.scaleHeight(item.getBottomMargin()), 0, 0);
                return params;
            case "bottom":
                params.setMargins(margin_left + this.scaleWidth(item.getLeftMargin()), margin_top + parent_height + this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
            default:
                params.setMargins(margin_left - params.width + this.scaleWidth(item.getRightMargin()), margin_top + this.scaleHeight(item.getTopMargin()), 0, 0);
                return params;
        }
    }

    /**
     * Runs when a finger lifts on the overlay. The overlay field is cleared only if the overlay
     * had a parent. Afterwards activity is null, so a later showTutorial on this instance fails,
     * and its catch logs the failure.
     */
    public final void reset() {
        if (this.viewsById != null) {
            this.viewsById.clear();
            this.viewsById = null;
        }

        if (this.overlay != null && this.overlay.getParent() != null) {
            ((ViewGroup) (this.overlay.getParent())).removeView(this.overlay);
            this.overlay = null;
        }

        this.activity = null;
    }

    /**
     * Reads tutorial/<name>.json from the application's assets and decodes it as UTF-8. An
     * IOException, including one for a missing asset, propagates to the caller.
     */
    public final String readTutorialJson(String name) throws IOException {
        AssetManager asMag = activity.getApplication().getAssets();
        String assetName = "tutorial" + File.separator + name + ".json";

        try (InputStream in = asMag.open(assetName)) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return EncodingUtils.getString(buffer, "UTF-8");
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Any failure here, whether a missing asset, bad JSON or a null item list, is only logged
     * through LoggerUtil.
     */
    public final void showTutorial(String name) {
        try {
            if (this.overlay != null) {
                this.overlay.removeAllViews();
            }

            String json = this.readTutorialJson(name);
            Gson gson = new Gson();
            TutorialConfig config = gson.fromJson(json, TutorialConfig.class);
            ArrayList items = config.getItemsForDevice();
            this.layoutItems(items);
        } catch (Exception e) {
            LoggerUtil.logException(TAG, e);
        }

    }

    /**
     * A view_type of SwitchCompat yields a checked switch; any other value, empty or absent,
     * yields an ImageView showing the drawable resId. In both cases the params are stored in
     * itemParams under the item's view id, when it has one, so relative items can anchor to the
     * new view.
     */
    public final void addItemView(int resId, FrameLayout.LayoutParams params, TutorialItem item) {
        String scaleTypeName = item.getScaleType();
        ScaleType scaleType;

        if (scaleTypeName != null) {
            switch (scaleTypeName) {
                case "center_inside":
                    scaleType = ScaleType.CENTER_INSIDE;
                    break;
                default:
                    scaleType = ScaleType.FIT_CENTER;
            }
        } else {
            scaleType = ScaleType.FIT_CENTER;
        }

        String viewType;

        if (TextUtils.isEmpty(item.getViewType())) {
            viewType = "";
        } else {
            viewType = item.getViewType();
        }

        // Null unless fixedLayoutParams found a live view for this id during the current pass.
        View view = (View) this.viewsById.get(item.getViewId());

        switch (viewType) {
            case "SwitchCompat":
                SwitchCompat switchCompat = new SwitchCompat(activity, null);
                if (view != null) {
                    if (view instanceof SwitchCompat) {
                        SwitchCompat swith = (SwitchCompat) view;
                        switchCompat.setText(swith.getText());
                        switchCompat.setTextColor(-1);
                        switchCompat.setThumbDrawable(swith.getThumbDrawable());
                        switchCompat.setBackground(view.getBackground());
                    }
                }
                switchCompat.setChecked(true);

                this.overlay.addView((View) switchCompat, params);
                if (!TextUtils.isEmpty((CharSequence) item.getViewId())) {
                    this.itemParams.put(item.getViewId(), params);
                }
                break;
            default:
                ImageView iv = new ImageView(this.activity);
                // getIdentifier returns 0 when no drawable has the name, so the ImageView then has
                // no image.
                if (resId != 0) {
                    iv.setImageResource(resId);
                }

                iv.setScaleType(scaleType);
                iv.setTag(resId);
                this.overlay.addView((View) iv, params);
                if (!TextUtils.isEmpty((CharSequence) item.getViewId())) {
                    this.itemParams.put(item.getViewId(), params);
                }
        }

    }

    /**
     * Creates the overlay once, or empties the existing one, and then works in passes: group
     * relative items, place absolute and fixed items, collect clip rects, place relative items and
     * attach the overlay. An exception stops the remaining items and is logged, but the overlay is
     * still shown with whatever was added.
     */
    public final void layoutItems(ArrayList items) {
        ArrayList rects = this.clearRects;
        int index;
        if (this.overlay == null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.clearPaint = paint;
            this.overlay = (FrameLayout) (new FrameLayout(this.activity) {

                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    // Taking every touch stops the children and the activity below from receiving
                    // it, so the whole overlay is one tap target.
                    return true;
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    super.onDraw(canvas);
                    // Punch the clip rects out of the overlay
                    clearRects.forEach(rect -> {
                        clearPaint.setXfermode(null);
                        // CLEAR makes the pixels under each rect transparent, so the activity
                        // shows through the overlay.
                        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawRect((Rect) rect, clearPaint);
                    });
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // The tutorial closes when the finger lifts.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        TutorialView.this.reset();
                    }
                    return true;
                }
            });
            // Tutorial Root layout
            this.overlay.setId(R.id.tutorial_root_layout);
        } else {
            this.overlay.removeAllViews();
        }

        try {
            if (this.relativeItems == null) {
                this.relativeItems = new HashMap();
            }

            if (this.fixedParams == null) {
                this.fixedParams = new HashMap();
            }

            if (this.viewsById == null) {
                this.viewsById = new HashMap();
            }

            // Grouping starts empty on each call; viewsById is cleared just before the placement
            // pass so that views from an earlier call are not reused.
            this.relativeItems.clear();
            this.fixedParams.clear();

            for (index = 0; index < items.size(); ++index) {
                TutorialItem item = (TutorialItem) items.get(index);
                // This pass only creates an empty list per distinct anchor id, so the next pass
                // can add to that list without a null check.
                if (TextUtils.equals((CharSequence) "relative", (CharSequence) item.getType()) && this.relativeItems.get(item.getRelativeViewId()) == null) {
                    ArrayList relativeList = new ArrayList();
                    relativeItems.put(item.getRelativeViewId(), relativeList);
                }
            }

            // Collect relative items per anchor view
            for (int itemIndex = 0; itemIndex < items.size(); ++itemIndex) {
                TutorialItem item = (TutorialItem) items.get(itemIndex);
                if (TextUtils.equals((CharSequence) "relative", (CharSequence) item.getType())) {
                    ((List) this.relativeItems.get(item.getRelativeViewId())).add(item);
                }
            }

            // Add absolute and fixed views
            viewsById.clear();
            for (index = 0; index < items.size(); ++index) {
                TutorialItem item = (TutorialItem) items.get(index);
                Object layoutParams = null;
                // Relative, clip_rect and any other type get no params here, so the null check
                // below skips them.
                if (TextUtils.equals((CharSequence) "absolute", (CharSequence) item.getType())) {
                    layoutParams = absoluteLayoutParams(item);
                } else if (TextUtils.equals((CharSequence) "fixed", (CharSequence) item.getType())) {
                    layoutParams = fixedLayoutParams(item);
                }

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                if (params != null) {
                    int resId = activity.getResources().getIdentifier(item.getResId(), "drawable", activity.getApplicationInfo().packageName);
                    addItemView(resId, params, item);
                }
            }

            rects.clear();
            items.stream().filter(item -> TextUtils.equals("clip_rect", ((TutorialItem) item).getType())).forEach(item -> {
                Rect rect = ((TutorialItem) item).getClipRect();
                rects.add(rect);
            });
            if (!rects.isEmpty()) {
                // A software layer is set only when there is something to clear. The overlay then
                // draws into its own bitmap, so CLEAR erases only overlay pixels.
                overlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            Iterator entryIterator = this.relativeItems.entrySet().iterator();

            while (entryIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) entryIterator.next();
                Iterator itemIterator = ((List) entry.getValue()).iterator();

                while (itemIterator.hasNext()) {
                    TutorialItem relativeItem = (TutorialItem) itemIterator.next();
                    // fixedParams is checked first, so a live view's bounds take precedence over
                    // an overlay view with the same id. A relative item whose anchor is in neither
                    // map is dropped.
                    FrameLayout.LayoutParams anchorParams = (FrameLayout.LayoutParams) fixedParams.get(entry.getKey());
                    if (anchorParams == null) {
                        anchorParams = (FrameLayout.LayoutParams) itemParams.get(entry.getKey());
                    }

                    if (anchorParams != null) {
                        anchorParams = relativeLayoutParams(relativeItem, anchorParams);
                        int resId = this.activity.getResources().getIdentifier(relativeItem.getResId(), "drawable", this.activity.getApplicationInfo().packageName);
                        this.addItemView(resId, anchorParams, relativeItem);
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "showTutorial: " + e);
        }

        // Setting a background also makes the FrameLayout draw itself, so onDraw runs and the clip
        // rects are cleared.
        this.overlay.setBackgroundColor(this.activity.getResources().getColor(R.color.background_tutorial, (Resources.Theme) null));
        this.overlay.setVisibility(View.VISIBLE);
        // The overlay covers the whole decor view.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The first show adds the overlay to the decor view. A repeat call on an attached overlay
        // only updates its params and raises it above its siblings.
        if (this.overlay.getParent() == null) {
            ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
            this.overlay.setLayoutParams((ViewGroup.LayoutParams) rootParams);
            decorView.addView((View) this.overlay);
        } else {
            this.overlay.setLayoutParams((ViewGroup.LayoutParams) rootParams);
            this.overlay.bringToFront();
        }

    }
}
