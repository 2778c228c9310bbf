/*
 * Shows a horizontally scrolling strip of promotional banners whose list comes from an A/B test
 * JSON object, and builds it the first time the view is made visible with banner data available.
 * The adapter reports ten thousand items per banner and maps every adapter position back to a
 * banner by modulo, and recenterSlider jumps to the middle of that range so the strip can be
 * scrolled either way. Banner clicks are routed by each entry's "name" and "link" to photo
 * selection, an external browser or the hosting HomeCombineFragment. Views and clicks are reported
 * both to AnalyticsTracker and to the trackEvents endpoint. The banners field is the shared state:
 * setVisibility fills it, and getSliderName, bindBannerLocation and the adapter's click handling
 * read it.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.y_2;

import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.home.view.ScaleWidthAndClipTopImageView;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.zalrolix.fpie.R;
import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.changelayout.WithoutViewPagerCirclePageIndicator;

import ea.AnalyticsTracker;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rh.ImageLoader;

import ua.TrackEventCallback;

import xb.RequestHelper;

public class HomeNewUI extends FrameLayout {
    public static final int ZERO_INDEX = 0;
    public WithoutViewPagerCirclePageIndicator pageIndicator;
    /**
     * Banner entries from the experiment's "sliderBanners", null until setVisibility finds them;
     * every direct indexed read assumes a real banner index from 0 to length minus one.
     */
    public JSONArray banners;
    /**
     * Stays null until setup succeeds, which is how setVisibility tells whether it still has to
     * build the slider.
     */
    public BannerAdapter adapter;
    public int selectedIndex = -1;
    /**
     * 25 dp in pixels, used both to narrow each item (screen width minus twice this) and as the
     * scroll offset that insets the current banner; at 3 px per dp that is 75 px, giving 930 px
     * items on a 1080 px screen.
     */
    public final int sideMarginPx = cc.DeviceTypes.dp2px(25);
    public RecyclerView recyclerView;

    public HomeNewUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.primary_color));

        // Inflated without a parent, so layout_ attributes on the layout's root are ignored and
        // the child gets FrameLayout's default match_parent params from addView.
        addView(LayoutInflater.from(context).inflate(R.layout.view_home_new_ui, null));
        recyclerView = findViewById(R.id.recyclerView1);
        pageIndicator = this.findViewById(R.id.pageIndicator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        y_2 snapHelper = new y_2();
        snapHelper.a(recyclerView);

        recyclerView.addOnScrollListener(new SliderScrollListener(this));
    }

    // Moves the slider to the middle of the looping item range, on the first banner.
    public final void recenterSlider() {
        // The indicator goes back to the first dot before the early returns, so it resets even
        // when no scroll happens.
        pageIndicator.setCurrentItem(0);
        if (banners == null || banners.length() == 0) {
            return;
        }
        if (recyclerView.getLayoutManager() == null || recyclerView.getAdapter() == null) {
            return;
        }
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (lm != null) {
            // findFirstCompletelyVisibleItemPosition gives -1 when no item is fully visible; -1 %
            // n is -1 in Java, so that case falls through to the scroll.
            int firstIndex = lm.findFirstCompletelyVisibleItemPosition();
            // Skips the jump when the first fully visible item is already a first-banner position
            // other than 0, such as 15000 or 3 with three banners; position 0 is excluded because
            // it is the very start of the range, with nothing to scroll back to.
            if (firstIndex != ZERO_INDEX && firstIndex % banners.length() == ZERO_INDEX) {
                return;
            }
            // Half of getItemCount and a multiple of the banner count, so it lands on banner 0:
            // three banners give 30000 items and a start of 15000.
            int startIndex = banners.length() * 5000;
            lm.scrollToPositionWithOffset(startIndex, sideMarginPx);
        }
    }

    /**
     * Reports the banner at the given real index as viewed, to AnalyticsTracker and as an
     * "enter_screen" event whose response SliderTrackCallback ignores.
     */
    public final void trackSliderViewed(int position) {
        String sliderName = getSliderName(position);
        AnalyticsTracker.sendHomeScreenSliderViewed(sliderName);

        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "enter_screen");
        params.put("screen_id", "home_slider");
        params.put("sliderPage", sliderName);

        FPApiStores service = RequestHelper.getService(FPApiStores.class);
        RequestHelper.request(service.trackEvents(params), new SliderTrackCallback());
    }

    /**
     * Serves banner pages over the virtual position range and is the one click listener for every
     * holder's image and app button; both rely on the tags set in onBindViewHolder.
     */
    public final class BannerAdapter extends RecyclerView.Adapter implements OnClickListener {
        public final JSONArray banners;

        public BannerAdapter(JSONArray banners) {
            this.banners = banners;
        }

        public final class BannerViewHolder extends RecyclerView.ViewHolder {
            public final ScaleWidthAndClipTopImageView bannerImage;
            public final View appButton;

            public BannerViewHolder(View itemView) {
                super(itemView);
                bannerImage = itemView.findViewById(R.id.imageView);
                appButton = itemView.findViewById(R.id.btn_app);
            }
        }

        // Large item count so the slider can loop in both directions.
        @Override
        public int getItemCount() {
            // Three banners give 30000 positions; an empty array gives 0, so nothing is shown.
            return banners.length() * 5000 * 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_new_ui, parent, false);
            view.getLayoutParams().width = cc.DeviceTypes.getScreenWidth(parent.getContext()) - sideMarginPx * 2;
            BannerViewHolder viewHolder = new BannerViewHolder(view);
            viewHolder.appButton.setOnClickListener(this);
            viewHolder.bannerImage.setOnClickListener(this);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            BannerViewHolder holder = (BannerViewHolder) viewHolder;
            // The virtual position is reduced modulo the banner count, so with three banners
            // position 15004 shows banner 1.
            JSONObject bannerData = (JSONObject) banners.opt(position % banners.length());
            JSONObject bannerObj = bannerData.optJSONObject("banner");
            if (bannerObj != null) {
                holder.bannerImage.setClipBottom(isClipBottom(bannerObj));
                bindBannerImage(holder.bannerImage, bannerObj);
            }
            // Tags store the real banner index, not the adapter position, so onClick and
            // getSliderName can index banners directly.
            holder.appButton.setTag(position % banners.length());
            holder.bannerImage.setTag(position % banners.length());
        }

        @Override
        public void onClick(View v) {
            // Reads back the real banner index stored as the tag in onBindViewHolder.
            int position = (int) v.getTag();
            // The banner image acts only for the entry named "fp", tracking the click before
            // opening photo selection, which needs the view's context to be an Activity; other
            // images ignore clicks.
            if (v instanceof ImageView) {
                String name = getSliderName(position);
                if ("fp".equals(name)) {
                    trackSliderClick(HomeNewUI.this, position);
                    HomeBaseFragment.startSelectPhoto((Activity) v.getContext());
                }
            } else {
                // Any other clicked view is the app button: its entry's "link" is read, and a
                // JSONException is logged and leaves the link unset.
                JSONObject bannerData = null;
                try {
                    bannerData = (JSONObject) HomeNewUI.this.banners.get(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = null;
                if (bannerData != null) {
                    url = bannerData.optString("link");
                }
                // A non-empty link opens in an external browser only when it starts with "http",
                // after the click is tracked; a non-empty link without that prefix does nothing.
                if (url != null && !TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        trackSliderClick(HomeNewUI.this, position);
                        la.BrowserHelper.openOutBrowser(v.getContext(), url);
                    }
                } else {
                    // Without a link, an "fp" entry is handed to the fragment instead; this path
                    // sends no click event of its own.
                    String name = getSliderName(position);
                    if ("fp".equals(name)) {
                        // FragmentManager.findFragment throws when the view is not inside a
                        // fragment, and the cast needs that fragment to be a HomeCombineFragment.
                        HomeCombineFragment fragment = (HomeCombineFragment) FragmentManager.findFragment(HomeNewUI.this);
                        fragment.onFpSliderClick();
                    }
                }
            }
        }
    }

    /**
     * Sends the same pair of reports as trackSliderViewed, but as a "click_home_slider" event
     * answered through TrackEventCallback; position must be a real banner index.
     */
    public static void trackSliderClick(HomeNewUI homeNewUI, int position) {
        String sliderName = homeNewUI.getSliderName(position);
        AnalyticsTracker.sendHomeScreenSliderClick(sliderName);

        HashMap<String, Object> params = new HashMap<>();
        params.put("event", "click_home_slider");
        params.put("screen_id", "home_slider");
        params.put("sliderPage", sliderName);

        FPApiStores service = RequestHelper.getService(FPApiStores.class);
        RequestHelper.request(service.trackEvents(params), new TrackEventCallback());
    }

    // Hands the banner's clickable area (four values from "location") to the app button.
    public static void bindBannerLocation(HomeNewUI homeNewUI, int position, View itemView) {
        // Expects itemView to contain the same btn_app and imageView ids that a BannerViewHolder
        // uses.
        View appButton = itemView.findViewById(R.id.btn_app);
        ScaleWidthAndClipTopImageView imageView = itemView.findViewById(R.id.imageView);
        JSONArray banners = homeNewUI.banners;
        // Any position works here because it is reduced modulo the banner count, unlike in
        // getSliderName.
        JSONObject bannerObj = ((JSONObject) banners.opt(position % banners.length())).optJSONObject("banner");
        if (bannerObj != null) {
            JSONArray locationArray = getTargetBanner(bannerObj).optJSONArray("location");
            // Only exactly four entries are used; each is parsed from its string form, so a
            // non-numeric entry throws NumberFormatException out of this method.
            if (locationArray != null && locationArray.length() == 4) {
                float[] location = new float[locationArray.length()];
                for (int i = 0; i < location.length; i++) {
                    location[i] = Float.parseFloat(locationArray.optString(i));
                }
                com.google.android.material.bottomsheet.a_2 clickRectCallback =
                        new com.google.android.material.bottomsheet.a_2(appButton, 4);
                imageView.clickRectCallback = clickRectCallback;
                imageView.clickLocation = location;
                // When the image view already has nonzero image dimensions, the rectangle from
                // getClickRec is passed on at once and the stored callback is cleared; otherwise
                // the callback and location stay on the view.
                if (imageView.imageWidth != 0.0F && imageView.imageHeight != 0.0F) {
                    clickRectCallback.b(imageView.getClickRec());
                    imageView.clickRectCallback = null;
                }
            }
        }
    }

    /**
     * Reads clip_direction only from the "android_phoneDefault" variant, whatever the device type,
     * and is true only for the exact value "bottom"; a missing variant means no bottom clipping.
     */
    private static boolean isClipBottom(JSONObject bannerObj) {
        JSONObject phoneDefault = bannerObj.optJSONObject("android_phoneDefault");
        if (phoneDefault != null) {
            return "bottom".equals(phoneDefault.optString("clip_direction"));
        }
        return false;
    }

    // Device layout type: 0 is a 3x4 pad, 2 a 1x2 phone, anything else the default phone.
    public static JSONObject getTargetBanner(JSONObject bannerObj) {
        // Putting the default label first does not change matching, so 2 and 0 still reach their
        // own cases; optJSONObject returns null when the chosen variant is absent.
        switch (com.braintreepayments.api.a_2.c()) {
            default:
                return bannerObj.optJSONObject("android_phoneDefault");
            case 2:
                return bannerObj.optJSONObject("android_phone1x2");
            case 0:
                return bannerObj.optJSONObject("android_pad3x4");
        }
    }

    // Uses a bundled copy of known slider images when there is one, else loads the url.
    private void bindBannerImage(ScaleWidthAndClipTopImageView view, JSONObject bannerObj) {
        JSONObject targetBanner = getTargetBanner(bannerObj);
        String url = targetBanner.optString("url");
        if (!TextUtils.isEmpty(url)) {
            // Only the file name after the last path separator is matched, so the same image
            // served from a different path still maps to the bundled asset.
            String name = FilenameUtils.getName(url);
            Drawable drawable = null;
            String assetPath = null;
            if (name != null) {
                // The US table is checked first; outside both regions assetPath stays null and the
                // url is always loaded.
                if (rb.RegionUtils.isUS()) {
                    switch (name) {
                        case "15-promo_overlay-home_slider_pb_android_pad3x4.jpg":
                            assetPath = "homeNewUI_us/pb_pad.jpg";
                            break;
                        case "15-promo_overlay-home_slider_fg_android_pad3x4.jpg":
                            assetPath = "homeNewUI_us/fg_pad.jpg";
                            break;
                        case "15-promo_overlay-home_slider_fp_android_phone1x2.jpg":
                            assetPath = "homeNewUI_us/fp_1x2.jpg";
                            break;
                        case "15-promo_overlay-home_slider_pt_android_phone1x2.jpg":
                            assetPath = "homeNewUI_us/pt_1x2.jpg";
                            break;
                        case "15-promo_overlay-home_slider_fp_android_pad3x4.jpg":
                            assetPath = "homeNewUI_us/fp_pad.jpg";
                            break;
                        case "15-promo_overlay-home_slider_pt_android_pad3x4.jpg":
                            assetPath = "homeNewUI_us/pt_pad.jpg";
                            break;
                        case "15-promo_overlay-home_slider_fg_android_phone1x2.jpg":
                            assetPath = "homeNewUI_us/fh_1x2.jpg";
                            break;
                        case "15-promo_overlay-home_slider_fg_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_us/fg_default.jpg";
                            break;
                        case "15-promo_overlay-home_slider_fp_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_us/fp_default.jpg";
                            break;
                        case "15-promo_overlay-home_slider_pb_android_phone1x2.jpg":
                            assetPath = "homeNewUI_us/pb_1x2.jpg";
                            break;
                        case "15-promo_overlay-home_slider_pb_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_us/pb_default.jpg";
                            break;
                        case "15-promo_overlay-home_slider_pt_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_us/pt_default.jpg";
                            break;
                        default:
                            assetPath = null;
                            break;
                    }
                } else if (rb.RegionUtils.isUK()) {
                    switch (name) {
                        case "12-promo_overlay-home_slider_pb_android_pad3x4.jpg":
                            assetPath = "homeNewUI_uk/pb_pad.jpg";
                            break;
                        case "12-promo_overlay-home_slider_fp_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_uk/fp_default.jpg";
                            break;
                        case "12-promo_overlay-home_slider_pb_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_uk/pb_default.jpg";
                            break;
                        case "12-promo_overlay-home_slider_fp_android_pad3x4.jpg":
                            assetPath = "homeNewUI_uk/fp_pad.jpg";
                            break;
                        case "12-promo_overlay-home_slider_pt_android_pad3x4.jpg":
                            assetPath = "homeNewUI_uk/pt_pad.jpg";
                            break;
                        case "12-promo_overlay-home_slider_pt_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_uk/pt_default.jpg";
                            break;
                        case "12-promo_overlay-home_slider_fp_android_phone1x2.jpg":
                            assetPath = "homeNewUI_uk/fp_1x2.jpg";
                            break;
                        case "12-promo_overlay-home_slider_pt_android_phone1x2.jpg":
                            assetPath = "homeNewUI_uk/pt_1x2.jpg";
                            break;
                        case "12-promo_overlay-home_slider_fc_android_pad3x4.jpg":
                            assetPath = "homeNewUI_uk/fc_pad.jpg";
                            break;
                        case "12-promo_overlay-home_slider_fc_android_phone1x2.jpg":
                            assetPath = "homeNewUI_uk/fc_1x2.jpg";
                            break;
                        case "12-promo_overlay-home_slider_pb_android_phone1x2.jpg":
                            assetPath = "homeNewUI_uk/pb_1x2.jpg";
                            break;
                        case "12-promo_overlay-home_slider_fc_android_phoneDefault.jpg":
                            assetPath = "homeNewUI_uk/fc_default.jpg";
                            break;
                        default:
                            assetPath = null;
                            break;
                    }
                }
            }
            // A missing asset throws IOException, which is logged and leaves drawable null.
            if (!TextUtils.isEmpty(assetPath)) {
                try (InputStream in = getContext().getAssets().open(assetPath)) {
                    drawable = Drawable.createFromStream(in, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Drawable.createFromStream can also return null, so both failures fall back to
            // loading the url.
            if (drawable != null) {
                view.setImageDrawable(drawable);
            } else {
                ImageLoader.getInstance().loadImage(view, url);
            }
        }
    }

    /**
     * position must be a real banner index; an out-of-range index throws JSONException, which is
     * logged and yields null, and a missing "name" yields an empty string from optString.
     */
    public final String getSliderName(int position) {
        String sliderName = null;
        try {
            JSONObject bannerData = (JSONObject) banners.get(position);
            sliderName = bannerData.optString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sliderName;
    }

    @Override
    public void setVisibility(int visibility) {
        // Setup is tried on each VISIBLE call until an adapter exists, so a missing experiment or
        // banner list is retried the next time.
        if (visibility == View.VISIBLE && adapter == null) {
            JSONObject testObj = FPABTestRepository.getAbTestJsonObject();
            // The new-customer experiment takes precedence; the returning-customer one is used
            // only when the first is absent.
            JSONObject homeObj = testObj.optJSONObject("home_UI_design_new_customer_experiment");
            if (homeObj == null) {
                homeObj = testObj.optJSONObject("home_UI_design_returning_customer_experiment");
            }
            if (homeObj != null) {
                banners = homeObj.optJSONArray("sliderBanners");
                if (banners != null) {
                    pageIndicator.setCount(banners.length());
                    adapter = new BannerAdapter(banners);
                    recyclerView.setAdapter(adapter);

                    // The first banner is reported as viewed as soon as the adapter is set.
                    trackSliderViewed(0);
                    // Recentering waits for a layout pass, since before it the layout manager has
                    // no laid-out items to report or position.
                    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            recenterSlider();
                            // The second call, 300 ms later, scrolls again only if the first did
                            // not already leave banner 0 fully visible at a nonzero position,
                            // because recenterSlider returns early in that case.
                            recyclerView.postDelayed(() -> {
                                recenterSlider();
                            }, 300);
                            // The listener removes itself, so later layout passes do not recenter.
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                }
            }
        }
        // The visibility itself is applied in every case, after any setup.
        super.setVisibility(visibility);
    }
}
