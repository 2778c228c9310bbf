/*
 * Shows the journal upsell screen: a banner on top, a horizontally swiped, endlessly looping pager
 * of journal template previews below it, and purchase and decline controls. onCreateView collects
 * and sorts the template keys, then loadBanner sizes or replaces the banner and only afterwards
 * calls setupPager, so the pager is laid out below a banner of known height. The pager relies on
 * one shared value: the scroll listener stores the settled adapter position in currentPosition,
 * and CustomPagerSnapHelper reads it to limit each fling to one page. Tapping a page opens that
 * template in the hosting MDUpsellTemplateActivity, and handleExit decides how leaving the screen
 * affects the cart.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.IntExtractor;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItem;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate;
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;
import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalViewManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.template.EaselTemplate;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.views.ItemClickSupport;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import unnamed.ComposeHelpersKt;

public class JournalViewPagerFragment extends MDBaseTemplateFragment {

    private static final String TAG = "JournalViewPagerFragment";

    /**
     * View references are filled in by onCreateView and used by the banner and pager code
     * afterwards.
     */
    public View rootView;
    public FrameLayout bannerLayout;
    public ImageView bannerImage;
    public RecyclerView pagerView;
    public LinearLayout controlsLayout;
    public TextView noThanksText;

    /**
     * Pager helpers are built by setupPager when changed is false, and release sets them back to
     * null.
     */
    public ImagePagerAdapter pagerAdapter;
    public LinearLayoutManager pagerLayoutManager;
    public CustomPagerSnapHelper snapHelper;

    /**
     * Runs the delayed pager steps; release clears it, and setupPager creates a new one if it is
     * null.
     */
    public Handler handler;
    /**
     * Adapter position of the page the snap helper last settled on, recorded when scrolling goes
     * idle; findTargetSnapPosition counts fling targets from it.
     */
    public int currentPosition;

    /**
     * Template ids sorted once per onCreateView; a pager position maps to a key through position
     * modulo its size.
     */
    public final ArrayList templateKeys;

    public JournalViewPagerFragment() {
        handler = new Handler();
        templateKeys = new ArrayList();
    }

    /**
     * Handles leaving the screen in three ways. While a cart sync is pending and cartFlagC is set,
     * it shows the error screen at once. While a sync is pending otherwise, it asks the user to
     * exit, continue or check out. With no sync pending, it acts only when the upsell did not come
     * from NORMAL_POST_PCU.
     */
    public final void handleExit() {
        if (MDProductJsonManager.cartSyncPending) {
            if (this.cartFlagC) {
                ((MDUpsellTemplateActivity) getActivity()).showError();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.TXT_MASK_EXIT_TITLE);
            builder.setMessage(R.string.TXT_JOURNAL_EXIT_MSG);
            // Exiting discards this upsell's work: related products, the journal cart items and
            // the journal item state are all cleared before leaving.
            builder.setPositiveButton(R.string.TXT_MASK_EXIT_BUTTON, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MDProductJsonManager.removeRelatedProducts();
                    MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.JOURNAL);
                    JournalItemManager.getInstance().reset();
                    ((MDUpsellTemplateActivity) getActivity()).showError();
                }
            });
            builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Checkout finishes the pending sync first, but only if it is still pending when the
            // button is pressed. It stores the current journal item, or the string "null_item"
            // when there is none, as pendingResult, links the child cart items and resets the
            // pending state. Checkout is then started either way.
            builder.setNeutralButton(R.string.TXT_MASK_EXIT_CHECKOUT, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int which) {
                    if (MDProductJsonManager.cartSyncPending) {
                        if (getActivity() != null) {
                            Object currentItem = JournalItemManager.getInstance().currentItem;
                            if (currentItem == null) {
                                currentItem = "null_item";
                            }
                            MDProductJsonManager.pendingResult = currentItem;
                        }
                        MDProductJsonManager.linkChildCartItems();
                        MDProductJsonManager.resetPendingState();
                    }
                    MyDealStatusManager.myDealsCheckOut(requireActivity(), true);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new JournalDialogShowListener(this, dialog, 2));
            dialog.show();
            return;
        }
        // With no pending sync, the upsell is cancelled only when the current item already holds
        // at least one cart item. A null item, a null list or an empty list all lead to the error
        // screen, and NORMAL_POST_PCU does nothing here.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() != MDUpsellFrom.NORMAL_POST_PCU) {
            JournalItem currentItem = JournalItemManager.getInstance().currentItem;
            if (currentItem == null || currentItem.cartItems == null) {
                ((MDUpsellTemplateActivity) getActivity()).showError();
            } else if (currentItem.cartItems.size() > 0) {
                ((MDUpsellTemplateActivity) getActivity()).cancelUpsell();
            } else {
                ((MDUpsellTemplateActivity) getActivity()).showError();
            }
        }
    }

    /**
     * Loads the product banner, then builds or rebuilds the pager when setup is true; reload is
     * passed on to setupPager as its changed flag. When setup is true, every path below calls
     * setupPager exactly once: after an image loads, after the JSON request finishes, or at once
     * when there is no product or no banner URL.
     */
    public final void loadBanner(final boolean setup, final boolean reload) {
        MDProductFactory.MDProductInfo info = MDUpsellManager.getInstance().getCurrentProduct();
        if (info != null) {
            String bannerUrl = ViewUtils2.applyBannerTopMargin(info, bannerImage).getBannerUrlValue();
            MDUpsellFrom upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal();
            Log.i(TAG, "upsellFrom  " + upsellFrom);
            // For deep-link entry the banner name decides between variants: "_designer" becomes
            // "_free" when the journal items are initialized or the cart has no journal items, and
            // it is removed entirely when the cart already holds journal items.
            if (upsellFrom == MDUpsellFrom.PCU_FROM_DEEPLINK) {
                if (JournalItemManager.getInstance().initialized) {
                    bannerUrl = bannerUrl.replace("_designer", "_free");
                } else if (MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.JOURNAL).size() > 0) {
                    bannerUrl = bannerUrl.replace("_designer", "");
                } else {
                    bannerUrl = bannerUrl.replace("_designer", "_free");
                }
            }
            Log.i(TAG, "bannerUrl  " + bannerUrl);
            if (!TextUtils.isEmpty(bannerUrl)) {
                // Only URLs ending in jpg, jpeg or png are loaded as plain images; any other
                // non-empty URL is fetched as JSON.
                if (bannerUrl.endsWith("jpg") || bannerUrl.endsWith("jpeg") || bannerUrl.endsWith("png")) {
                    MDResourceHelper.getInstance().loadImageFullSize(bannerUrl, bannerImage, new MDResourceHelper.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(String imageUrl, View view, Bitmap bitmap) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                            if (bitmap != null) {
                                // The banner fills the maximum content width and keeps its aspect
                                // ratio. For example, a 1200x400 bitmap at width 1000 gets height
                                // 400*1000/1200 = 333 with integer division. With a null bitmap
                                // the existing layout params are applied unchanged.
                                params.width = DeviceExtUtil.getMaxContentWidth(getActivity());
                                params.height = (bitmap.getHeight() * params.width) / bitmap.getWidth();
                            }
                            view.setLayoutParams(params);
                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                            // The pager is built only after the banner has been sized.
                            if (setup) {
                                setupPager(JournalViewPagerFragment.this, reload);
                            }
                        }
                    });
                    return;
                }
                // Any other URL points to a live banner description in JSON
                String url = bannerUrl;
                // The JSON response is read only if the fragment still has a context, so a result
                // that arrives after detach is ignored.
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Context context = getContext();
                        if (context != null && response != null) {
                            JSONObject data = response.optJSONObject("value");
                            if (data != null) {
                                // The live banner config is cached in PersistData under the URL's
                                // hash code as a string key.
                                PersistData.instance().putString("" + url.hashCode(), data.toString());
                                MaskLiveBannerView liveBanner = new MaskLiveBannerView(context);
                                FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                );
                                // The static image is hidden and every child of the banner layout
                                // is replaced by the live banner view.
                                bannerImage.setVisibility(View.GONE);
                                liveBanner.bindConfig(data);
                                liveBanner.setLayoutParams(imageParams);
                                bannerLayout.removeAllViews();
                                bannerLayout.addView(liveBanner);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                    }

                    @Override
                    public void onFinish() {
                        if (setup) {
                            setupPager(JournalViewPagerFragment.this, reload);
                        }
                    }
                });
            } else if (setup) {
                setupPager(JournalViewPagerFragment.this, reload);
            }
        } else if (setup) {
            setupPager(JournalViewPagerFragment.this, reload);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DeviceUtil.setContentWidth(bannerLayout, getActivity());
        DeviceUtil.setContentWidth(controlsLayout, getActivity());
        loadBanner(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        rootView = inflater.inflate(R.layout.md_fragment_upsell_journal_viewpager, container, false);
        rootView.setBackgroundColor(Color.WHITE);
        bannerLayout = rootView.findViewById(R.id.banner_layout);
        bannerImage = rootView.findViewById(R.id.image_banner);
        pagerView = rootView.findViewById(R.id.pager);
        controlsLayout = rootView.findViewById(R.id.layout_ctrls);
        AppCompatButton purchaseButton = rootView.findViewById(R.id.button_purchase);
        noThanksText = rootView.findViewById(R.id.txt_nothanks);

        ProgressDialog progress = new ProgressDialog(getActivity());
        // Clearing the list first keeps keys from piling up when the view is created again for the
        // same fragment instance.
        templateKeys.clear();
        HashMap items = JournalTemplateManager.templates;
        if (items.size() > 0) {
            ArrayList sortedItems = new ArrayList(items.entrySet());
            // Entries are sorted with the int key produced by the IntExtractor, and only the map
            // keys are kept, in that order.
            sortedItems.sort(Comparator.comparingInt(new IntExtractor(10)));
            for (Object entry : sortedItems) {
                templateKeys.add((String) ((Map.Entry) entry).getKey());
            }
        }
        loadBanner(true, false);
        noThanksText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksText.getPaint().setAntiAlias(true);
        // The "no thanks" link is shown only for the NORMAL_POST_PCU entry path; otherwise its
        // visibility stays as set by the layout.
        if (MDUpsellManager.getInstance().getUpsellFromInternal() == MDUpsellFrom.NORMAL_POST_PCU) {
            noThanksText.setVisibility(View.VISIBLE);
        }
        noThanksText.setOnClickListener(new JournalViewPagerClickListener(this, 0));
        purchaseButton.setOnClickListener(new JournalViewPagerClickListener(this, 1));
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the font-loaded callback so it no longer refers to this fragment's adapter once
        // the view is gone.
        MDFontCacheManager.getInstance().listener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                loadBanner(false, false);
                View snapView = snapHelper.findSnapView(pagerLayoutManager);
                ImagePagerHolder holder = (ImagePagerHolder) pagerView.findContainingViewHolder(snapView);
                if (holder != null) {
                    pagerAdapter.notifyItemChanged(holder.getLayoutPosition());
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public void release() {
        pagerAdapter = null;
        pagerLayoutManager = null;
        snapHelper = null;
        handler = null;
    }

    @Override
    public void onPageSelected(boolean onActive) {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the pager when changed is false, or schedules a delayed refresh of the existing pager
     * when changed is true. The steps that run on both paths are the handler runnables, the
     * font-cache listener and the item click listener. The click listener is reassigned on every
     * call instead of being added again.
     */
    public static void setupPager(final JournalViewPagerFragment fragment, boolean changed) {
        final ArrayList keys = fragment.templateKeys;
        if (!changed) {
            ImagePagerAdapter adapter = fragment.new ImagePagerAdapter();
            adapter.fragment = fragment;
            adapter.templateKeys = keys;
            fragment.pagerAdapter = adapter;
            fragment.pagerView.setAdapter(adapter);
            fragment.pagerLayoutManager = new LinearLayoutManager(fragment.getActivity());
            fragment.pagerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            fragment.pagerView.setLayoutManager(fragment.pagerLayoutManager);
            String templateId = TemplateManager.getInstance().currentTemplateId;
            // Start deep inside the looping range so the pager can be swiped both ways
            if (keys.size() > 1) {
                if (fragment.cartFlagB && keys.contains(templateId)) {
                    RecyclerView pager = fragment.pagerView;
                    pager.scrollToPosition((5000 * keys.size()) + keys.indexOf(templateId));
                } else {
                    fragment.pagerView.scrollToPosition(5000 * keys.size());
                }
            }
            // The pager starts invisible; it is hidden until the delayed runnables below have run.
            fragment.pagerView.setVisibility(View.INVISIBLE);
            fragment.pagerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Records the settled position only when scrolling stops, so during a fling
                    // currentPosition still holds the page the gesture started from.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        PagerSnapHelper helper = fragment.snapHelper;
                        if (helper != null) {
                            View view = helper.findSnapView(fragment.pagerLayoutManager);
                            if (view != null) {
                                fragment.currentPosition = fragment.pagerView.getChildAdapterPosition(view);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                }
            });
            fragment.snapHelper = fragment.new CustomPagerSnapHelper();
        } else {
            fragment.pagerView.postDelayed(new JournalViewPagerRunnable(fragment, 0), 500L);
        }
        // release may have cleared the handler, so it is created again before any delayed steps
        // are posted.
        if (fragment.handler == null) {
            fragment.handler = new Handler();
        }
        if (!changed) {
            fragment.handler.postDelayed(new JournalViewPagerRunnable(fragment, 1), 100L);
        }
        fragment.handler.postDelayed(new JournalViewPagerRunnable(fragment, 2), 200L);
        ArrayList coll = JournalTemplateManager.templateList;
        // If any template font is still loading, the pager redraws all pages once the font cache
        // reports completion.
        if (!MDFontCacheManager.getInstance().areAllLoaded(coll)) {
            MDFontCacheManager.getInstance().listener = new MDFontCacheManager.IFontCacheListener() {
                @Override
                public void onCompleted() {
                    if (fragment.pagerAdapter != null) {
                        fragment.pagerAdapter.notifyDataSetChanged();
                    }
                }
            };
        }
        // Decorations are added only on the first build, so repeated reloads do not stack spacing.
        // The negative offset, -10 dp on the PHONE_1x2 device type and -20 dp otherwise, pulls
        // neighbouring pages inward on both sides.
        if (!changed) {
            int spacingDp = DeviceUtil.checkDeviceType(AppInfo.getApplication()) == DeviceUtil.DeviceType.PHONE_1x2 ? -10 : -20;
            SpaceItemDecoration decoration = fragment.new SpaceItemDecoration();
            decoration.spacing = DeviceUtil.dipToPixels(fragment.getActivity(), spacingDp);
            fragment.pagerView.addItemDecoration(decoration);
        }
        ItemClickSupport.addTo(fragment.pagerView).mOnItemClickListener = new ItemClickSupport.OnItemClickListener() {
            @Override
            public final void onItemClicked(RecyclerView recyclerView, int position, View view) {
                ArrayList keys = fragment.templateKeys;
                // Maps the tapped looping position back to a template index. With no keys the
                // index is -1 and the tap is ignored.
                int index = (keys == null || keys.size() == 0) ? -1 : position % keys.size();
                if (index >= 0) {
                    CustomPagerSnapHelper customPagerSnapHelper = fragment.snapHelper;
                    LinearLayoutManager layoutManager = fragment.pagerLayoutManager;
                    int[] offsets = customPagerSnapHelper.calculateDistanceToFinalSnap(layoutManager, layoutManager.findViewByPosition(position));
                    // A page that is already centred opens at once. Otherwise the pager first
                    // scrolls it to the centre and opens it 200 ms later, reading templateKeys
                    // again at that moment.
                    if (offsets[0] == 0 && offsets[1] == 0) {
                        ((MDUpsellTemplateActivity) fragment.getActivity()).templateId = (String) keys.get(index);
                        ((MDUpsellTemplateActivity) fragment.getActivity()).setupTemplate((String) keys.get(index));
                    } else {
                        // Center the tapped page first, then open it
                        fragment.pagerView.smoothScrollBy(offsets[0], offsets[1]);
                        view.postDelayed(new Runnable() {
                            public final void run() {
                                ((MDUpsellTemplateActivity) fragment.getActivity()).templateId = (String) fragment.templateKeys.get(index);
                                ((MDUpsellTemplateActivity) fragment.getActivity()).setupTemplate((String) fragment.templateKeys.get(index));
                            }
                        }, 200L);
                    }
                }
            }
        };
    }

    /**
     * Snap helper that centres pages like PagerSnapHelper but limits each fling to the page next
     * to the last settled position. It creates one OrientationHelper per axis on first use and
     * reuses it.
     */
    public class CustomPagerSnapHelper extends PagerSnapHelper {
        public OrientationHelper verticalHelper;
        public OrientationHelper horizontalHelper;

        /**
         * Returns how far the child's centre lies from the container's centre along the helper's
         * axis; a negative value means the child sits before the centre. For example, a child
         * starting at 50 with width 200 has centre 150; with no start padding and a total space of
         * 400 the container centre is 200, so the result is -50.
         */
        public static int distanceToCenter(RecyclerView.LayoutManager layoutManager, View view, OrientationHelper helper) {
            int childStart = helper.getDecoratedStart(view);
            int childCenter = helper.getDecoratedMeasurement(view) / 2 + childStart;
            int containerCenter;
            if (layoutManager.getClipToPadding()) {
                int startAfterPadding = helper.getStartAfterPadding();
                containerCenter = startAfterPadding + (helper.getTotalSpace() / 2);
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }

        /**
         * Returns the attached child with the smallest decorated start, or null when no children
         * are attached.
         */
        public static View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            } else {
                View closestChild = null;
                int minDistance = Integer.MAX_VALUE;
                for (int i = 0; i < childCount; i++) {
                    View child = layoutManager.getChildAt(i);
                    int childStart = helper.getDecoratedStart(child);
                    if (childStart < minDistance) {
                        minDistance = childStart;
                        closestChild = child;
                    }
                }
                return closestChild;
            }
        }

        @Nullable
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
            int[] result = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                result[0] = distanceToCenter(layoutManager, targetView, horizontalHelper);
            } else {
                result[0] = 0;
            }
            if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                result[1] = distanceToCenter(layoutManager, targetView, verticalHelper);
            } else {
                result[1] = 0;
            }
            return result;
        }

        // A fling moves at most one page away from the last settled position
        @Override
        public int findTargetSnapPosition(@NonNull RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            int unscaledVelocity;
            // An empty adapter, no attached child or an unresolved position all return -1, which
            // means no snap target.
            if (layoutManager.getItemCount() == 0) {
                return -1;
            }
            View currentView = null;
            if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                currentView = findStartView(layoutManager, verticalHelper);
            } else if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                currentView = findStartView(layoutManager, horizontalHelper);
            }
            if (currentView == null) {
                return -1;
            }
            int currentPosition = layoutManager.getPosition(currentView);
            if (currentPosition == -1) {
                return -1;
            }
            boolean forwardDirection;
            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }
            if (forwardDirection) {
                currentPosition += layoutManager.getChildCount() - 1;
            }
            if (forwardDirection) {
                unscaledVelocity = JournalViewPagerFragment.this.currentPosition - currentPosition;
                if (unscaledVelocity == -1) {
                    return currentPosition;
                }
                return JournalViewPagerFragment.this.currentPosition + 1;
            }
            unscaledVelocity = JournalViewPagerFragment.this.currentPosition - currentPosition;
            if (unscaledVelocity == 1) {
                return currentPosition;
            }
            return JournalViewPagerFragment.this.currentPosition - 1;
        }
    }

    /**
     * Holds a page's views and the size computed for its template preview; holderWidth and
     * holderHeight are recomputed on every bind.
     */
    public static class ImagePagerHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public FrameLayout templateContainer;
        public ProgressBar loadingBar;
        public ImageView photoOverlay;
        public RelativeLayout photoViewLayout;
        public ViewGroup parentView;
        public int holderWidth;
        public int holderHeight;

        public ImagePagerHolder(View view) {
            super(view);
        }
    }

    /**
     * Adapter that maps an unbounded range of positions onto templateKeys by modulo, so the list
     * of template previews loops.
     */
    public class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public JournalViewPagerFragment fragment;
        public ArrayList templateKeys;

        public ImagePagerAdapter() {
        }

        /**
         * Uses the holder's layout position rather than the bind position; returns -1 when there
         * are no keys so callers skip the bind.
         */
        public final int getTemplateIndex(RecyclerView.ViewHolder holder) {
            if (templateKeys.isEmpty()) {
                return -1;
            }
            return holder.getLayoutPosition() % templateKeys.size();
        }

        // With two or more templates the list is virtually endless so it loops
        @Override
        public int getItemCount() {
            // With 0 or 1 template the real count is used and the list does not loop; with 2 or
            // more the count is Integer.MAX_VALUE.
            return templateKeys.size() < 2 ? templateKeys.size() : Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getTemplateIndex(holder) >= 0) {
                ImagePagerHolder pagerHolder = (ImagePagerHolder) holder;
                View itemView = pagerHolder.itemView;
                View imageContainer = pagerHolder.templateContainer;
                ImageView imageView = pagerHolder.photoOverlay;
                View interactiveContainer = pagerHolder.parentView;
                pagerHolder.holderWidth = interactiveContainer.getHeight();
                pagerHolder.holderHeight = interactiveContainer.getHeight();
                int containerWidth = (int) (((float) DeviceExtUtil.getMaxContentWidth(interactiveContainer.getContext())) / 5.0f * 4.0f);
                if (pagerHolder.holderWidth > containerWidth) {
                    pagerHolder.holderWidth = containerWidth;
                }
                itemView.getLayoutParams().width = pagerHolder.holderWidth;
                itemView.setPadding(0, 0, 0, 0);
                imageContainer.getLayoutParams().width = pagerHolder.holderWidth;
                imageContainer.getLayoutParams().height = pagerHolder.holderHeight;
                // The template key is stored as the container's tag, so code that only has the
                // view can tell which template it shows.
                pagerHolder.templateContainer.setTag((String) templateKeys.get(getTemplateIndex(pagerHolder)));
                // The spinner is shown and the old image cleared, so a recycled holder never shows
                // the previous template while loading.
                pagerHolder.loadingBar.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(null);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                MDResourceHelper.getInstance().loadImageDefault("drawable://2131232604", new FPImageSize(1725, 2405), new MDResourceHelper.OnImageLoadedListener() {
                    @Override
                    public final void onImageLoaded(String imageUrl, View view, Bitmap bitmap) {
                        FrameLayout.LayoutParams finalParams;
                        if (bitmap != null) {
                            pagerHolder.loadingBar.setVisibility(View.GONE);
                            pagerHolder.photoOverlay.setImageBitmap(bitmap);
                            MD_UPSELL_TYPE upsellType = MDUpsellManager.getInstance().getCurrentProduct().getUpsellType();
                            EaselTemplate template = PhotoFrameTemplate.createUpsellTemplate(null, BaseSizeTypesHelper.createSizeDescription("1*1", 1, 1, 1, 1.0f, 1.0f, 105), upsellType);
                            finalParams = null;
                            if (template != null) {
                                // Fits the template's origin size into the page and centres it.
                                // For example, if the scaled width is 700 in an 800-wide page,
                                // translateX is (800-700)/2 = 50.
                                float scale = ViewUtil.getScaleForFitCenter(pagerHolder.holderWidth, pagerHolder.holderHeight, template.originX, template.originY);
                                float translateX = (pagerHolder.holderWidth - scale * template.originX) / 2.0f;
                                float translateY = (pagerHolder.holderHeight - scale * template.originY) / 2.0f;
                                if (template.frame != null) {
                                    // The photo area takes the template frame's size times the
                                    // scale, positioned from the top left with margins derived
                                    // from the frame origin, the scale and the centring offset.
                                    finalParams = new FrameLayout.LayoutParams((int) ((0.0f + template.frame.width()) * scale), (int) ((0.0f + template.frame.height()) * scale));
                                    finalParams.leftMargin = (int) ComposeHelpersKt.scaleOffsetDiff(template.frame.left, 0.0f, scale, translateX);
                                    finalParams.topMargin = (int) ComposeHelpersKt.scaleOffsetDiff(template.frame.top, 0.0f, scale, translateY);
                                    finalParams.gravity = Gravity.TOP | Gravity.LEFT;
                                    pagerHolder.photoViewLayout.setLayoutParams(finalParams);
                                }
                            }
                            // Without a frame no photo area is laid out, and the journal view is
                            // not created.
                            if (finalParams != null) {
                                try {
                                    HashMap map = JournalTemplateManager.templates;
                                    JournalTemplate templateData = JournalTemplateManager.getTemplate((String) templateKeys.get(getTemplateIndex(pagerHolder)));
                                    if (templateData != null && fragment.getActivity() != null) {
                                        // The live journal view is built at exactly the photo
                                        // area's pixel size, using the item stored under the
                                        // template's id. Any earlier child is removed first, so a
                                        // recycled holder holds only the current template.
                                        JournalItem item = (JournalItem) JournalItemManager.getInstance().itemsByUid.get(templateData.templateId);
                                        JournalView journalView = JournalViewManager.getInstance().createView(fragment.getActivity(), item, templateData, finalParams.width, finalParams.height, new JournalView.JournalViewFlag(false, false, false, false, false, 0));
                                        pagerHolder.photoViewLayout.removeAllViews();
                                        pagerHolder.photoViewLayout.addView(journalView);
                                    }
                                } catch (Exception e) {
                                    // Failures while building a preview are logged so that one bad
                                    // template does not crash the pager.
                                    LoggerUtil.logException("exception:", e);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.md_item_upsell_template, viewGroup, false);
            ImagePagerHolder holder = new ImagePagerHolder(inflate);
            holder.itemView = inflate;
            holder.parentView = viewGroup;
            holder.templateContainer = inflate.findViewById(R.id.template_container);
            holder.loadingBar = inflate.findViewById(R.id.loading);
            holder.photoOverlay = inflate.findViewById(R.id.photo_overlay);
            holder.photoViewLayout = inflate.findViewById(R.id.photo_view_layout);
            holder.holderWidth = viewGroup.getHeight();
            holder.holderHeight = viewGroup.getHeight();
            int maxWidth = (int) (((float) DeviceExtUtil.getMaxContentWidth(viewGroup.getContext())) / 5.0f * 4.0f);
            if (holder.holderWidth > maxWidth) {
                holder.holderWidth = maxWidth;
            }
            inflate.getLayoutParams().width = holder.holderWidth;
            inflate.setPadding(0, 0, 0, 0);
            holder.templateContainer.getLayoutParams().width = holder.holderWidth;
            return holder;
        }
    }

    /**
     * Applies the same horizontal offset to each side of every page; the vertical offsets are not
     * changed.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }
}
