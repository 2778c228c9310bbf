/*
 * Shows the mask upsell screen: a banner on top and a horizontal carousel of mask templates, each
 * drawn as a read-only McMaskView; tapping a template opens it in the hosting
 * MDUpsellTemplateActivity. onCreateView fills maskKeys from MaskTemplateManager, then
 * loadBanner(false) and setupPager(false) build the banner and the pager. Later visibility or
 * configuration changes call loadBanner(true) and setupPager(true) to rebuild. With two or more
 * templates the adapter reports Integer.MAX_VALUE items and maps each position back to a key by
 * modulo, so the carousel wraps; snapPosition, written by the idle scroll listener, lets
 * CustomPagerSnapHelper step one item per fling. Back presses and the exit dialog decide whether
 * picked masks are removed, kept for checkout, or the upsell is cancelled.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2;
import com.zalrolix.MyDealStatusManager;
import com.zalrolix.common.MDCart;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.ItemClickSupport;
import com.zalrolix.screens.MDBaseTemplateFragment;
import com.zalrolix.screens.mydeals.upsell.MDProductFactory;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.MaskLiveBannerView;
import com.zalrolix.screens.mydeals.upsell.product.mask.view.McMaskView;
import com.zalrolix.views.TextCapWordsButton;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zalrolix.screens.mydeals.upsell.product.mask.page.MaskDialogShowListener;

public class MaskViewPagerFragment extends MDBaseTemplateFragment {

    protected final static String TAG = "MaskViewPagerFragment";
    /**
     * Side of each square carousel item and height of the pager, set to two thirds of the max
     * content width in onCreateView and onConfigurationChanged; a 1080 px content width gives 1080
     * / 6 * 4 = 720.
     */
    public int mItemWidth = 0;
    public View mRoot;
    public ImageView mbannerImage;
    public RecyclerView pager;
    /**
     * Runs the delayed snap-helper attach and pager reveal in setupPager; release() sets it to
     * null, so setupPager recreates it when needed and the posted runnable checks it before
     * posting again.
     */
    public Handler myHandler = new Handler();
    public RelativeLayout mBannerLayout;
    public LinearLayout mCtrlsLayout;
    public ImagePagerAdapter myAdapter;
    public LinearLayoutManager mLayoutManager;
    public CustomPagerSnapHelper snapHelper;
    /**
     * Adapter position of the item last centered; set when setupPager scrolls to the start
     * position, when scrolling goes idle and when onHiddenChanged resets, and read by
     * CustomPagerSnapHelper.findTargetSnapPosition to step one item from it.
     */
    public int snapPosition;
    /** Set to scroll the pager back to the current template when it is first set up. */
    public boolean restoreTemplatePosition;
    /** Set to leave without the exit dialog. */
    public boolean skipExitDialog;
    /**
     * SKUs of the current product; stays null when there is no current product, and only its first
     * entry is used, to prefetch the add-another image.
     */
    public List skuList;

    public TextView noThanksBtn;

    /**
     * Template ids shown in the carousel; this same list object is handed to ImagePagerAdapter, so
     * refilling it changes what the adapter binds without creating a new adapter.
     */
    public final ArrayList<String> maskKeys = new ArrayList<>();

    public MaskViewPagerFragment() {
        super();
    }

    /**
     * Checks in order: a pending cart sync or already picked masks open the exit dialog, arriving
     * from NORMAL_POST_PCU does nothing, and with no cart item plus either no saved masks or none
     * marked dirty showError is called. Every other case, including any case where a cart item
     * exists, cancels the upsell.
     */
    public void handleBackPress() {
        if (MDProductJsonManager.cartSyncPending) {
            showExitDialog();
            return;
        }

        MDUpsellFrom from = MDUpsellManager.getInstance().getUpsellFromInternal();
        // Coming from PCU: nothing to do here.
        if (from == MDUpsellFrom.NORMAL_POST_PCU) {
            return;
        }

        // Masks were picked: show options to remove or keep them.
        if (MaskItemManager.getInstance().items.size() > 0) {
            showExitDialog();
            return;
        }

        if (MDUpsellManager.getInstance().getCartItem() == null) {
            // Without unfinished masks, leave directly.
            Map<?, ?> itemMap = MaskItemManager.getInstance().itemMap;
            if (itemMap.isEmpty()) {
                ((MDUpsellTemplateActivity) getActivity()).showError();
                return;
            }

            // One dirty saved mask is enough to go on to cancelUpsell instead of showError.
            boolean hasDirty = false;
            for (Map.Entry<?, ?> item : itemMap.entrySet()) {
                if (((MaskItem) item.getValue()).dirty) {
                    hasDirty = true;
                    break;
                }
            }
            if (!hasDirty) {
                ((MDUpsellTemplateActivity) getActivity()).showError();
                return;
            }
        }

        ((MDUpsellTemplateActivity) getActivity()).cancelUpsell();
    }

    /**
     * Shows the current product's banner, either as a plain image or as a MaskLiveBannerView built
     * from JSON fetched at the banner URL. Nothing happens without a current product or when the
     * URL is empty. clear removes earlier banner views first, so rebuilding after a rotation or on
     * reshowing does not stack banners.
     */
    public void loadBanner(boolean clear) {
        MDUpsellManager upsellManager = MDUpsellManager.getInstance();
        MDProductFactory.MDProductInfo product = upsellManager.getCurrentProduct();
        if (product == null) return;

        String url = ViewUtils2.applyBannerTopMargin(product, mbannerImage).getBannerUrlValue();
        // With skipUpsell set the free designer banner is used, unless the mask list is not
        // showing and the cart already holds mask items; in that case the normal designer URL
        // stays.
        if (MDUpsellManager.getInstance().skipUpsell) {
            //Switch to the free designer banner
            if (!MaskItemManager.getInstance().isShowing && MDCart.getInstance().getItemsForUpsell(MD_UPSELL_TYPE.MASK).size() == 0) {
                url = url.replace("_designer", "_free_designer");
            } else if (MaskItemManager.getInstance().isShowing) {
                url = url.replace("_designer", "_free_designer");
            }
        }
        // Captured as final for the callback; its hash code is the key under which the fetched
        // banner config is stored.
        final String holderKey = url;

        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Only these file endings count as images; any other URL is read as a JSON banner config.
        if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
            //Plain image banner
            MDResourceHelper.getInstance().loadImageFullSize(url, mbannerImage, new MDResourceHelper.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(String path, View view, Bitmap bmp) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    if (bmp != null) {
                        // Width fills the content width and height keeps the bitmap's aspect
                        // ratio: a 1200 x 400 bitmap at 1080 px width gives 1080 * 400 / 1200 =
                        // 360 px. With a null bitmap the existing size is kept and only the scale
                        // type changes.
                        lp.width = DeviceExtUtil.getMaxContentWidth(MaskViewPagerFragment.this.getActivity());
                        lp.height = lp.width * bmp.getHeight() / bmp.getWidth();
                    }
                    view.setLayoutParams(lp);
                    ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                }
            });
            return;
        }

        // Failures and completion are ignored, so on error the static banner image stays as it
        // was.
        ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(url), new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(String errorMsg) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(JSONObject jsonData) {
                // The response can arrive after the fragment has lost its context; no banner view
                // can be created then.
                if (MaskViewPagerFragment.this.getContext() == null) {
                    return;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final MaskLiveBannerView lbanner = new MaskLiveBannerView(MaskViewPagerFragment.this.getContext());
                if (jsonData != null) {
                    JSONObject valueObj = jsonData.optJSONObject("value");
                    if (valueObj != null) {
                        // The value object is stored as a string under the URL hash before
                        // choosing which config to show.
                        PersistData.instance().putString("" + holderKey.hashCode(), valueObj.toString());
                        // The static image is hidden only once a value object arrives; with no
                        // value object nothing on screen changes.
                        mbannerImage.setVisibility(View.GONE);
                        // If either variant key is missing or null the whole value object is the
                        // config; otherwise add_another is used when another item can be added and
                        // free otherwise.
                        if (valueObj.isNull("add_another") || valueObj.isNull("free")) {
                            lbanner.bindConfig(valueObj);
                        } else if (MDBaseUpsellFragment.canAddAnotherItem()) {
                            lbanner.bindConfig(valueObj.optJSONObject("add_another"));
                        } else {
                            lbanner.bindConfig(valueObj.optJSONObject("free"));
                        }
                        lbanner.setLayoutParams(lp);
                        if (clear) {
                            mBannerLayout.removeAllViews();
                        }
                        mBannerLayout.addView(lbanner);
                    }
                }
            }
        });
    }

    /**
     * With reset false, builds the pager once: adapter, horizontal layout manager, start position,
     * idle listener, snap helper, font refresh, spacing, height and click handling. With reset
     * true it only posts a MaskViewPagerScrollTask after 500 ms, reusing the existing adapter and
     * helpers.
     */
    public void setupPager(boolean reset) {
        if (!reset) {
            myAdapter = new ImagePagerAdapter(this, maskKeys);
            pager.setAdapter(myAdapter);

            // Setup layout manager
            mLayoutManager = new LinearLayoutManager(getActivity());
            //Set horizontal orientation
            mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            pager.setLayoutManager(mLayoutManager);

            //Scroll to middle with 5000 offset bias
            String selectTempId = TemplateManager.getInstance().currentTemplateId;
            // Starting at a multiple of the key count puts the carousel far from position 0 while
            // position % size still maps to index 0; with 3 keys the start is 15000, and restoring
            // the template at index 1 gives 15001, and 15001 % 3 = 1. With one or no keys the
            // pager is not scrolled and snapPosition is left unchanged.
            int identityPosition = maskKeys.size() * 5000;
            if (maskKeys.size() > 1) {
                if (restoreTemplatePosition && maskKeys.contains(selectTempId)) {
                    identityPosition = maskKeys.indexOf(selectTempId) + maskKeys.size() * 5000;
                    pager.scrollToPosition(identityPosition);
                }else {
                    pager.scrollToPosition(identityPosition);
                }
                snapPosition = identityPosition;
            }
            // Hidden here and made visible by the delayed runnable below, about 300 ms later,
            // after the snap helper is attached.
            pager.setVisibility(View.INVISIBLE);

            pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Only the idle state records the centered position, so a fling in progress
                    // does not move snapPosition; the next fling steps from this value.
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        View centerView = snapHelper.findSnapView(mLayoutManager);
                        snapPosition = pager.getChildAdapterPosition(centerView);
                    }
                }
            });

            // Setup snapping
            snapHelper = new CustomPagerSnapHelper();
            if (myHandler == null) {
                myHandler = new Handler();
            }
            // The snap helper is attached 100 ms after setup and the pager revealed 200 ms after
            // that; both null checks matter because release() can null the helper and handler in
            // between.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (snapHelper != null) {
                        snapHelper.attachToRecyclerView(pager);
                    }
                    if (myHandler != null) {
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pager.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                }
            }, 100);

            // Refresh the pager once the fonts are cached
            List<String> fontUrls = MaskTemplateManager.getFontUrls();
            // MDFontCacheManager holds a single listener, which this replaces; once all fonts are
            // cached every item is rebound so templates draw with their fonts. onDestroyView
            // clears it again.
            if (!MDFontCacheManager.getInstance().areAllLoaded(fontUrls)) {
                MDFontCacheManager.getInstance().listener = new MDFontCacheManager.IFontCacheListener() {
                    @Override
                    public void onCompleted() {
                        if (myAdapter != null) {
                            myAdapter.notifyDataSetChanged();
                        }
                    }
                };
            }

            SpaceItemDecoration mItemDecoration = new SpaceItemDecoration();
            mItemDecoration.spacing = DeviceUtil.dipToPixels(AppInfo.getApplication(), 0);
            pager.addItemDecoration(mItemDecoration);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            // The pager is as tall as one square item.
            lp.height = mItemWidth;

            //Setup item click listener
            ItemClickSupport.addTo(pager).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, final int position, View v) {
                    final ArrayList<String> curList = maskKeys;
                    // Maps the clicked wrapped position to a key index: with 3 keys, position
                    // 15004 gives 15004 % 3 = 1. An empty list gives -1 and the click is ignored.
                    final int realPosition = (curList == null || curList.size() == 0) ? -1 : (position % curList.size());
                    if (realPosition < 0) {
                        return;
                    }
                    int[] snapDistance = snapHelper.calculateDistanceToFinalSnap(mLayoutManager, mLayoutManager.findViewByPosition(position));
                    // An off-center item is first scrolled to the center and the template is
                    // opened 200 ms later, after checking the activity is still attached; a
                    // centered item opens at once.
                    if (snapDistance[0] != 0 || snapDistance[1] != 0) {
                        pager.smoothScrollBy(snapDistance[0], snapDistance[1]);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MaskViewPagerFragment.this.getActivity() == null) {
                                    return;
                                }
                                ((MDUpsellTemplateActivity) MaskViewPagerFragment.this.getActivity()).templateId = curList.get(realPosition);
                                ((MDUpsellTemplateActivity) MaskViewPagerFragment.this.getActivity()).setupTemplate(curList.get(realPosition));
                            }
                        }, 200L);
                    } else {
                        ((MDUpsellTemplateActivity) MaskViewPagerFragment.this.getActivity()).templateId = curList.get(realPosition);
                        ((MDUpsellTemplateActivity) MaskViewPagerFragment.this.getActivity()).setupTemplate(curList.get(realPosition));
                    }

                }
            });
        } else {
            // Reset path: the pager, adapter and snap helper built earlier are reused.
            pager.postDelayed(new MaskViewPagerScrollTask(MaskViewPagerFragment.this), 500);
        }
    }

    /**
     * Asks whether to drop the picked masks, keep editing or check out; skipExitDialog bypasses
     * the dialog and calls showError directly.
     */
    public void showExitDialog() {
        if (skipExitDialog) {
            ((MDUpsellTemplateActivity) getActivity()).showError();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.TXT_MASK_EXIT_TITLE);
        builder.setMessage(R.string.TXT_MASK_EXIT_MSG);
        builder.setPositiveButton(R.string.TXT_MASK_EXIT_BUTTON, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leaving removes related products, the mask items in the cart and the saved mask
                // items before showError, so nothing from this screen stays in the cart.
                dialog.dismiss();
                //Remove masks from cart and leave
                MDProductJsonManager.removeRelatedProducts();
                MDCart.getInstance().removeItemsForUpsell(MD_UPSELL_TYPE.MASK);
                MaskItemManager.getInstance().clearMaskItems();
                ((MDUpsellTemplateActivity) getActivity()).showError();
            }
        });

        builder.setNegativeButton(R.string.TXT_MASK_EXIT_CONTINUE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Confirm and stay here
                dialog.dismiss();
            }
        });

        builder.setNeutralButton(R.string.TXT_MASK_EXIT_CHECKOUT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a cart sync pending, the current mask item, or the string null_item when
                // there is none, is stored as the pending result while the fragment is attached;
                // child cart items are linked before the pending state is reset, and checkout
                // starts in either case.
                if (MDProductJsonManager.cartSyncPending) {
                    if (MaskViewPagerFragment.this.getActivity() != null) {
                        Object item = MaskItemManager.getInstance().getCurrentMaskItem();
                        MDProductJsonManager.pendingResult = item == null ? "null_item" : item;
                    }
                    MDProductJsonManager.linkChildCartItems();
                    MDProductJsonManager.resetPendingState();
                }
                MyDealStatusManager.myDealsCheckOut(requireActivity(), true);
            }
        });


        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new MaskDialogShowListener(this, dialog, 5));
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mItemWidth = (int) (DeviceExtUtil.getMaxContentWidth(getActivity()) / 6.0F * 4.0F);
        DeviceUtil.setContentWidth(mBannerLayout, getActivity());
        DeviceUtil.setContentWidth(mCtrlsLayout, getActivity());
        loadBanner(true);
        setupPager(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // On becoming visible, rebuilds the banner and posts the pager reset; if the arguments ask
        // for resetPosition and there are at least two keys, it jumps back to the first key at
        // size * 5000, offset by a quarter item width (720 / 4 = 180 px), but only when a centered
        // view holder is found. Any exception here is logged rather than thrown.
        final ArrayList<String> curList = maskKeys;
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                loadBanner(true);
                setupPager(true);
                View centerView = snapHelper.findSnapView(mLayoutManager);
                ImagePagerHolder viewHolder = (ImagePagerHolder) pager.findContainingViewHolder(centerView);
                if (viewHolder != null) {
                    if (getArguments() != null && getArguments().getBoolean("resetPosition") && curList.size() > 1) {
                        snapPosition = curList.size() * 5000;
                        mLayoutManager.scrollToPositionWithOffset(snapPosition, mItemWidth / 4);
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        stopOnCreateTrace();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the font listener so a later font load no longer notifies this fragment's adapter
        // once its view is gone.
        MDFontCacheManager.getInstance().listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        mRoot = inflater.inflate(R.layout.md_fragment_upsell_mask_viewpager, container, false);
        mRoot.setBackgroundColor(Color.WHITE);
        mBannerLayout = (RelativeLayout) mRoot.findViewById(R.id.banner_layout);
        mCtrlsLayout = (LinearLayout) mRoot.findViewById(R.id.layout_ctrls);
        mbannerImage = (ImageView) mRoot.findViewById(R.id.image_banner);
        pager = (RecyclerView) mRoot.findViewById(R.id.pager);
        TextView addBtn = (AppCompatButton) mRoot.findViewById(R.id.button_purchase);
        noThanksBtn = (TextView) mRoot.findViewById(R.id.txt_nothanks);

        new ProgressDialog(getActivity());
        // Set before setupPager, which uses it for the pager height, and before any holder is
        // created.
        mItemWidth = (int) (DeviceExtUtil.getMaxContentWidth(getActivity()) / 6.0F * 4.0F);
        // With no current product the no-thanks flow is started, but the view is still built and
        // skuList stays null.
        if (MDUpsellManager.getInstance().getCurrentProduct() == null) {
            MyDealStatusManager.myDealsNoThanks(getActivity());
        }

        MDProductFactory.MDProductInfo productInfo;
        productInfo = MDUpsellManager.getInstance().getCurrentProduct();
        if(productInfo != null){
            skuList = productInfo.getSkus();
        }
        if (skuList != null && skuList.size() > 0) {
            MDProductFactory.MDSKUInfo productSKuInfo = (MDProductFactory.MDSKUInfo) skuList.get(0);
            // Only the first SKU's add-another image is queued for download.
            MDResourceHelper.DownloadAndCacheImageTask.addDownLoadCacheTask(productSKuInfo.getAddAnotherPo(), 1);
        }

        // maskKeys is refilled before setupPager builds the adapter around the same list.
        ArrayList<String> curList = maskKeys;
        curList.clear();
        curList.addAll(MaskTemplateManager.getMaskTemplates().keySet());
        loadBanner(false);
        setupPager(false);

        noThanksBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noThanksBtn.getPaint().setAntiAlias(true);
        // The no-thanks link is only made visible when arriving from NORMAL_POST_PCU; otherwise it
        // keeps its layout visibility.
        if (MDUpsellFrom.NORMAL_POST_PCU ==
                MDUpsellManager.getInstance().getUpsellFromInternal()) {
            noThanksBtn.setVisibility(View.VISIBLE);
        }
        noThanksBtn.setOnClickListener(new MaskViewPagerClickListener(this, 0));

        // The purchase button is cast to TextCapWordsButton here; word capitalization is turned
        // off for French.
        if (Localize.isFR()) {
            ((TextCapWordsButton) addBtn).setTextCapWords(false);
        }
        addBtn.setOnClickListener(new MaskViewPagerClickListener(this, 1));

        DeviceUtil.setContentWidth(mBannerLayout, getActivity());
        DeviceUtil.setContentWidth(mCtrlsLayout, getActivity());

        stopOnCreateViewTrace();

        return mRoot;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);

        stopOnViewCreatedTrace();
    }

    @Override
    public void release() {
        myAdapter = null;
        mLayoutManager = null;
        snapHelper = null;
        myHandler = null;
    }

    @Override
    public void onPageSelected(boolean selected) {
        if (myAdapter != null) {
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void trackPageView() {
        //If it's a deep link to this page...
        if (McUtils.getInstance().isDeepLinkUrl(MDUpsellManager.getInstance().getUpsellFromInternal(), McUtils.getInstance().currentUrl)) {
            McUtils.trackEvents("enter_screen", "template_mcmask", McUtils.getInstance().getActivityName());
        }

        MDProductFactory.MDProductInfo product = MDUpsellManager.getInstance().getCurrentProduct();
        if (product != null) {
            MDProductFactory.MDSKUInfo sku = product.getFirstSku();
            if (null != sku) {
                String category = MD_UPSELL_TYPE.DYNAMIC == product.getUpsellType() ? sku.getConfiguration() : product.getUpsellType().value;
                if (AmplitudeEventHelper.isTrackingPlanEnabled()) {
                    AmplitudePlanEventHelper.myDealsDesignTemplatesPageDisplayed(category);
                }
            }
        }
    }

    /**
     * Holds one square carousel item; the photo layout receives a new McMaskView on each bind and
     * the hint text is set by mask type.
     */
    public class ImagePagerHolder extends RecyclerView.ViewHolder {
        public final View itemRoot;
        public final FrameLayout templateContainer;
        public final RelativeLayout photoLayout;
        public final TextView hintText;
        public int itemSize;
        public final ProgressBar loadingBar;

        public ImagePagerHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            templateContainer = (FrameLayout) itemView.findViewById(R.id.template_container);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.loading);
            ImageView photoOverlay = (ImageView) itemView.findViewById(R.id.photo_overlay);
            photoLayout = (RelativeLayout) itemView.findViewById(R.id.photo_view_layout);
            hintText = (TextView) itemView.findViewById(R.id.tv_hint);
            applyItemSize();
        }

        /**
         * Copies the current mItemWidth into itemSize and sizes root and template container as a
         * square; called again on every bind so holders created before a configuration change take
         * the new width.
         */
        public void applyItemSize() {
            this.itemSize = mItemWidth;
            itemRoot.getLayoutParams().width = this.itemSize;
            itemRoot.getLayoutParams().height = this.itemSize;
            itemRoot.setPadding(0, 0, 0, 0);
            templateContainer.getLayoutParams().width = this.itemSize;
            templateContainer.getLayoutParams().height = this.itemSize;
        }
    }

    /**
     * Serves a wrapping list over the shared keys list, mapping every adapter position back to a
     * key by modulo.
     */
    public class ImagePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final MaskViewPagerFragment fragment;
        public final ArrayList<String> keys;

        /**
         * Returns the key index for the holder's layout position, or -1 for an empty list; with 4
         * keys, layout position 20003 gives 20003 % 4 = 3.
         */
        public int getRealPosition(RecyclerView.ViewHolder holder) {
            ArrayList<String> curList = keys;
            return curList.isEmpty() ? -1 : holder.getLayoutPosition() % curList.size();
        }

        public ImagePagerAdapter(MaskViewPagerFragment fragment, ArrayList<String> curList) {
            this.fragment = fragment;
            this.keys = curList;
        }

        /**
         * Two or more keys report Integer.MAX_VALUE items, so scrolling wraps through the keys far
         * in both directions from the start near size * 5000; one key gives one item and none
         * gives zero.
         */
        @Override
        public int getItemCount() {
            int ct = keys.size();
            int dupRepeatCount = (ct >= 2) ? Integer.MAX_VALUE : 1;
            if (ct >= 2) {
                return dupRepeatCount;
            }
            return ct;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.md_item_upsell_template_mask, parent, false);
            return new ImagePagerHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int truePosition = getRealPosition(holder);
            if (truePosition < 0) {
                return;
            }
            ImagePagerHolder myHolder = (ImagePagerHolder) holder;
            myHolder.applyItemSize();
            Log.i(TAG, "onBindViewHolder position = " + truePosition
                    + " myHolder = " + myHolder
                    + " itemWidth = " + myHolder.itemSize
                    + " mItemWidth = " + mItemWidth);
            holder.setIsRecyclable(false);
            myHolder.templateContainer.setTag(keys.get(getRealPosition(myHolder)));
            myHolder.loadingBar.setVisibility(View.GONE);
            try {
                MaskTemplate mask = MaskTemplateManager.getMaskTemplate(keys.get(getRealPosition(myHolder)));
                if (mask != null) {
                    ArrayList bgColors = mask.backgrounds;
                    if (fragment.getActivity() == null) return;
                    McMaskView maskView = null;
                    maskView = new McMaskView(MaskViewPagerFragment.this.getActivity(), null);
                    maskView.viewWidth = myHolder.itemSize;
                    maskView.viewHeight = myHolder.itemSize;
                    maskView.readOnly = true;
                    maskView.showWarnIcons = false;
                    int maskType = mask.maskType;
                    MaskItemManager itemManager = MaskItemManager.getInstance();
                    String thisKey = keys.get(getRealPosition(myHolder));
                    // The saved mask item for this key may be absent; bindTemplate receives it as
                    // returned.
                    MaskItem maskItem = itemManager.itemMap.get(thisKey);
                    maskView.bindTemplate(maskType, maskItem, mask);
                    maskView.touchEnabled = false;
                    TextView hintText = myHolder.hintText;
                    // Types 2 and 5 show no hint, type 6 asks for a selfie, and any other type
                    // shows the more-colors hint only when it has more than one background.
                    switch (mask.maskType) {
                        case 2:
                        case 5: {
                            hintText.setVisibility(View.GONE);
                            break;
                        }
                        case 6: {
                            hintText.setVisibility(View.VISIBLE);
                            hintText.setText(R.string.TXT_ADD_SELFIE);
                            break;
                        }
                        default: {
                            if (bgColors == null || bgColors.isEmpty() || bgColors.size() <= 1) {
                                hintText.setVisibility(View.GONE);
                            } else {
                                hintText.setVisibility(View.VISIBLE);
                                hintText.setText(R.string.TXT_MORE_COLORS);
                            }
                            break;
                        }
                    }

                    // Clearing first keeps a single mask view in the item across rebinds.
                    myHolder.photoLayout.removeAllViews();
                    myHolder.photoLayout.addView(maskView);
                }
            } catch (final Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    /**
     * Puts the same spacing on the left and right of every item, so adjacent items are separated
     * by twice the value.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = outRect.right = spacing;
        }
    }

    //Snaps to the first child and moves one page per fling from the last snapped position
    public class CustomPagerSnapHelper extends PagerSnapHelper {
        /**
         * Created lazily from the layout manager on first use and then reused.
         */
        public OrientationHelper horizontalHelper;
        public OrientationHelper verticalHelper;
        /**
         * Returns how far the child's center lies past the container's center, positive meaning
         * right or below. With padding clipped the center is measured inside the padding;
         * otherwise it is half of the end. Example: start 100 and width 720 give a child center of
         * 460; a 1080 px space gives 540, so the result is -80.
         */
        public int distanceToCenter(RecyclerView.LayoutManager layoutManager,
                                    View targetView, OrientationHelper helper) {
            final int childCenter = helper.getDecoratedStart(targetView)
                    + (helper.getDecoratedMeasurement(targetView) / 2);
            final int containerCenter;
            if (layoutManager.getClipToPadding()) {
                containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
            } else {
                containerCenter = helper.getEnd() / 2;
            }
            return childCenter - containerCenter;
        }
        /**
         * Returns the attached child with the smallest decorated start, the leftmost or topmost
         * one even if partly off screen, or null when none are attached; ties keep the first child
         * found.
         */
        public View findStartChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
            int childCount = layoutManager.getChildCount();
            if (childCount == 0) {
                return null;
            }

            View closestChild = null;
            int startest = Integer.MAX_VALUE;

            for (int i = 0; i < childCount; i++) {
                final View child = layoutManager.getChildAt(i);

                int childStart = helper.getDecoratedStart(child);

                if (childStart < startest) {
                    startest = childStart;
                    closestChild = child;
                }
            }
            return closestChild;
        }

        /**
         * Computes the scroll needed to center targetView on each axis that can scroll and 0 on
         * the other; the snap helper base class and the item click handler both use it.
         */
        @Override
        public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager,
                                                  View targetView) {
            int[] out = new int[2];
            if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                out[0] = distanceToCenter(layoutManager, targetView, horizontalHelper);
            } else {
                out[0] = 0;
            }
            if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                out[1] = distanceToCenter(layoutManager, targetView, verticalHelper);
            } else {
                out[1] = 0;
            }
            return out;
        }

        /**
         * Picks the target for a fling. Whatever the start child, the result is snapPosition + 1
         * for a positive velocity on the scroll axis and snapPosition - 1 otherwise, zero velocity
         * included, so a fling moves one item. Example: snapPosition 15000, start child 15000 and
         * 3 children forward give 15002, which is replaced by 15001. NO_POSITION comes back for no
         * items, no attached child or an unpositioned start child.
         */
        @Override
        public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
            if (layoutManager.getItemCount() == 0) {
                return RecyclerView.NO_POSITION;
            }

            View currentView = null;
            // Vertical is checked first, but the pager's layout manager is set horizontal in
            // setupPager, so the horizontal branch is the one taken.
            if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
                }
                currentView = findStartChild(layoutManager, verticalHelper);
            } else if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
                }
                currentView = findStartChild(layoutManager, horizontalHelper);
            }
            if (currentView == null) {
                return RecyclerView.NO_POSITION;
            }

            final int currentPosition = layoutManager.getPosition(currentView);

            if (currentPosition == RecyclerView.NO_POSITION) {
                return RecyclerView.NO_POSITION;
            }

            boolean forwardDirection;
            if (layoutManager.canScrollHorizontally()) {
                forwardDirection = velocityX > 0;
            } else {
                forwardDirection = velocityY > 0;
            }

            int vectorForEnd = 0;

            if (forwardDirection) {
                vectorForEnd = layoutManager.getChildCount() - 1;
            }

            int pos = currentPosition + vectorForEnd;
            if (forwardDirection) {
                if (snapPosition - pos != -1) {
                    pos = snapPosition + 1;
                }
            } else {
                if (snapPosition - pos != 1) {
                    pos = snapPosition - 1;
                }
            }
            return pos;
        }
    }
}
