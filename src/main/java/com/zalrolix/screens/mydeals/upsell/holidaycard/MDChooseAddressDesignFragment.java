/*
 * Shows a sideways-scrolling gallery of returning-address envelope designs for the holiday card
 * flow, with an optional banner above it, and opens the address editor for the design the user
 * picks. onCreateView loads the template ids, inflates the layout and starts loading the banner.
 * setupPager runs once the banner image or JSON request finishes, or at once when there is no
 * banner URL. The adapter makes the gallery look endless by reporting a huge count and wrapping
 * positions onto the template list, and caches one page view per template. The chosen template is
 * tracked in currentPosition and stored in the cart singleton, and pageWidth sets the square size
 * of each envelope preview.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardPriceTable;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.EnvelopeFrameView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardAddressDesignTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.utils.ClarityUtil;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.OverlayDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the gallery state shared between the page builders, the layout listeners and the click
 * handlers, so its fields are written from several callbacks after onCreateView returns.
 */
public class MDChooseAddressDesignFragment extends MDBaseHolidayCardFragment {
    public ImageView bannerImage;
    public FrameLayout bannerContainer;
    public LiveBannerView liveBanner;

    public TextView noThanksText;
    public Button makeEnvelopeButton;

    /**
     * Gallery whose items come from ImagePagerAdapter, and the adapter currently attached to it.
     */
    public Gallery pager;
    public ImagePagerAdapter adapter;
    /**
     * Side length in pixels of each square envelope preview; zero or less means it has not been
     * worked out yet, which setupPager and the global layout listener check.
     */
    public int pageWidth = 0;
    /**
     * Index into arrTemplateID of the selected design; the gallery's item id is already wrapped to
     * this range, so the two can be compared directly.
     */
    public int currentPosition = 0;

    /**
     * Template id strings in display order, rebuilt by loadTemplateIds; getCurrentTemplateId casts
     * its entries to String.
     */
    public ArrayList arrTemplateID = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The trace calls bracket the superclass call so the timing covers only the base class
        // work.
        this.startOnCreateTrace();
        super.onCreate(savedInstanceState);
        this.stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.startOnCreateViewTrace(savedInstanceState);
        // Asks for menu callbacks so the action bar home arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        // Resetting the width makes setupPager compute it again for the current screen when the
        // view is rebuilt.
        pageWidth = 0;
        // Fills arrTemplateID before any view exists; setupPager loads it again when the pager is
        // built.
        loadTemplateIds();

        containerView = inflater.inflate(R.layout.md_fragment_holidaycard_select_address_design, container, false);
        bannerImage = (ImageView)containerView.findViewById(R.id.ImageView_banner);
        bannerContainer = containerView.findViewById(R.id.FrameLayout_banner_container);

        noThanksText = containerView.findViewById(R.id.txt_nothanks);
        makeEnvelopeButton = (Button) containerView.findViewById(R.id.button_make_envelope);

        RelativeLayout carouselContainer = (RelativeLayout) containerView.findViewById(R.id.container_pager);
        pager = (Gallery) containerView.findViewById(R.id.pager);
        String bannerUrl = MDHolidayCardPriceTable.getHCRABannerUrl();
        // The price table URL is adjusted for this platform by swapping the "ios" text for
        // "android".
        bannerUrl = bannerUrl.replace("ios", "android");
        if (!TextUtils.isEmpty(bannerUrl)) {
            // A "%@" placeholder in the URL is filled with the "_designer" suffix in both upsell
            // branches.
            if (bannerUrl.contains("%@")) {
                MDUpsellFrom upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
                if ((upsellFrom == MDUpsellFrom.NORMAL_DEALS) || (upsellFrom == MDUpsellFrom.NORMAL_POST_PCU)) {
                    bannerUrl = bannerUrl.replace("%@", "_designer");
                } else {
                    bannerUrl = bannerUrl.replace("%@", "_designer");
                }
            }
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            // A URL ending in an image extension is shown as a plain picture; any other URL is
            // fetched as JSON for a live banner.
            if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(String imageUrl, View view, Bitmap loadedImage) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)view.getLayoutParams();
                        if (loadedImage != null) {
                            layoutParams.width = DeviceUtil.getScreenWidth(getActivity());
                            // Scales the banner to screen width while keeping its aspect ratio.
                            // For example, a 1080 px screen and a 750 x 300 image give 1080 * 300
                            // / 750 = 432 px; multiplying before dividing keeps integer division
                            // from rounding the ratio to zero.
                            layoutParams.height = DeviceUtil.getScreenWidth(getActivity()) * loadedImage.getHeight() / loadedImage.getWidth();
                        }
                        view.setLayoutParams(layoutParams);
                        ImageView imageView = (ImageView)view;
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        // The pager is built only after the banner has its size, so the gallery is
                        // set up against the final layout.
                        setupPager();
                    }
                });
            } else {
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        // The request can finish after the fragment is detached, so the banner is
                        // only built while a context still exists.
                        if (getContext() != null) {
                            bannerContainer.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams urlLayoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                            );

                            liveBanner = new LiveBannerView(getContext());
                            if (object != null) {
                                // Only a response with a "value" object replaces the static image
                                // with a LiveBannerView; otherwise the container is shown with the
                                // image view left as it is.
                                JSONObject value = object.optJSONObject("value");
                                if (value != null) {
                                    bannerImage.setVisibility(View.GONE);
                                    liveBanner.bindConfig(value);
                                    liveBanner.setLayoutParams(urlLayoutParams);
                                    bannerContainer.addView(liveBanner);
                                }
                            }
                        }
                        // setupPager runs whether or not a context was found, and it returns early
                        // by itself when there is no activity.
                        setupPager();
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed banner request still builds the gallery, so the screen stays
                        // usable without a banner.
                        setupPager();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }
        } else {
            setupPager();
        }
        // Tapping the banner image opens an overlay whose content comes from the promo overlay URL
        // in the price table.
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OverlayDialog dialog = new OverlayDialog(getActivity(), 0) {
                    @Override
                    public String getServerUrl() {
                        return MDHolidayCardPriceTable.getPromoOverlayUrl();
                    }
                };
                dialog.show();
            }
        });

        // setFlags replaces all paint flags with underline alone, so anti-aliasing has to be
        // turned back on in the next step.
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // Both controls use the same listener class, told apart only by the action code passed in.
        noThanksText.setOnClickListener(new ChooseAddressClickListener(1));
        makeEnvelopeButton.setOnClickListener(new ChooseAddressClickListener(2));

        return containerView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is handled, and it is routed to the host's back handling when the
        // host implements IBackPressable.
        if (item.getItemId() == android.R.id.home) {
            FragmentActivity activity = getActivity();
            if (activity instanceof IBackPressable) {
                ((IBackPressable) activity).onBackPressedV2();
            }
        }
        // Returns true for every item, so no menu selection reaches other handlers.
        return true;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        this.stopOnViewCreatedTrace();
    }

    @Override
    public final void onStart() {
        this.startOnStartTrace();
        super.onStart();
        this.stopOnStartTrace();
    }

    @Override
    public final void onResume() {
        this.startOnResumeTrace();
        super.onResume();
        // When the pager is shorter than the current page width, the width shrinks to the pager's
        // measured height so a square preview fits vertically; an unmeasured pager (height 0) is
        // ignored.
        if (pageWidth >= pager.getMeasuredHeight() && pager.getMeasuredHeight() > 0) {
            pageWidth = pager.getMeasuredHeight();
            Log.d("HolidayCard_Size", "onResume, page_width: "+ pageWidth);
        }
        this.stopOnResumeTrace();
    }

        @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the preview size for the new screen width and makes the gallery ask for its
        // views again.
        updatePageWidth();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void updatePageWidth() {
        // Screen width minus 40 dp and 60 dp, both converted to pixels. At density 3 on a 1080 px
        // screen this gives 1080 - 120 - 180 = 780 px.
        pageWidth = (int) (DeviceUtil.getScreenWidth(getActivity())
            - DeviceUtil.dipToPixels(AppInfo.getApplication(), 40)
            - DeviceUtil.dipToPixels(AppInfo.getApplication(), 60));
        // On devices that limit content width the size is instead 40 % of the smaller of the
        // screen width and 600 dp. For example, a 2000 px screen where 600 dp is 1200 px gives 480
        // px.
        if (DeviceExtUtil.needLimitContentWidth(getContext())) {
            pageWidth = (int)(Math.min(DeviceUtil.getScreenWidth(getActivity()), DeviceUtil.dp2px(600)) * 0.4f);
        }
    }

    public final void setupPager() {
        // Banner callbacks can arrive after the fragment has left its activity, and the later
        // casts and size lookups need one.
        if (getActivity() == null) {
            return;
        }
        adapter = new ImagePagerAdapter(arrTemplateID);

        // Clamps a stale selection back to the first design when the template list has shrunk.
        if (currentPosition >= arrTemplateID.size()) {
            setCurrentPosition(0);
        }

        try {
            // Reloads the ids so the adapter reflects the template manager's current list, not the
            // one read in onCreateView.
            loadTemplateIds();
            adapter = new ImagePagerAdapter(arrTemplateID);
            pager.setAdapter(adapter);
            pager.setBackgroundColor(0xFF0000);
            pager.setBackgroundResource(R.drawable.empty);
            // Scrolling to a design records it in the cart, so the next setupPager can start on
            // it.
            pager.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // id is the wrapped template index from getItemId, so it is compared with
                    // currentPosition rather than the raw gallery position.
                    if (currentPosition != id) {
                        setCurrentPosition((int) id);
                        MDHolidayCardCart.getInstance().setLastEditRATemplateId(getCurrentTemplateId());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            pager.setOnItemClickListener(new Gallery.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap selects the tapped design and opens the address editor for it; the
                    // host activity must be MDHolidayCardActivity.
                    if (currentPosition != id) {
                        setCurrentPosition((int) id);
                    }
                    MDHolidayCardActivity activity = (MDHolidayCardActivity) getActivity();
                    activity.showEditReturningAddress(getCurrentTemplateId());
                }
            });

            // Restores the design last scrolled to, as stored in the cart by the selection
            // listener.
            String last = MDHolidayCardCart.getInstance().getLastEditRATemplateId();
            if (!TextUtils.isEmpty(last)) {
                int position = arrTemplateID.indexOf(last);
                if (arrTemplateID.size() > 1) {
                    // The gallery starts near the middle of its Integer.MAX_VALUE items so it can
                    // scroll either way. The middle is rounded down to a multiple of the list size
                    // so it maps to index 0; with 4 designs, 1073741823 % 4 = 3 gives 1073741820,
                    // which wraps to 0.
                    int center = Integer.MAX_VALUE / 2;
                    center -= (center % arrTemplateID.size());
                    // Adding the stored index lands on that design, because center itself wraps to
                    // index 0.
                    pager.setSelection(center + position);
                }
            } else {
                // With a single design the count is 1, so no centering is needed and the default
                // selection is kept.
                if (arrTemplateID.size() > 1) {
                    int center = Integer.MAX_VALUE / 2;
                    center -= (center % arrTemplateID.size());
                    pager.setSelection(center);
                }
            }
        } catch(Exception e) {
            Log.d("MDChooseAddressDesignFragment", e.toString());
        }

        // Falls back to the screen-based size when no width is known yet.
        if (pageWidth <= 0) {
            updatePageWidth();
            Log.d("HolidayCard_Size", "initPageView, page_width: "+ pageWidth);
        }
        // Waiting for the view to be laid out
        pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the resizing below runs
                // at most once for each setupPager call.
                pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Only if the screen-based size was still not positive, the pager's measured
                // height becomes the page width. Every cached page is then resized and its
                // background reloaded.
                if (pageWidth <= 0 && pager.getMeasuredHeight() > 0) {
                    pageWidth = pager.getMeasuredHeight();
                    try {
                        View[] pageViews = adapter.pageViews;
                        for (int i = 0; i < pageViews.length; i++) {
                            View imageInfo = pageViews[i];
                            if (imageInfo != null) {
                                ViewGroup container = (ViewGroup) imageInfo.findViewById(R.id.template_container);
                                // The envelope view sits at child 0 because CustomPage.createView
                                // inserts it at index 0 of the template container.
                                EnvelopeFrameView frameView = (EnvelopeFrameView) container.getChildAt(0);
                                if (frameView != null) {
                                    frameView.viewWidth = pageWidth;
                                    frameView.viewHeight = pageWidth;
                                    frameView.loadBackground();
                                }
                                Log.d("HolidayCard_Size", "index: " + i + " page_width: " + pageWidth);
                            }
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            }
        });
    }

    /**
     * Collects the non-empty template ids from the template manager in their given order; a null
     * or empty result gives an empty list.
     */
    public final void loadTemplateIds() {
        MDHolidayCardTemplateManager manager = MDHolidayCardTemplateManager.getInstance();
        List<MDHolidayCardAddressDesignTemplate> arrAddressTemplate = manager.getAllReturningAddressDesignTemplates();
        ArrayList arrTemplateID = new ArrayList<>();
        if (arrAddressTemplate != null && arrAddressTemplate.size() > 0) {
            for (int k = 0; k < arrAddressTemplate.size(); k++) {
                MDHolidayCardAddressDesignTemplate addressTemplate = arrAddressTemplate.get(k);
                // Templates without an id are skipped, so indexes here can differ from indexes in
                // the manager's list.
                if (addressTemplate.getTemplateID() != null && addressTemplate.getTemplateID().length() > 0) {
                    arrTemplateID.add(addressTemplate.getTemplateID());
                }
            }
        }
        this.arrTemplateID = arrTemplateID;
    }

    /**
     * Clamps indexes past the end to the last entry. On an empty list this stores -1, but
     * getCurrentTemplateId returns "" before using it.
     */
    public final void setCurrentPosition(int position) {
        try {
            if (position >= arrTemplateID.size()) {
                currentPosition = arrTemplateID.size() - 1;
            } else {
                currentPosition = position;
            }
        } catch (Exception e) {
            currentPosition = 0;
        }
    }

    public final String getCurrentTemplateId() {
        // An empty or missing list yields "", which callers pass on to showEditReturningAddress.
        if (arrTemplateID == null || arrTemplateID.size() == 0) {
            return "";
        }
        return (String) arrTemplateID.get(currentPosition);
    }

    /**
     * Click handler for the two bottom controls; action 1 comes from the "no thanks" text and
     * action 2 from the make-envelope button.
     */
    private class ChooseAddressClickListener implements View.OnClickListener {
        private static final int UNDEFINED = 0;
        private static final int MAKE_NEW_ADDRESS = 1;
        private static final int MAKE_ENVELOPE = 2;

        private int action = UNDEFINED;

        private ChooseAddressClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            // Each known action opens the returning-address editor for the design currently
            // selected in the gallery; any other code does nothing.
            switch (action) {
                case MAKE_NEW_ADDRESS:
                    ((MDHolidayCardActivity) getActivity()).showEditReturningAddress(getCurrentTemplateId());
                    break;
                case MAKE_ENVELOPE:
                    ((MDHolidayCardActivity) getActivity()).showEditReturningAddress(getCurrentTemplateId());
                    break;
                default:
                    return;
            }
        }
    }

    /**
     * Adapter that makes a list of more than one template look endless to the Gallery and builds
     * each template's page only once.
     */
    public class ImagePagerAdapter extends BaseAdapter {
        public final List templateIDs;

        /**
         * One cached page per template index, filled lazily by getView and read by the global
         * layout listener to resize pages.
         */
        public final View[] pageViews;

        public ImagePagerAdapter(ArrayList templateIDs) {
            this.templateIDs = templateIDs;
            // The cache is sized from the list at construction, so the adapter must be replaced
            // when the list changes, as setupPager does.
            pageViews = new View[templateIDs.size()];
        }

        @Override
        public final int getCount() {
            // More than one template reports Integer.MAX_VALUE items for endless scrolling; one
            // template reports 1 and none reports 0.
            if (this.templateIDs != null && this.templateIDs.size() > 1) {
                return Integer.MAX_VALUE;
            } else if (this.templateIDs != null && this.templateIDs.size() == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public final Object getItem(int position) {
            return templateIDs.get(wrapIndex(position));
        }

        @Override
        public final long getItemId(int position) {
            return wrapIndex(position);
        }

        /**
         * Maps a gallery position onto a template index by remainder. For example, with 3
         * templates position 7 becomes 1; positions already inside the range, including negatives,
         * are returned unchanged.
         */
        public final int wrapIndex(int index) {
            if (index >= templateIDs.size()) {
                index = index % templateIDs.size();
            }
            return index;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // The convertView is ignored; pages come from the per-template cache, so the same View
            // object is handed back for every position that wraps to the same template.
            position = wrapIndex(position);
            View imgInfo = pageViews[position];
            if (imgInfo == null) {
                final CustomPage customPage = new CustomPage((String)templateIDs.get(position));
                imgInfo = customPage.createView(parent, getLayoutInflater(), position);
                pageViews[position] = imgInfo;
            }

            // Also builds the following template's page ahead of time, wrapping past the end. With
            // one template this wraps back to the page just built.
            int otherIndex = position + 1;
            otherIndex = wrapIndex(otherIndex);
            imgInfo = pageViews[otherIndex];
            if (imgInfo == null) {
                final CustomPage customPage = new CustomPage((String)templateIDs.get(otherIndex));
                imgInfo = customPage.createView(parent, getLayoutInflater(), otherIndex);
                pageViews[otherIndex] = imgInfo;
            }

            // Returns the page for the requested position, not the pre-built neighbour that
            // imgInfo now refers to.
            return pageViews[position];
        }
    }

    /**
     * Builds one gallery page for a template id: its caption, a spinner, and a square envelope
     * preview whose loading callbacks switch which parts are visible.
     */
    public class CustomPage {
        public View pageView;
        public ViewGroup pageContainer;
        public ProgressBar loadingView;
        public TextView captionView;
        public final String templateId;

        public CustomPage(String templateId) {
            this.templateId = templateId;
        }

        public final View createView(ViewGroup viewGroup, LayoutInflater layoutInflater, int position) {
            // The layout is inflated only once per CustomPage; later calls refill the same view.
            if (pageView == null) {
                pageView = layoutInflater.inflate(R.layout.md_item_holidaycard_envelope_template, viewGroup, false);
            }
            // The tag carries the wrapped template index, so it is the same for every gallery
            // position that shows this template.
            pageView.setTag("returning_address_template_container" + position);

            RelativeLayout container = (RelativeLayout) pageView.findViewById(R.id.template_root);

            pageContainer = (ViewGroup) pageView.findViewById(R.id.template_container);
            loadingView = (ProgressBar) pageView.findViewById(R.id.loading);
            captionView = (TextView) pageView.findViewById(R.id.template_caption);
            // A null or empty id leaves the freshly inflated page without a preview or caption.
            if (templateId != null) {
                try {
                    if (templateId.length() > 0) {
                        MDHolidayCardAddressDesignTemplate template = MDHolidayCardTemplateManager.getReturningAddressTemplate(templateId);

                        if (captionView != null && template != null) {
                            // An empty caption leaves whatever text the layout already has.
                            if (!TextUtils.isEmpty(template.getCaption())) {
                                captionView.setText(template.getCaption());
                            }
                        }

                        CardViewManager.getInstance();
                        // The preview uses pageWidth for both sides, so it is square and follows
                        // the width known when the page is built; the global layout listener may
                        // resize it later.
                        EnvelopeFrameView frameView = new EnvelopeFrameView(getActivity(), null);
                        frameView.template = template;
                        frameView.viewWidth = pageWidth;
                        frameView.viewHeight = pageWidth;
                        frameView.isPreview = true;
                        frameView.isEditable = false;
                        // While the background loads, the spinner shows and the preview and
                        // caption are hidden; on completion both reappear, and on failure only the
                        // container comes back with the caption still hidden.
                        frameView.pageLoadingListener = new EnvelopeFrameView.PageLoadingListener() {
                            @Override
                            public void onLoadStarted() {
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.VISIBLE);
                                }
                                if (pageContainer != null) {
                                    pageContainer.setVisibility(View.INVISIBLE);
                                }
                                if (captionView != null) {
                                    captionView.setVisibility(View.INVISIBLE);
                                }
                            }

                            @Override
                            public void onLoadComplete() {
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                                if (pageContainer != null) {
                                    pageContainer.setVisibility(View.VISIBLE);
                                }
                                if (captionView != null) {
                                    captionView.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                if (loadingView != null) {
                                    loadingView.setVisibility(View.GONE);
                                }
                                if (pageContainer != null) {
                                    pageContainer.setVisibility(View.VISIBLE);
                                }
                                if (captionView != null) {
                                    captionView.setVisibility(View.INVISIBLE);
                                }
                            }
                        };
                        frameView.loadBackground();
                        ClarityUtil.maskViewClarity(frameView);
                        // Inserting at index 0 keeps the envelope as the container's first child,
                        // where the global layout listener looks for it.
                        pageContainer.addView(frameView, 0);
                    }
                } catch (Exception e) {
                    // Any failure while building the preview is logged and the page is still
                    // returned, so the gallery keeps an entry for this template.
                    LoggerUtil.logException("exception:", e);
                }
            }
            return pageView;
        }
    }
}
