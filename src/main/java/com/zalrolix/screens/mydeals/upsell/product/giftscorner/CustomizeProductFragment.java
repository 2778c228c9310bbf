/*
 * Shows a gift product's customization page. onCreate preloads the product image, covers the
 * window with a loading overlay and requests the product template. On success the template becomes
 * a FreeGiftProduct, the action button gets its label, and updateProductDetails fills the title,
 * price, info, thumbnails and the first row of option selectors. Each selector row is a horizontal
 * RecyclerView with a ProductSelectionAdapter, and a tap records a SelectedConfiguration under
 * that row's group index. The tap also drops later rows, may append a row of sub-options and swaps
 * the pager images. selectorViews, the children of selectorsContainer and the keys of
 * selectedConfigurations are kept aligned by group index.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.tools.Utils;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageSize;
import com.zalrolix.imagelib.imageloader.SimpleFPImageLoadingListener;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.ExpandListAdapter;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.ThumbnailPagerAdapter;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Item;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.Personalization;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.cart.SelectedConfiguration;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.GiftsModel;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.gifts.SharedGiftsModel;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ConfigurationOptions;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.FreeGiftProduct;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.Option;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home.ProductDetailed;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.ProductUtils;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.UrlImageGetter;
import com.zalrolix.views.LoadingView;
import com.zalrolix.views.pageindicator.GiftPagerIndicator;
import com.zalrolix.views.pageindicator.GiftViewPageAttach;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CustomizeProductFragment extends MDBaseFragment {

    /**
     * Clickable span whose click does nothing here; it only restyles its text as not underlined
     * and in the primary color.
     */
    public static class MySeeMoreTextSpannable extends ClickableSpan {
        @Override
        public void onClick(View view) {
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            textPaint.setUnderlineText(false);
            textPaint.setColor(ResHelper.getColor(R.color.primary_color));
        }
    }

    /**
     * Registered on the shared gifts model in onCreate and removed in onDestroy; kept in a field
     * so the same instance can be removed.
     */
    public ModelObserver modelObserver;
    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity gets
     * the same instance.
     */
    public SharedGiftsModel sharedModel;
    public GiftsModel giftsModel;
    public View rootView;


    /**
     * Stays null until the template request succeeds; updateProductDetails waits for it, and the
     * thumbnail methods read it directly.
     */
    public FreeGiftProduct product;
    public String productId;

    /**
     * When true, the content is hidden, and once the product loads the page pops the back stack
     * and clicks the personalize button.
     */
    public boolean goToNextPage = false;
    public String categoryId;
    /**
     * Empty unless a cart item was passed; empty gives the add-to-cart label, non-empty the update
     * label, when there are no personalized options.
     */
    public String cartKey = "";

    /**
     * Cart entry being edited; supplies the starting quantity and the options to preselect.
     */
    public Item cartItem;

    /**
     * Values that newInstance copies into the fragment's argument bundle.
     */
    public static class CustomizeProductFragmentPageInfo {
        public String productId;
        public String subProductId;
        public String source;
        public String categoryId;

        public static class Builder {

            public final CustomizeProductFragmentPageInfo info = new CustomizeProductFragmentPageInfo();
        }
    }

    // UI Elements
    public DisplayMetrics displayMetrics;
    public ViewGroup contentContainer;
    public TextView productTitle;
    public TextView productPrice;
    public TextView priceDescription;
    public ViewGroup productInfoContainer;
    public LinearLayoutCompat infoContainer;
    public ImageView infoImage;

    public LinearLayoutCompat selectorsContainer;

    public ScrollView scrollView;
    public TextView quantityText;
    public ExpandableListView expandableList;
    public View expandableDivider;
    public Button quantityPlus;
    public Button quantityMinus;
    public Button personalizeButton;
    public TextView msrpText;

    public GiftPagerIndicator thumbnailIndicator;
    public ViewPager thumbnailPager;
    public ThumbnailPagerAdapter thumbnailAdapter;


    public LoadingView loadingView;

    /**
     * Maps each selector RecyclerView to its title TextView so showSelectedTitle can rewrite that
     * title; rows without a title have no entry.
     */
    public final ArrayMap<Object, TextView> titleViews = new ArrayMap<>();

    /**
     * One selection per selector row, keyed by group index with 0 for the top row; select trims it
     * as rows are removed.
     */
    public ConcurrentHashMap<Integer, SelectedConfiguration> selectedConfigurations;
    /**
     * Selector rows in display order; a row's position in this list equals its adapter's
     * groupIndex.
     */
    public ArrayList<RecyclerView> selectorViews;

    /**
     * Most recent pick in any row, overwritten on every new selection and cleared to null ids when
     * a selection is undone.
     */
    public SelectedConfiguration selectedConfiguration;
    public String selectedOptionId = null;
    public Option selectedOption;

    /**
     * Set by select: true when the number of stored selections equals the number of rows shown,
     * false after a clear.
     */
    public boolean selectionComplete = false;

    public String listKey;
    public final ConcurrentHashMap<String, ExpandListAdapter> selectionCache = new ConcurrentHashMap<>();

    public String source;

    public boolean firstLoad = true;

    /** The gifts model's product that this page edits, once confirmed; "" before. */
    public String giftsProductId = "";
    /** The product's personalizations by (selected option id +) personalization id. */
    public final ConcurrentHashMap<String, Personalization> personalizationMap = new ConcurrentHashMap<>();
    /** Whether the product details are shown (the arrow collapses them). */
    public boolean expanded = true;


    /**
     * Packs the page info under the keys onCreate reads. Search term, favorites and cart item are
     * always null or false here, so a fragment from this factory never starts with a cart item. A
     * null info gives a fragment without arguments.
     */
    public static CustomizeProductFragment newInstance(CustomizeProductFragmentPageInfo info) {
        CustomizeProductFragment fragment = new CustomizeProductFragment();
        if(info != null) {
            Bundle args = new Bundle();
            args.putString("extra_product_id", info.productId);
            args.putString("extra_category_id", info.categoryId);
            args.putString("extra_product_search_term", null);
            args.putBoolean("extra_product_is_favorites", false);
            args.putParcelable("extra_product_cart_item", null);
            args.putString("extra_sub_product_id", info.subProductId);
            args.putString("source", info.source);
            args.putBoolean("need_go_to_next_page", false);

            fragment.setArguments(args);
        }

        return fragment;
    }

    
    /**
     * Reads the arguments, preloads the product image, shows the loading overlay and starts the
     * template request. The request callback fills in product and refreshes the view if the view
     * already exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace();
        super.onCreate(savedInstanceState);
        // Screen metrics are captured once here; onConfigurationChanged does not refresh them.
        displayMetrics = new DisplayMetrics();
        Display display = this.requireActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);

        sharedModel = new ViewModelProvider(this.requireActivity()).get(SharedGiftsModel.class);
        // The fragment is the lifecycle owner, so LiveData stops delivering to this observer once
        // the fragment is destroyed.
        this.modelObserver = new ModelObserver(this, 0);
        sharedModel.getGiftsModel().observe(this, this.modelObserver);


        listKey = "";
        selectedConfigurations = new ConcurrentHashMap<>();
        Bundle args = getArguments();
        if(args != null) {
            productId = args.getString("extra_product_id");
            @SuppressWarnings("unused")
            String subProductId = args.getString("extra_sub_product_id");
            source = args.getString("source");
            categoryId = args.getString("extra_category_id");
            @SuppressWarnings("unused")
            String searchTerm = args.getString("extra_product_search_term");

			// Null for fragments made by newInstance, which stores a null parcelable under this
			// key.
			cartItem = args.getParcelable("extra_product_cart_item");
            goToNextPage = args.getBoolean("need_go_to_next_page");
        }

        // A cart item switches the page into edit mode through a non-empty cartKey.
        if(cartItem != null) {
            cartKey = cartItem.getCartItemIdDistinguishClass();
        }


        //preload image
        String productUrl = ProductUtils.getProductUrl(productId);
        // Warms the image loader with the product URL and records in ProductUtils whether it
        // loaded or failed.
        if (!TextUtils.isEmpty(productUrl)) {
            Log.i("PCProduct", "url: " + productUrl);
            FPImageLoader.getInstance().loadBitmapAsync(productUrl, null, null, new SimpleFPImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.i("PCProduct", "loadImage url complete");
                    ProductUtils.setUrlValid(productUrl, true);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                    Log.i("PCProduct", "loadImage url failed");
                    ProductUtils.setUrlValid(productUrl, false);
                }
            });
        }


        // On first creation product is still null, so the overlay is shown whenever an activity is
        // attached. Any earlier overlay still on the decor view is removed first, so only one
        // stays attached.
        if (getActivity() != null) {
            if(product == null) {
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                if (loadingView != null && loadingView.getParent() == decorView) {
                    loadingView.hide();
                    decorView.removeView(loadingView);
                    loadingView = null;
                }

                loadingView = new LoadingView(getActivity());
                // The decor view is cast to FrameLayout so the overlay can take match-parent
                // FrameLayout params and cover the whole window; a decor view of another type
                // would throw ClassCastException.
                FrameLayout decorViewGroup = (FrameLayout) getActivity().getWindow().getDecorView();
                decorViewGroup.addView(loadingView);
                loadingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                loadingView.show();
            }
        }

		// sku_key joins category and product id with a colon, so category "12" and product "345"
		// give "12:345".
		HashMap apiParams = new HashMap<>();
        apiParams.put("pcu_type", "pcmd");
        apiParams.put("sku_key", categoryId + ":" + productId);
		apiParams.put("source", MyDealsSDKManager.getInstance().getFromSourceName());
		ApiClient.request(ApiClient.getService(FPApiStores.class).getPCUTemplates(apiParams), new ApiCallback<JSONObject>() {
			// On failure the overlay is only hidden, with no message or retry, so the page stays
			// without product data.
			@Override
			public void onFailure(final String errorMsg) {
                if(loadingView!=null)
                {
                    loadingView.hide();
                }
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(final JSONObject result) {
                if(loadingView!=null)
                {
                    loadingView.hide();
                }

                // "result" is the server's success flag; a missing or false flag leads to an alert
                // with the server's "message".
                if (JSONUtil.optBoolean(result, "result", false)) {
                    // The template is parsed as ProductDetailed, written back to JSON and parsed
                    // again as FreeGiftProduct, so Gson converts between the two classes by
                    // matching field names.
                    ProductDetailed productJson = GSONUtil.getGsonInstance().fromJson(result.optString("templates"), ProductDetailed.class);
                    FreeGiftProduct newProduct = null;
                    if(productJson != null) {
                        String productDetailedJson = GSONUtil.getGsonInstance().toJson(productJson);
                        newProduct = GSONUtil.getGsonInstance().fromJson(productDetailedJson, FreeGiftProduct.class);
                        newProduct.setGroupCategoryId(categoryId);
                    }
                    product = newProduct;
                    // If no product could be built from the template, the page stays empty with
                    // the overlay already hidden.
                    if (product == null) {
                        return;
                    }
                    if(!TextUtils.isEmpty(source))
                    {
                        product.setSource(source);
                    }
                    // Button label: personalize when the product has personalized options,
                    // otherwise update for a cart entry or add-to-cart for a new item.
                    // personalizeButton is assigned in onCreateView, so that must have run first.
                    if (getContext() != null) {
                        String title;
                        if (isPersonalizedOptionsEmpty()) {
                            if (cartKey.isEmpty()) {
                                title = getContext().getResources().getString(R.string.add_to_cart_saved_item);
                            } else {
                                title = getContext().getResources().getString(R.string.update_cart_item);
                            }
                        } else {
                            title = getContext().getResources().getString(R.string.personalize);
                        }
                        if(!TextUtils.equals(personalizeButton.getText().toString(),title))
                        {
                            personalizeButton.setText(title);
                        }
                    }
					// This call and the one in onCreateView each do nothing until both the view
					// and product exist, so whichever of the two comes last fills the page.
					updateProductDetails();

                    if(loadingView!=null)
                    {
                        loadingView.hide();
                    }
                    // popBackStack throws IllegalStateException once the fragment manager has
                    // saved its state; ignoring it lets the personalize click still run.
                    if(goToNextPage)
                    {
                        try {
                            getParentFragmentManager().popBackStack();
                        } catch (IllegalStateException ignored) {

                        }
                        personalizeButton.performClick();
                    }
                }
                else
                {
                    // Shown with an empty, non-null title, so setTitle is called with "".
                    String errorMsg = result.optString("message");
                    showAlert("",
                            errorMsg,
                            ResHelper.getString(R.string.ok),
                            new DismissDialogListener(20));
                }
			}
		});
        stopOnCreateTrace();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the observe call in onCreate.
        sharedModel.getGiftsModel().removeObserver(modelObserver);
    }

    /**
     * Builds the view once and keeps it in rootView, so later calls return the same view and
     * state. Inflating with a null parent means the layout root's params are not applied by a
     * parent here.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        startOnCreateViewTrace(savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.md_fragment_customize_product, null);
            // The promo banner and divider are always hidden on this page.
            rootView.findViewById(R.id.layout_promo_banner).setVisibility(View.GONE);
            contentContainer = rootView.findViewById(com.appsflyer.R.id.container);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);

            productTitle = rootView.findViewById(R.id.product_title);
            productPrice = rootView.findViewById(R.id.product_price);
            priceDescription = rootView.findViewById(R.id.priceDes);

            infoImage = rootView.findViewById(R.id.ImageViewInfo);
            scrollView = rootView.findViewById(com.facebook.R.id.scrollView);
            infoContainer = rootView.findViewById(R.id.infoContainer);
            productInfoContainer = rootView.findViewById(R.id.productInfoContainer);
            msrpText = rootView.findViewById(R.id.msrp);
            selectorsContainer = rootView.findViewById(R.id.selectors_container);

            quantityText = rootView.findViewById(R.id.quantity);
            rootView.findViewById(R.id.quantity_container);

            expandableList = rootView.findViewById(R.id.expandableListView);
            // The details list gets its own adapter here; updateProductDetails fills only
            // infoContainer, not this list.
            ExpandListAdapter expAdapter = new ExpandListAdapter(getContext());
            expandableList.setAdapter(expAdapter);
            expandableList.setGroupIndicator(null);

            expandableDivider = rootView.findViewById(R.id.expandableListViewDivider);
            selectorViews = new ArrayList<>();

            expandableList.setOnGroupClickListener(new GroupArrowClickListener());

            View expandableDivider=this.expandableDivider;
            ImageView imageView=expandableDivider.findViewById(R.id.arrowImage);

            // The list is not laid out yet, so its width is 0 and children are measured at an
            // exact width of 0. Passing 0 counts group 0's child as if that group were expanding.
            fitExpandableListHeight(expandableList, 0);


            expandableDivider.setVisibility(View.GONE);

            personalizeButton = rootView.findViewById(R.id.personalize_button);
            personalizeButton.setText(ResHelper.getString(R.string.personalize));
            // Each button gets its own ButtonClickListener with a distinct code: 0 for
            // personalize, 1 for minus and 2 for plus.
            personalizeButton.setOnClickListener(new ButtonClickListener(this, 0));
            rootView.findViewById(R.id.quantity_minus).setOnClickListener(new ButtonClickListener(this, 1));
            rootView.findViewById(R.id.quantity_plus).setOnClickListener(new ButtonClickListener(this, 2));

            // Both buttons must be assigned before setQuantityText, which enables and disables
            // them.
            quantityMinus = rootView.findViewById(R.id.quantity_minus);
            quantityPlus = rootView.findViewById(R.id.quantity_plus);

            // New items start at 1; a cart entry starts at its saved quantity, clamped by
            // setQuantityText.
            int quantity = 1;
            if (cartItem != null) {
                quantity = cartItem.getQuantity();
            }
            setQuantityText(quantityText, quantity);

			thumbnailIndicator = rootView.findViewById(R.id.indicator_thumbnail);
			thumbnailPager = rootView.findViewById(R.id.viewpager_thumbnail);
			thumbnailAdapter = new ThumbnailPagerAdapter();
            thumbnailPager.setAdapter(thumbnailAdapter);
            GiftViewPageAttach pageAttach = new GiftViewPageAttach();
            pageAttach.syncLocked = true;
            thumbnailIndicator.attachToPager(thumbnailPager, pageAttach);
            updateProductDetails();

        }
        // Outside the build-once block, so it applies on every view creation while the page is
        // about to be left.
        if(goToNextPage)
        {
            rootView.findViewById(com.appsflyer.R.id.container).setVisibility(View.GONE);
        }
        // The same width limit is reapplied in onConfigurationChanged.
        DeviceExtUtil.limitContentWidth(contentContainer, getActivity(), true);
        stopOnCreateViewTrace();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        startOnViewCreatedTrace(savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        stopOnViewCreatedTrace();
    }

    @Override
    public void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    /**
     * Clamps the shown quantity to 1..99 and disables the button at each end. For example, 0 or -3
     * shows 1 with minus disabled, 150 or 99 shows 99 with plus disabled, and 50 shows 50 with
     * both buttons enabled.
     */
    public void setQuantityText(final TextView quantityTextView, int quantity) {
        if(quantity > 1 && quantity < 99) {
            quantityMinus.setEnabled(true);
            quantityPlus.setEnabled(true);
            quantityTextView.setText(String.valueOf(quantity));
        } else if(quantity <= 1){
            quantityMinus.setEnabled(false);
            quantityPlus.setEnabled(true);
            quantityTextView.setText("1");
        } else {
            quantityMinus.setEnabled(true);
            quantityPlus.setEnabled(false);
            quantityTextView.setText("99");
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotations and other configuration changes reapply the content width limit to the new
        // screen size.
        DeviceExtUtil.limitContentWidth(contentContainer, getActivity(), true);
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public void trackPageView() {
    }

    @Override
    public void release() {
    }

    /**
     * Appends one selector row: a container holding a title and a horizontal RecyclerView. Returns
     * early when there is no context or the activity is finishing. The row's adapter gets a group
     * index equal to the number of rows already present, so rows are numbered 0, 1, 2 in display
     * order.
     */
    public void addSelectorSection(@NonNull final ConfigurationOptions configOptions, final boolean addToList) {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LayoutInflater inflater = this.getLayoutInflater();
        LinearLayoutCompat selectorContainer = (LinearLayoutCompat) inflater.inflate(R.layout.md_gift_config_selector_item, null);
        // Preselection from the cart is used only when addToList is set and the cart item has
        // saved configurations.
        boolean initializeSelection = addToList && cartItem != null && cartItem.getSelectedConfigurations() != null && !cartItem.getSelectedConfigurations().isEmpty();

        RecyclerView selectorView;
        if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
            // The RecyclerView is built with the application context; sizes below still use the
            // fragment's context.
            selectorView = new RecyclerView(AppInfo.getApplication(), null);
            selectorView.setPadding(0, DeviceUtil.dipToPixels(getContext(), 6), 0, 0);
            int paddingPix = DeviceUtil.dipToPixels(getContext(), 8);
            // 8dp of padding counted once per side of the screen.
            int alternateWidthSpace = paddingPix * 2;

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
                // Overriding checkLayoutParams resizes each child whenever its params are checked,
                // and returning true accepts them. For example, if 8dp is 24 px, a 1080 px screen
                // gives (1080 - 48) / 3 = 344 px wide and 344 / 1.2 = 286 px tall.
                @Override
                public boolean checkLayoutParams(final RecyclerView.LayoutParams lp) {
                    // three items per screen width
                    lp.width = (DeviceUtil.getScreenWidth(CustomizeProductFragment.this.getContext()) - alternateWidthSpace) / 3;
                    lp.height = (int) (lp.width / 1.2f);
                    return true;
                }
            };

            selectorView.setLayoutManager(layoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    selectorView.getContext(),
                    layoutManager.getOrientation()
            );
            Drawable horizontalDivider = ResHelper.getDrawable(R.drawable.product_selector_divider);
            // The row cannot be built without the divider drawable; a missing one throws rather
            // than adding an undrawn divider.
            if (horizontalDivider == null) {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
            dividerItemDecoration.setDrawable(horizontalDivider);
            selectorView.addItemDecoration(dividerItemDecoration);
        }else {
            selectorView = null;
        }

        if (selectorView != null) {
            String title = configOptions.getTitle();
            String titleSeparator = ResHelper.getString(R.string.colon);
            // The bare title is kept in the view's tag so showSelectedTitle can rebuild "title:
            // choice" from it.
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = selectorContainer.findViewById(R.id.title_text);
                titleView.setText(title);
                titleView.setTextColor(ResHelper.getColor(R.color.primary_text));
                titleView.setTag(title);
                titleViews.put(selectorView, titleView);
            }

            // Finally, add the options to the adapter and bind to the recycler view
            int groupIndex = selectorViews.size();
            // groupIndex is read before this row is added to selectorViews below, so the first row
            // gets 0.
            ProductSelectionAdapter adapter = new ProductSelectionAdapter(configOptions, groupIndex, initializeSelection);
            selectorView.setAdapter(adapter);
        }

        // The row's RecyclerView list and the container's children grow together, one entry per
        // row, which removeSelectorsAfter relies on.
        selectorContainer.addView(selectorView);
        selectorViews.add(selectorView);
        selectorsContainer.addView(selectorContainer);
    }

    /**
     * A null list counts as empty; product must already be loaded.
     */
    public boolean isPersonalizedOptionsEmpty() {
        return product.getPersonalizedOptions() == null || product.getPersonalizedOptions().isEmpty();
    }

    // Shows the selected value after the selector's title
    public static void showSelectedTitle(CustomizeProductFragment fragment, RecyclerView selectorView, SelectedConfiguration configuration) {
        // Builds the label from tag, separator and choice. For example, tag "Color", separator ":
        // " and title "Red" give "Color: Red", with "Color: " in the _414141 color and "Red" in
        // the primary color. An empty separator and title leave only the tag, and a row with no
        // title view is skipped.
        TextView titleView = fragment.titleViews.get(selectorView);
        if (selectorView != null && titleView != null && configuration != null) {
            String prefix = new StringBuilder(titleView.getTag().toString())
                    .append(configuration.getTitleSeparator()).toString();
            String text = TextUtils.concat(prefix, configuration.getTitle()).toString();
            int prefixLength = prefix.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            builder.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color.colorPrimary)),
                    prefixLength, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(ResHelper.getColor(R.color._414141)), 0, prefixLength,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            titleView.setText(builder);
        }
    }

	/**
	 * True only for an option flagged as having children whose configuration options hold at least
	 * one option; a null option gives false.
	 */
	public static boolean hasSubOptions(final CustomizeProductFragment fragment, final Option option) {
        return (option != null ? option.isHasChildren() && option.getConfigurationOptions() != null
                && option.getConfigurationOptions().getOptions() != null &&
                !option.getConfigurationOptions().getOptions().isEmpty() : false);
	}
    
    /**
     * Keeps rows 0..lastGroupIndex and removes the rest from both selectorsContainer and
     * selectorViews. For example, with 4 rows and lastGroupIndex 1 it removes 2 views starting at
     * index 2 and pops the last two list entries. selectedConfigurations is left for the caller to
     * trim.
     */
    public static void removeSelectorsAfter(final CustomizeProductFragment fragment, final int lastGroupIndex) {
		// Remove the selectors that follow the given group
		if (fragment.selectorViews.size() > lastGroupIndex) {
			fragment.selectorsContainer.removeViews(lastGroupIndex + 1, fragment.selectorViews.size() - lastGroupIndex - 1);
            while (lastGroupIndex + 1 != fragment.selectorViews.size()) {
                fragment.selectorViews.remove(fragment.selectorViews.size() - 1);
            }
		}
	}

    /**
     * Sets the list height to the sum of all measured group rows plus child 0 of each group that
     * will be expanded once toggledGroup flips. For example, two 48 px groups with group 0
     * collapsed and toggled, and a 120 px child, give 48 + 120 + 48 = 216.
     */
    public static void fitExpandableListHeight(ExpandableListView listView, int toggledGroup) {
        ExpandListAdapter adapter = (ExpandListAdapter) listView.getExpandableListAdapter();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        int totalHeight = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            View groupItem = adapter.getGroupView(group, false, null, listView);
            groupItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += groupItem.getMeasuredHeight();
            // count the child of a group that stays expanded or is about to expand
            if (listView.isGroupExpanded(group) && group != toggledGroup
                    || !listView.isGroupExpanded(group) && group == toggledGroup) {
                View childItem = adapter.getChildView(group, 0, false, null, listView);
                childItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += childItem.getMeasuredHeight();
                listView.getDividerHeight();
            }
        }
        listView.getDividerHeight();
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        listView.getDividerHeight();
        // A total under 10 px, as with an empty adapter, falls back to 200 px.
        params.height = totalHeight < 10 ? 200 : totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Adapter for one selector row: binds each Option as a text or image cell with an optional
     * price and tracks selectedPosition, where -1 means none. A cart preselection is applied the
     * first time its position is bound.
     */
    public class ProductSelectionAdapter extends RecyclerView.Adapter<ProductSelectionAdapter.ViewHolder> {
        public final CustomizeProductFragment fragment = CustomizeProductFragment.this;

        /**
         * Each cell listens for its own clicks, and a tap calls select with addToList true.
         */
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public static final int VIEW_TYPE = 0;
            public final ProductSelectionAdapter adapter = ProductSelectionAdapter.this;

            public final View rootView;
            public final TextView topText;
            public final TextView bottomText;
            public final ImageView selectorImage;

            ViewHolder(View root) {
                super(root);
                root.setOnClickListener(this);

                this.rootView = root;
                this.topText = root.findViewById(R.id.top_text);
                this.bottomText = root.findViewById(R.id.bottom_text);
                this.selectorImage = root.findViewById(R.id.selector_image);
            }

            /**
             * A new position stores this row's SelectedConfiguration, drops later rows, appends a
             * row for any sub-options, switches the thumbnails and recomputes selectionComplete.
             * Tapping the selected position again with addToList true clears the row. addToList is
             * false when binding applies a cart preselection: the old cell is not refreshed, and
             * the new sub-option row gets its own preselection.
             */
            public void select(int position, final boolean addToList) {
                rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.colorPrimary)));
                ProductSelectionAdapter adapter = ProductSelectionAdapter.this;
                List<Option> localOptions = options;
                int localGroupIndex = groupIndex;
                final CustomizeProductFragment localFragment = CustomizeProductFragment.this;
                int previousPosition = adapter.selectedPosition;
                if (position != previousPosition) {
                    // Refresh the previously selected item
                    if (addToList) {
                        // The payload sends this to the payload onBindViewHolder, which only
                        // recolors the old cell instead of rebinding its text and image.
                        adapter.notifyItemChanged(previousPosition, Boolean.TRUE);
                    }

                    // Then assign the selected position
                    adapter.selectedPosition = position;

                    // The configuration stores the option's id and title and the row's title as
                    // value, with the colon string plus a space as separator. For example, row
                    // "Size" and option "Large" give value "Size" and title "Large".
                    localFragment.selectedOption = localOptions.get(position);
                    localFragment.selectedOptionId = localFragment.selectedOption.getId();
                    localFragment.selectedConfiguration = new SelectedConfiguration();
                    localFragment.selectedConfiguration.setConfigurationId(localFragment.selectedOption.getId());
                    localFragment.selectedConfiguration.setTitle(localFragment.selectedOption.getTitle());
                    localFragment.selectedConfiguration.setTitleSeparator(localFragment.getResources().getString(R.string.colon) + " ");
                    localFragment.selectedConfiguration.setValue(configOptions.getTitle());
                    itemView.post(new ScrollTask(this, 0));

                    localFragment.selectedConfigurations.remove(localGroupIndex);
                    localFragment.selectedConfigurations.put(localGroupIndex, localFragment.selectedConfiguration);

                    boolean removedSelectors = false;
                    // Only when this is not the last row, since later rows belong to the previous
                    // choice.
                    if ((localFragment.selectorViews.size() > 1) && (localGroupIndex < (localFragment.selectorViews.size() - 1))) {
                        // Remove the selectors that follow this group
                        CustomizeProductFragment.removeSelectorsAfter(localFragment, localGroupIndex);
                        removedSelectors = true;
                    }

                    ArrayList imageUrls = new ArrayList<>();
                    boolean showsSubOptions;
                    // Show sub-options if they are available
                    if (CustomizeProductFragment.hasSubOptions(localFragment, localFragment.selectedOption)) {
                        List<Option> subOptions = localFragment.selectedOption.getConfigurationOptions().getOptions();
                        ArrayList subImageUrls = new ArrayList<>(subOptions.size());
                        for (Option item : subOptions) {
                            subImageUrls.add(item.getThumbnailUrl());
                            imageUrls.add(item.getThumbnailUrl());
                        }

                        // The new row preselects from the cart only when this call was itself a
                        // preselection, because !addToList is passed as its addToList.
                        localFragment.addSelectorSection(localFragment.selectedOption.getConfigurationOptions(), !addToList);
                        if (addToList) {
                            localFragment.showThumbnails(subImageUrls);
                            localFragment.scrollView.post(new ScrollTask(this, 1));
                        }
                        showsSubOptions = true;
                    }
                    // Else show the image of this option in the thumbnail gallery as single image
                    else {
                        ArrayList singleImage = new ArrayList<>(1);
                        singleImage.add(localFragment.selectedOption.getThumbnailUrl());
                        imageUrls.add(localFragment.selectedOption.getThumbnailUrl());
                        localFragment.showThumbnails(singleImage);
                        showsSubOptions = false;
                    }

                    // Replaces the extraItems that showThumbnails just set from the product's
                    // images with this choice's URLs.
                    localFragment.thumbnailAdapter.extraItems = imageUrls;
                    localFragment.thumbnailAdapter.selectable = true;

                    // Removes the key size() - 1 until no more keys remain than rows, which trims
                    // correctly only while keys run 0..n-1. For example, keys {0, 1, 2} after a
                    // tap on row 0 that left 1 row become {0}.
                    int selectorContainerChildCount = localFragment.selectorsContainer.getChildCount();
                    if (!localFragment.selectedConfigurations.isEmpty()) {
                        while (localFragment.selectedConfigurations.size() > selectorContainerChildCount) {
                            localFragment.selectedConfigurations.remove(localFragment.selectedConfigurations.size() - 1);
                        }
                    }
                    // After rows were dropped and a sub-option row added, a leftover key for the
                    // new row's index can survive trimming. The new row has no choice yet, so
                    // completeness is forced to false instead of relying on the count.
                    if (showsSubOptions && removedSelectors) {
                        localFragment.selectionComplete = false;
                        return;
                    }
                    // For example, 2 stored selections with 2 rows shown give true, while 1
                    // selection with 2 rows gives false.
                    localFragment.selectionComplete = !localFragment.selectedConfigurations.isEmpty() && localFragment.selectedConfigurations.size() == selectorContainerChildCount;
                    return;
                }

                // Tapping the selected item again clears the selection
                if (addToList) {
                    Option option = localOptions.get(previousPosition);
                    ProductDetailed tempProduct = localFragment.product;

                    // The top row brings back the product's own gallery, preferring the map form
                    // as updateProductDetails does; a deeper row shows its own options' images.
                    if (localGroupIndex == 0) {
                        // Check for per-product thumbnail
                        if (tempProduct.getAdditionalImagesMap() != null && localFragment.product.getAdditionalImagesMap().size() > 0) {
                            localFragment.showThumbnailsFromMap(tempProduct.getAdditionalImagesMap());
                        } else {
                            localFragment.showThumbnails(tempProduct.getAdditionalImages());
                        }
                    } else if (localGroupIndex > 0) {
                        ArrayList imageSet;
                        imageSet = new ArrayList<>(localOptions.size());
                        for (Option item : localOptions) {
                            imageSet.add(item.getThumbnailUrl());
                        }
                        localFragment.showThumbnails(imageSet);
                        localFragment.thumbnailAdapter.extraItems = imageSet;
                        localFragment.thumbnailAdapter.selectable = true;
                    }

                    // If the cleared option had spawned sub-rows, those rows go, along with every
                    // selection from this row downward.
                    if (CustomizeProductFragment.hasSubOptions(localFragment, option)) {
                        CustomizeProductFragment.removeSelectorsAfter(localFragment, localGroupIndex);

                        // Removing while iterating is allowed because ConcurrentHashMap iterators
                        // are weakly consistent and do not throw ConcurrentModificationException.
                        Iterator<Integer> it = localFragment.selectedConfigurations.keySet().iterator();
                        while (it.hasNext()) {
                            Integer integer = it.next();
                            if (integer >= localGroupIndex) {
                                localFragment.selectedConfigurations.remove(integer);
                            }
                        }
                    }

                    // Posted with an empty title and separator; passed to showSelectedTitle, such
                    // a configuration leaves only the row's title.
                    SelectedConfiguration emptyConfiguration = new SelectedConfiguration();
                    emptyConfiguration.setTitle("");
                    emptyConfiguration.setTitleSeparator("");
                    itemView.post(new SelectedConfigurationTask(this, emptyConfiguration));
                    localFragment.selectedOptionId = null;
                    localFragment.selectionComplete = false;
                    // -1 marks the row as having no selection for the bind methods.
                    adapter.selectedPosition = -1;
                    this.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.gray_colors_light_border)));
                }
            }

            @Override
            public void onClick(View view) {
                select(getBindingAdapterPosition(), true);
            }
        }

        public final ConfigurationOptions configOptions;
        public final List<Option> options;
        /**
         * -1 means no option in this row is selected.
         */
        public int selectedPosition = -1;
        public final int groupIndex;
        /**
         * Index to preselect from the cart item; reset to -1 when that position is first bound.
         */
        public int initialSelection;
        public final FPDisplayImageOptions diskCacheOptions = FPImageLoader.defaultDiskCacheOptions();

        /**
         * Stops at the first option, in list order, whose id equals any saved configuration id.
         * For example, options [a, b, c] and saved ids {c, b} give initialSelection 1. With
         * addToList true it reads cartItem, which addSelectorSection only allows when saved
         * configurations exist.
         */
        public ProductSelectionAdapter(final ConfigurationOptions configurationOptions, final int groupIndex, final boolean addToList) {
            this.configOptions = configurationOptions;
            this.options = configurationOptions.getOptions();
            this.groupIndex = groupIndex;
            this.initialSelection = -1;
            if (addToList) {
                int index = 0;
                for (Option option : options) {
                    String id = option.getId();
                    for (SelectedConfiguration configuration : cartItem.getSelectedConfigurations()) {
                        if (!TextUtils.isEmpty(configuration.getConfigurationId()) && configuration.getConfigurationId().equals(id)) {
                            initialSelection = index;
                            return;
                        }
                    }
                    ++index;
                }
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_gift_configuration_select_item, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Option option = options.get(position);
            // Type "select" shows the title text; "image" shows the display image at 300x300 using
            // the disk cache options. Both matches ignore case.
            if (option.getType().equalsIgnoreCase("select")) {
                holder.topText.setText(option.getTitle());
                holder.topText.setVisibility(View.VISIBLE);
                holder.selectorImage.setVisibility(View.GONE);
            }else if(option.getType().equalsIgnoreCase("image")){
                holder.topText.setVisibility(View.GONE);
                holder.selectorImage.setVisibility(View.VISIBLE);
                FPImageLoader.getInstance().displayImage(options.get(position).getDisplayImageUrl(), holder.selectorImage,
                        new FPImageSize(300, 300), diskCacheOptions, null, null);

            }
            // Prices are integers and shown only when positive; isPriceAndUp adds the "and up"
            // suffix.
            int price = option.getPrice();
            boolean addAndUpToPrice = option.isPriceAndUp();
            if (price > 0) {
                String localizedPrice;
                if (addAndUpToPrice) {
                    localizedPrice = StringUtil.formatOriginalText(Localize.getRegionPriceForPC_EffectiveInteger(price, false), false, "and up", addAndUpToPrice,addAndUpToPrice).toString();

                } else {
                    localizedPrice = Localize.getRegionPriceForPC_EffectiveInteger(price, false);
                }
                SpannableString spannableString;
                // Priced below its MSRP, the option's price is drawn in red.
                if (option.getPrice() < (option.getMsrp())) {
                    spannableString = new SpannableString(localizedPrice);
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.clrPriceRed)), 0, localizedPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else {
                    spannableString = new SpannableString(localizedPrice);
                }
                holder.bottomText.setText(spannableString);
                holder.bottomText.setVisibility(View.VISIBLE);
            } else {
                holder.bottomText.setVisibility(View.GONE);
            }

            // A pending cart preselection for this position goes through select with addToList
            // false and is then consumed. Returning skips the tint below because select already
            // set it.
            int initialCount = initialSelection;
            if(initialCount != -1) {
                if (initialCount == position) {
                    holder.select(initialSelection, false);
                    initialSelection = -1;
                    return;
                }
            }
            // Rebound cells are tinted from selectedPosition, so recycled holders do not keep an
            // old tint.
            if(selectedPosition == -1)
            {
                holder.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.gray_colors_light_border)));
            }
            else if(selectedPosition == position)
            {
                holder.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.colorPrimary)));
            }
            else
            {
                holder.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.gray_colors_light_border)));
            }
        }

        /**
         * A non-empty payload, as sent by select, only updates the pending preselection and the
         * tint, leaving text and image as they were bound.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty())
            {
                onBindViewHolder(holder, position);
            } else {
                int initialCount;
                initialCount = initialSelection;
                if(initialCount != -1) {
                    if (initialCount == position) {
                        holder.select(initialSelection, false);
                        initialSelection = -1;
                        return;
                    }
                }
                if(selectedPosition == -1)
                {
                    holder.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.gray_colors_light_border)));
                }
                else if(selectedPosition == position)
                {
                    holder.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.colorPrimary)));
                }
                else
                {
                    holder.rootView.setBackgroundTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.gray_colors_light_border)));
                }
            }
        }

        @Override
        public int getItemCount() {
            return options.size();
        }
    }

    /**
     * Does nothing until rootView exists, product is loaded and the fragment is attached. Then it
     * refills the info box, resets the thumbnails to the product's images, sets title and price,
     * and appends a selector row for the top-level options.
     */
    public void updateProductDetails() {
        if (this.rootView != null && product != null && this.isAdded() && this.getActivity() != null) {
            infoContainer.removeAllViews();
            if(product.getProductInfo() != null)
            {
                productInfoContainer.setVisibility(View.VISIBLE);
                View productInfoViews = LayoutInflater.from(infoContainer.getContext()).inflate(R.layout.md_layout_textview_line, null);
                TextView productInfoTextView = productInfoViews.findViewById(R.id.tvContent);
                // Product info is HTML; images come through UrlImageGetter, and LinkMovementMethod
                // makes its links clickable.
                productInfoTextView.setText(HtmlCompat.fromHtml(product.getProductInfo(), HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM, new UrlImageGetter(productInfoTextView), null), TextView.BufferType.SPANNABLE);
                productInfoTextView.setClickable(true);
                productInfoTextView.setLinkTextColor(Utils.getColor(R.color.colorPrimary));
                productInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());

                infoContainer.addView(productInfoViews);
                ImageView imageView = ((View)infoContainer.getParent()).findViewById(R.id.arrowImage);
                imageView.setOnClickListener(new ExpandToggleListener(this, imageView));
            }else{
                productInfoContainer.setVisibility(View.GONE);
            }

            // Map-form images take precedence when the map is non-empty.
            if(product.getAdditionalImagesMap() != null && product.getAdditionalImagesMap().size() > 0) {
                showThumbnailsFromMap(product.getAdditionalImagesMap());
            } else {
                showThumbnails(product.getAdditionalImages());
            }

            productTitle.setText(product.getTitle());

            // When MSRP and price differ, the price turns red; when they are equal, the MSRP text
            // is hidden.
            if(product.getMsrp() != product.getPrice()) {
                productPrice.setTextColor(getResources().getColor(R.color.clrPriceRed));
            } else {
                msrpText.setVisibility(View.GONE);
            }

            // product.addAndUpToPrice() decides whether "and up" is appended.
            Spanned localizedPrice = StringUtil.formatOriginalText(Localize.getRegionPriceForPC_EffectiveInteger(product.getPrice(), false), false, "and up", product.addAndUpToPrice(), product.addAndUpToPrice());
            // In edit mode the price gets a leading space only when msrpText has text; otherwise
            // it always gets one.
            if (this.cartItem != null) {
                if (!TextUtils.isEmpty(msrpText.getText().toString())) {
                    productPrice.setText(String.format(" %s", localizedPrice));
                } else {
                    productPrice.setText(localizedPrice);
                }
                infoImage.setVisibility(View.GONE);
            } else {
                productPrice.setText(String.format(" %s", localizedPrice));
                priceDescription.setText("");
                // Measured with unspecified specs. If the three widths plus 15dp exceed the screen
                // less 36dp, priceDes moves below msrp and aligns to its left edge using
                // ConstraintSet LEFT (1), TOP (3) and BOTTOM (4). For example, at density 3 on a
                // 1080 px screen the limit is 972, so a combined 940 px plus 45 px wraps.
                productPrice.measure(0,0);
                priceDescription.measure(0,0);
                msrpText.measure(0,0);
                int width = productPrice.getMeasuredWidth()+priceDescription.getMeasuredWidth()+msrpText.getMeasuredWidth();
                if(width + DeviceUtil.dipToPixels(getContext(),15) > DeviceUtil.getScreenWidth(getContext()) - DeviceUtil.dipToPixels(getContext(),18)* 2)
                {
                    ConstraintLayout constraintLayout = rootView.findViewById(R.id.parentLayout);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(constraintLayout);
                    constraintSet.connect(R.id.priceDes,1,R.id.msrp,1);
                    constraintSet.connect(R.id.priceDes,3,R.id.msrp,4);
                    constraintSet.applyTo(constraintLayout);
                }
                infoImage.setVisibility(View.GONE);
                infoImage.setOnClickListener(new ButtonClickListener(this, 3));
            }

            List<Option> options = null;
            if(product != null && product.getConfigOptions() != null)
            {
                options = product.getConfigOptions().getOptions();
            }

            // Only the top row is added here, and select adds deeper rows; a product without
            // options hides the whole selector area.
            if (options != null && !options.isEmpty()) {
                addSelectorSection(product.getConfigOptions(), true);
            } else {
                selectorsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the given images while extraItems keeps the product's own image list; product must be
     * loaded.
     */
    public void showThumbnails(List<?> additionalImages) {
        applyThumbnails(additionalImages, product.getAdditionalImages(), null);
    }

    /**
     * Collects each entry's image URL in order and passes the same list as both the shown and the
     * extra images.
     */
    public void showThumbnailsFromMap(List<ProductDetailed.MapImageInfo> additionalImages) {
        List<Object> imageUrls = new ArrayList<>();
        ArrayList<ThumbnailPagerAdapter.ThumbnailParam> params = new ArrayList<>();
        if(additionalImages != null) {
            for (int i = 0; i < additionalImages.size(); i++) {
                ThumbnailPagerAdapter.ThumbnailParam param = new ThumbnailPagerAdapter.ThumbnailParam();
                String type = additionalImages.get(i).getSwatchName();
                String identify = additionalImages.get(i).getIdentify();
                imageUrls.add(additionalImages.get(i).getImageUrl());
                params.add(param);
            }
        }
        applyThumbnails(imageUrls, imageUrls, params);
    }

    /**
     * Copies both lists into the pager adapter, labels it with the product's id and title and
     * refreshes it. The indicator is visible only for two or more images.
     */
    public void applyThumbnails(List<?> imageUrls, List<?> subProductImages, ArrayList<ThumbnailPagerAdapter.ThumbnailParam> thumbnailParams) {
        ArrayList urlList = new ArrayList<>(imageUrls);
        ArrayList extraList = new ArrayList<>(subProductImages);
        thumbnailAdapter.imageUrls = urlList;
        thumbnailAdapter.extraItems = extraList;
        thumbnailAdapter.selectable = true;
        if(thumbnailParams != null) {
            // the parameters are copied but the adapter does not keep them
            new ArrayList<>(thumbnailParams);
        }
        thumbnailAdapter.title = product.getId();
        thumbnailAdapter.subtitle = product.getTitle();
        thumbnailAdapter.notifyDataSetChanged();
        thumbnailAdapter.listener = new ThumbnailClickHandler(this);
        // Keeps every page in memory; for 0 or 1 images the limit is -1 or 0, which ViewPager
        // raises to its default of 1.
        thumbnailPager.setOffscreenPageLimit(urlList.size() - 1);
        thumbnailIndicator.setVisibility(urlList.size() > 1 ? View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Skipped when the activity is gone or finishing; a null title leaves the dialog untitled, and
     * the dialog can be cancelled by back or an outside tap.
     */
    public void showAlert(@Nullable String title, String message, String positiveButtonText,
                           DismissDialogListener positiveClickListener) {
        Activity act = getActivity();
        if (act == null || act.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(act, R.style.AlertDialogTheme);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, positiveClickListener);
        builder.setCancelable(true);
        builder.show();
    }

}
