/*
 * Shows the stationery design picker: an optional banner above a horizontal, endless carousel of
 * card templates, with a purchase button and a no-thanks or save-for-later link. onCreateView
 * inflates the layout and starts the banner. For a JSON banner its callback calls loadTemplates
 * afterwards, and with no banner URL loadTemplates runs at once. loadTemplates builds templateIds,
 * attaches the adapter, layout manager, decoration and scroll listener, and jumps deep into the
 * endless range. The adapter and layout listeners share pageWidth; the scroll listener writes
 * currentPosition and currentIndex, and the snap helper reads currentPosition.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.wrenda.commonlibrary.base.IBackPressable;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.WindowInsetsUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDBaseHolidayCardFragment;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardViewManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;
import com.zalrolix.tracklib.MyDealsDesignTemplatesPageDisplayedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.views.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

public class MDStationeryFragment extends MDBaseHolidayCardFragment {
    /**
     * Horizontal RecyclerView used as the pager; loadTemplates replaces its adapter and layout
     * manager on every call.
     */
    public RecyclerView pager;
    /**
     * Rebuilt by each loadTemplates call and set to null in onDestroy; the scroll listener reads
     * its templateIds, which is the same list object as the fragment's.
     */
    public ImagePagerAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Created with the fragment, and again in onCreate if onDestroy has cleared it; the scroll
     * listener does nothing while it is null.
     */
    public MDStationeryFragment.CustomPagerSnapHelper snapHelper = new MDStationeryFragment.CustomPagerSnapHelper();
    /**
     * Absolute adapter position, in the endless range, of the page the pager last settled on;
     * written by the scroll listener. It stays 0 until the first settle, and the snap helper
     * treats 0 as not yet known.
     */
    public int currentPosition;
    /**
     * Runs the deferred action posted by loadTemplates; cleared in onDestroy and recreated by
     * loadTemplates when null.
     */
    public Handler handler = new Handler();
    /**
     * Index into templateIds of the settled page, kept within the list by setCurrentIndex.
     */
    public int currentIndex = 0;
    /**
     * Ordered template IDs shown by the pager, shared by reference with the adapter. loadTemplates
     * only appends IDs not yet present, so entries from an earlier call stay where they were.
     */
    public final ArrayList<String> templateIds = new ArrayList<>();
    /**
     * Side length in pixels of every card, used as both width and height; zero or less means not
     * yet computed.
     */
    public int pageWidth = 0;
    public ImageView bannerImage;
    public TextView noThanksText;
    /**
     * Lets the start-at-first-template rule in loadTemplates apply only once for this fragment
     * instance.
     */
    public boolean firstLaunch = true;

    public MDStationeryFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.startOnCreateTrace();
        super.onCreate(savedInstanceState);
        // onDestroy sets snapHelper to null, so a fragment instance that is created again gets a
        // fresh helper here.
        if (this.snapHelper == null) {
            this.snapHelper = new MDStationeryFragment.CustomPagerSnapHelper();
        }

        this.stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.startOnCreateViewTrace(savedInstanceState);
        this.setHasOptionsMenu(true);

        // If the host is not an MDStationeryActivity, or the subtitle lookup throws, the exception
        // is only logged and the view is still built.
        try {
            MDStationeryActivity activity = (MDStationeryActivity)this.getActivity();
            String subTitle = FPLocalize.getString(R.string.TXT_CHOOSE_YOUR_DESIGN);
            if (activity.getSubtitleView() != null) {
                activity.getSubtitleView().setVisibility(View.VISIBLE);
                activity.getSubtitleView().setText(subTitle);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }

        // containerView is a base-class field; the banner callback later finds the banner layout
        // through it.
        this.containerView = inflater.inflate(R.layout.md_fragment_stationery, container, false);

        WindowInsetsUtils.setViewApplyWindowInsets(this.containerView, new InsetsPaddingConsumer(this));

        this.pager = (RecyclerView)this.containerView.findViewById(R.id.pager);
        this.bannerImage = (ImageView)this.containerView.findViewById(R.id.image_banner);

        // The object returned by applyBannerTopMargin supplies the banner URL; an empty URL means
        // there is no banner and the templates load at once.
        String rootJsonUrl = ViewUtils2.applyBannerTopMargin(MDUpsellManager.getInstance().getCurrentProduct(), this.bannerImage).getBannerUrlValue();

        if (!TextUtils.isEmpty(rootJsonUrl)) {
            // The suffix test is case-sensitive: only URLs ending in lower-case "jpg", "jpeg" or
            // "png" load as an image, and anything else, "PNG" included, is fetched as JSON.
            if (rootJsonUrl.endsWith("jpg") || rootJsonUrl.endsWith("jpeg") || rootJsonUrl.endsWith("png")) {
                MDResourceHelper.getInstance().loadImageFullSize(rootJsonUrl, this.bannerImage, new StationeryItemListener(this));
            } else {
                // the banner is described by a JSON document instead of a plain image
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(rootJsonUrl), new MDStationeryFragment$1(this));
            }
        } else {
            this.loadTemplates();
        }

        RelativeLayout containerPager = (RelativeLayout)this.containerView.findViewById(R.id.container_pager);
        TextView txtPrice = (TextView)this.containerView.findViewById(R.id.txt_price);
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // 240 dpi is the high-density bucket; at that density or lower the price text is hidden.
        if (dm.densityDpi <= 240) {
            txtPrice.setVisibility(View.GONE);
        }

        this.noThanksText = (TextView)this.containerView.findViewById(R.id.txt_nothanks);
        // setFlags replaces every flag, so anti-aliasing has to be turned back on after it.
        this.noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.noThanksText.getPaint().setAntiAlias(true);
        // One listener class serves both controls, told apart by the second argument: 0 for the
        // no-thanks text and 1 for the purchase button.
        this.noThanksText.setOnClickListener(new StationeryButtonListener(this, 0));
        Button buttonPurchase = (Button)this.containerView.findViewById(R.id.button_purchase);
        buttonPurchase.setOnClickListener(new StationeryButtonListener(this, 1));
        this.stopOnCreateViewTrace();
        return this.containerView;
    }

    /**
     * Called from onCreateView when there is no banner URL and from the banner callback once its
     * request ends.
     */
    public final void loadTemplates() {
        // Without an activity nothing is set up, because the layout manager and the screen-width
        // calculation both need it.
        if (this.getActivity() != null) {
            // An index left past the end of the list is reset to 0 before the list is extended.
            if (this.currentIndex >= this.templateIds.size() && this.currentIndex > 0) {
                this.setCurrentIndex(0);
            }

            // Templates offered by the template manager; if this is null or empty, only matching
            // cart items are listed.
            ArrayList<MDHolidayCardTemplate> templates = MDHolidayCardTemplateManager.getInstance().getAllHolidayCardTemplates();
            Log.d("zzzzz", "initDatas--->templates.size = " + (templates == null ? 0 : templates.size()));
            // IDs of offered templates, used only to keep still-offered cart items out of the
            // first pass.
            ArrayList<String> holidayCardTemplateIds = new ArrayList<>();
            int i;
            MDHolidayCardTemplate templateItem;
            if (templates != null && templates.size() > 0) {
                for(i = 0; i < templates.size(); ++i) {
                    templateItem = templates.get(i);
                    // IDs that are null or empty are skipped in every pass.
                    if (templateItem.getTemplateID() != null && templateItem.getTemplateID().length() > 0) {
                        holidayCardTemplateIds.add(templateItem.getTemplateID());
                    }
                }
            }

            // cart items of this type whose templates are no longer offered come first
            List<MDHolidayCardCart.CardItem> cartItems = MDHolidayCardCart.getInstance().getItems();
            MDHolidayCardCart.CardItem item;
            if (cartItems != null && cartItems.size() > 0) {
                for(i = 0; i < cartItems.size(); ++i) {
                    item = cartItems.get(i);
                    // A cart item is taken only with a non-empty ID that is not yet listed and not
                    // offered, and only if its type equals UpsellInlineHelper.B().value.
                    if (item.getTemplateId() != null && item.getTemplateId().length() > 0 && !this.templateIds.contains(item.getTemplateId()) && !holidayCardTemplateIds.contains(item.getTemplateId()) && UpsellInlineHelper.B().value.equals(item.getType())) {
                        this.templateIds.add(item.getTemplateId());
                    }
                }
            }

            // Offered templates follow the cart-only ones, in manager order, and already-listed
            // IDs are skipped. Example: offered A, B and matching cart items C, A give C, A, B.
            if (templates != null && templates.size() > 0) {
                for(i = 0; i < templates.size(); ++i) {
                    templateItem = templates.get(i);
                    if (templateItem.getTemplateID() != null && templateItem.getTemplateID().length() > 0 && !this.templateIds.contains(templateItem.getTemplateID())) {
                        this.templateIds.add(templateItem.getTemplateID());
                    }
                }
            }

            // The adapter gets templateIds itself, not a copy, so anything appended to the list
            // later shows up in it.
            this.adapter = new MDStationeryFragment.ImagePagerAdapter(this, this.templateIds);
            this.pager.setAdapter(this.adapter);
            // Orientation 0 is horizontal, and items are not reversed.
            this.layoutManager = new LinearLayoutManager(this.getContext(), 0, false);
            this.pager.setLayoutManager(this.layoutManager);
            this.pager.addItemDecoration(new MDStationeryFragment$3());
            this.pager.setBackgroundColor(0x00FF0000);
            this.pager.setBackgroundResource(R.drawable.empty);
            this.pager.setVisibility(View.INVISIBLE);
            this.pager.addOnScrollListener(new MDStationeryFragment$4(this));
            // Taps on pager items go to a StationeryItemListener, which is set directly on the
            // ItemClickSupport.
            ItemClickSupport.addTo(this.pager).mOnItemClickListener = new StationeryItemListener(this);
            if (!templateIds.isEmpty()) {
                String tid = "";
                // The last edited template is restored only when the card cache is enabled;
                // otherwise tid stays empty.
                if (MDCardCacheManager.getInstance().enableCache()) {
                    tid = MDHolidayCardCart.getInstance().getLastEditTemplateId();
                }

                // the first visit coming from BC starts at the first template instead of the last edited one
                if (this.firstLaunch && MDProductJsonManager.INSTANCE.hasProductType1()
                        && MDUpsellFrom.isFromBC(MyDealsSDKManager.getInstance().getUpsellFrom())) {
                    // Cleared so the override happens only on the first load.
                    this.firstLaunch = false;
                    tid = "";
                }

                // start far from position 0 so the endless pager can be scrolled both ways
                if (!TextUtils.isEmpty(tid)) {
                    // Example with 3 templates: a last-edited ID at index 2 gives 15002, which the
                    // adapter wraps to index 2. An ID not in the list makes indexOf return -1,
                    // giving 14999, which wraps to the last template.
                    int pos = templateIds.indexOf(tid);
                    this.pager.scrollToPosition(pos + templateIds.size() * 5000);
                } else {
                    // With no ID to restore, 3 templates start at 15000, which wraps to index 0.
                    this.pager.scrollToPosition(templateIds.size() * 5000);
                }
            }

            if (this.handler == null) {
                this.handler = new Handler();
            }

            // StationeryDeferredAction with argument 1 runs after 100 ms, on the looper of the
            // thread that created the handler.
            this.handler.postDelayed(new StationeryDeferredAction(this, 1), 100L);
            // pageWidth is worked out only while unset; later calls keep it, and the layout
            // listener and onResume may lower it to the pager height.
            if (this.pageWidth <= 0) {
                if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) {
                    // On PAD_3x4 devices the page is as wide as the pager is high. Before the
                    // first measure that height is 0, which leaves pageWidth unset for the layout
                    // listener to fill.
                    this.pageWidth = this.pager.getMeasuredHeight();
                } else {
                    // Otherwise pageWidth is the screen width less 40 dp and 60 dp: a 1080 px
                    // screen at 3x density gives 1080 - 120 - 180 = 780 px.
                    this.pageWidth = (int)((float)DeviceUtil.getScreenWidth(this.getActivity()) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 40.0F) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 60.0F));
                }

                UpsellInlineHelper.v(new StringBuilder("initPageView, page_width: "), this.pageWidth, "HolidayCard_Size");
            }

            // The listener removes itself after the first layout pass, then caps pageWidth at the
            // measured pager height.
            this.pager.getViewTreeObserver().addOnGlobalLayoutListener(new MDStationeryFragment$2(this));
        }
    }

    @Override
    public final void onResume() {
        this.startOnResumeTrace();
        super.onResume();
        // Recomputed on every resume, so the link follows the activity's current envelope, payment
        // and skip flags.
        this.updateNoThanksText();
        // Cards are square (pageWidth by pageWidth), so a width larger than the measured pager
        // height is lowered to that height; an unmeasured pager (height 0) leaves it as it is.
        // Example: 780 with a 700 px pager becomes 700.
        if (this.pageWidth >= this.pager.getMeasuredHeight() && this.pager.getMeasuredHeight() > 0) {
            this.pageWidth = this.pager.getMeasuredHeight();
            UpsellInlineHelper.v(new StringBuilder("onResume, page_width: "), this.pageWidth, "HolidayCard_Size");
        }

        // The page-displayed event is dispatched on every resume, not only the first.
        MyDealsDesignTemplatesPageDisplayedEvent event = new MyDealsDesignTemplatesPageDisplayedEvent("HolidayCards");
        TrackEventManager.INSTANCE.dispatch(event);
        this.stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        this.startOnStartTrace();
        super.onStart();
        this.stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        this.stopOnViewCreatedTrace();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes to the activity's onBackPressedV2 when the activity
        // implements IBackPressable. True is returned for every item, so the selection is always
        // reported as handled.
        if (item.getItemId() == android.R.id.home) {
            FragmentActivity act = this.getActivity();
            if (act instanceof IBackPressable) {
                ((IBackPressable)act).onBackPressedV2();
            }
        }

        return true;
    }

    public final void setCurrentIndex(int currentIndex) {
        try {
            // An index past the end becomes the last one: 5 with 3 IDs becomes 2. With an empty
            // list the result is -1, and negative input is stored as given.
            this.currentIndex = currentIndex >= this.templateIds.size() ? this.templateIds.size() - 1 : currentIndex;
        } catch (Exception e) {
            this.currentIndex = 0;
        }

    }

    @Override
    public final void onDestroy() {
        // Helpers are dropped with the fragment; if the instance is used again, onCreate recreates
        // snapHelper and loadTemplates recreates handler.
        super.onDestroy();
        this.adapter = null;
        this.layoutManager = null;
        this.snapHelper = null;
        this.handler = null;
    }

    public final void updateNoThanksText() {
        if (this.noThanksText != null) {
            // "Save for later" is shown only in envelope mode with the cache enabled, and only
            // before payment and when the upsell was not skipped, as on the holiday card page.
            // onActionClicked compares against this text.
            if (this.getActivity() != null && ((MDStationeryActivity)this.getActivity()).envelopeMode && MDCardCacheManager.getInstance().enableCache() && !((MDStationeryActivity)this.getActivity()).isPaymentComplete && !((MDStationeryActivity)this.getActivity()).isUpsellSkipped) {
                this.noThanksText.setText(FPLocalize.getString(R.string.TXT_HC_SAVEFORLATER));
            } else {
                this.noThanksText.setText(FPLocalize.getString(R.string.TXT_NO_THANKS));
            }

        }
    }

    /**
     * View holder for one carousel page; onCreateViewHolder fills its fields, not the constructor.
     */
    public static class ImagePagerHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public FrameLayout templateRoot;
        /**
         * Holds the single card view of the bound template; emptied at the start of each bind.
         */
        public ViewGroup templateContainer;
        /**
         * Spinner that MDStationeryFragment$ImagePagerAdapter$1 shows while the card loads.
         */
        public ProgressBar loadingView;

        public ImagePagerHolder(View v) {
            super(v);
        }
    }

    public class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final List<String> templateIds;
        public final MDStationeryFragment fragment;

        // endless paging: positions wrap around the template list
        @Override
        public final int getItemCount() {
            // An empty list gives 0 items, so nothing is bound and the remainder in
            // onBindViewHolder is never computed; otherwise there are Integer.MAX_VALUE positions.
            return this.templateIds != null && !this.templateIds.isEmpty() ? Integer.MAX_VALUE : 0;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            List<String> ids = this.templateIds;
            // Example: 3 IDs and position 15004 give index 1.
            int pos = position >= ids.size() ? position % ids.size() : position;
            MDStationeryFragment.ImagePagerHolder imagePageHolder = (MDStationeryFragment.ImagePagerHolder)holder;
            // Holders are recycled, so the width is reset to pageWidth before a portrait template
            // can narrow it.
            imagePageHolder.templateRoot.getLayoutParams().width = MDStationeryFragment.this.pageWidth;
            ViewGroup container = imagePageHolder.templateContainer;
            // Removes the card of whatever template this holder showed before.
            container.removeAllViews();
            if (ids != null) {
                try {
                    if (ids.size() <= 0 || this.fragment == null || this.fragment.getActivity() == null) {
                        return;
                    }

                    MDHolidayCardTemplate template = MDHolidayCardTemplateManager.getHolidayCardTemplate(ids.get(pos));
                    // Templates narrower than they are tall get 85% of the width: 780 px becomes
                    // 663 px.
                    if (template.getWebW() < template.getWebH()) {
                        imagePageHolder.templateRoot.getLayoutParams().width = (int)((float)MDStationeryFragment.this.pageWidth * 0.85F);
                    }

                    CardViewManager cardViewManager = CardViewManager.getInstance();
                    FragmentActivity activity = this.fragment.getActivity();
                    // The card is always pageWidth on each side, even when the page itself was
                    // narrowed.
                    int cardWidth = MDStationeryFragment.this.pageWidth;
                    int cardHeight = MDStationeryFragment.this.pageWidth;
                    // Each bind creates its own loading listener tied to this holder, which shows
                    // the spinner and hides the container until the card is ready or has failed.
                    View view = cardViewManager.createCardView(activity, template, cardWidth, cardHeight, false, false, new MDStationeryFragment$ImagePagerAdapter$1(imagePageHolder));
                    container.addView(view, 0);
                } catch (Exception e) {
                    // An exception while building the card is logged and leaves the page empty,
                    // because the container was cleared above.
                    LoggerUtil.logException("exception:", e);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every page uses the same item layout; onBindViewHolder sizes and fills it.
            View itemView = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.md_item_holidaycard_template, parent, false);
            MDStationeryFragment.ImagePagerHolder holder = new ImagePagerHolder(itemView);
            holder.itemView = itemView;
            holder.templateRoot = (FrameLayout)itemView.findViewById(R.id.template_root);
            holder.templateContainer = (ViewGroup)itemView.findViewById(R.id.template_container);
            holder.loadingView = (ProgressBar)itemView.findViewById(R.id.loading);
            return holder;
        }

        public ImagePagerAdapter(MDStationeryFragment fragment, ArrayList<String> templateIds) {
            this.fragment = fragment;
            this.templateIds = templateIds;
        }
    }

    /**
     * Handles the no-thanks or save-for-later link. After payment it only calls showError.
     * Otherwise the text chosen by updateNoThanksText selects either the save-for-later dialog or
     * unlinking the current product followed by showError.
     */
    public final void onActionClicked() {
        if (((MDStationeryActivity)this.getActivity()).isPaymentComplete) {
            ((MDStationeryActivity)this.getActivity()).showError();
            return;
        }

        // Comparing against the localized string ties this branch to the text set in
        // updateNoThanksText.
        String tname = this.noThanksText.getText().toString();
        if (tname.equals(FPLocalize.getString(R.string.TXT_HC_SAVEFORLATER))) {
            ((MDStationeryActivity)this.getActivity()).showSaveForLaterDialog();
            AmplitudePlanEventHelper.myDealsProjectSavedClicked("HolidayCards");
        } else {
            if (!((MDStationeryActivity)this.getActivity()).isPaymentComplete) {
                MDProductJsonManager.INSTANCE.unlinkCurrentProduct();
            }

            ((MDStationeryActivity)this.getActivity()).showError();
        }
    }

    /**
     * Snap helper that centres the target page and, through findTargetSnapPosition, limits flings
     * to the neighbouring page; it creates each orientation helper on first use from the layout
     * manager it is given.
     */
    public class CustomPagerSnapHelper extends PagerSnapHelper {
        public OrientationHelper horizontalHelper;
        public OrientationHelper verticalHelper;

        private CustomPagerSnapHelper() {
        }

        // a fling always moves exactly one page away from the current position
        @Override
        public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            // -1 means no target position.
            if (layoutManager.getItemCount() == 0) {
                return -1;
            } else {
                View mSnapView = null;
                // The vertical case is checked first, though this pager's layout manager is
                // horizontal.
                if (layoutManager.canScrollVertically()) {
                    if (this.verticalHelper == null) {
                        this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                    }

                    mSnapView = findFirstChildView(layoutManager, this.verticalHelper);
                } else if (layoutManager.canScrollHorizontally()) {
                    if (this.horizontalHelper == null) {
                        this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                    }

                    mSnapView = findFirstChildView(layoutManager, this.horizontalHelper);
                }

                if (mSnapView == null) {
                    return -1;
                } else {
                    int visibleChildCount = 0;
                    int firstVisibleChildPosition = layoutManager.getPosition(mSnapView);
                    if (firstVisibleChildPosition == -1) {
                        return -1;
                    } else {
                        boolean forwardDirection;
                        if (layoutManager.canScrollHorizontally()) {
                            forwardDirection = velocityX > 0;
                        } else {
                            forwardDirection = velocityY > 0;
                        }

                        // Forward picks the last attached child and backward the first: with the
                        // first child at 20000 and 3 children, the target is 20002 forward and
                        // 20000 backward.
                        if (forwardDirection) {
                            visibleChildCount = layoutManager.getChildCount() - 1;
                        }

                        int targetPosition = firstVisibleChildPosition + visibleChildCount;
                        int current = MDStationeryFragment.this.currentPosition;
                        // A target that is not the direct neighbour is replaced by it. Example:
                        // current 20000, first child 20000, 3 children → target 20002, so 20001 is
                        // returned. currentPosition is only set when scrolling settles, so before
                        // that it is 0 and the visible target is used as it is.
                        if (current == 0) {
                            return targetPosition;
                        }

                        if (forwardDirection) {
                            if (current - targetPosition != -1) {
                                return current + 1;
                            }
                        } else if (current - targetPosition != 1) {
                            return current - 1;
                        }

                        return targetPosition;
                    }
                }
            }
        }

        @Override
        public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
            // Returns the scroll needed on each axis to centre targetView, with 0 for an axis the
            // layout manager cannot scroll.
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                if (this.horizontalHelper == null) {
                    this.horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }

                out[0] = distanceToCenter(layoutManager, targetView, this.horizontalHelper);
            } else {
                out[0] = 0;
            }

            if (layoutManager.canScrollVertically()) {
                if (this.verticalHelper == null) {
                    this.verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }

                out[1] = distanceToCenter(layoutManager, targetView, this.verticalHelper);
            } else {
                out[1] = 0;
            }

            return out;
        }

        private int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
            // Example: decorated start 150 and width 780 give a centre of 540; in a 1080 px pager
            // without padding the container centre is also 540, so the distance is 0.
            int childCenter = helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2;
            int containerCenter;

            // With clipToPadding the centre is taken midway through the space inside the padding;
            // otherwise it is half of the end edge.
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
            } else {
                containerCenter = helper.getEnd() / 2;
            }

            return childCenter - containerCenter;
        }

        /**
         * Returns the attached child with the smallest decorated start, which is the leftmost or
         * topmost one even when it is partly scrolled off; null when no child is attached.
         */
        private  View findFirstChildView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            View closestChild = null;
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            int absClosest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                int childStart = helper.getDecoratedStart(child);

                if (childStart < absClosest) {
                    absClosest = childStart;
                    closestChild = child;
                }
            }

            return closestChild;
        }
    }
}
