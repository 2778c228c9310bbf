/*
 * Binds the views of the md_fragment_series_pcu_detail layout to final fields, so a fragment can
 * reach them without doing its own lookups. inflate builds the layout, adds it to the parent only
 * when asked, and passes the root to bind. bind looks up eighteen ids under that root in a fixed
 * order. If all are found, it casts the root to ConstraintLayout and calls the constructor;
 * otherwise it throws, naming the first id it did not find. Each field is set once, and getRoot
 * returns the same root view that bind received.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;
import com.zalrolix.views.BannerView;
import com.zalrolix.calendar.view.CirclePager2Indicator;
import com.zalrolix.views.TextCapWordsButton;

/**
 * Binds the views of md_fragment_series_pcu_detail. bind throws unless every id it looks up is
 * present, including two views it checks but never stores in a field.
 */
public final class MdFragmentSeriesPcuDetailBinding implements ViewBinding {
    /**
     * Each view field holds the object bind found for its id; for example, addButton is the view
     * with id bt_add. Most field names differ from the layout ids, so use bind to map one to the
     * other rather than matching by name.
     */
    @NonNull
    public final TextCapWordsButton addButton;

    @NonNull
    public final AppCompatImageButton productInfoToggle;

    @NonNull
    public final AppCompatImageView selectedSample;

    @NonNull
    public final BannerView liveBanner;

    @NonNull
    public final LinearLayout optionsLayout;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final AppCompatTextView pcuDescription;

    @NonNull
    public final AppCompatTextView price;

    /** The price before the discount (struck through) and the saving it makes. */
    @NonNull
    public final AppCompatTextView originalPrice;

    @NonNull
    public final AppCompatTextView saving;

    /** The product info section that the toggle expands and collapses, and the views it shows. */
    @NonNull
    public final ConstraintLayout infoExpandLayout;

    @NonNull
    public final Group infoExpandGroup;

    @NonNull
    public final AppCompatTextView productInfoContent;

    @NonNull
    public final ViewPager2 viewPager;

    @NonNull
    public final CirclePager2Indicator viewPagerIndicator;

    /**
     * The top view of the layout. It is the same object bind received, cast to ConstraintLayout,
     * and getRoot returns it.
     */
    @NonNull
    public final ConstraintLayout root;

    /** The series' category title, above the samples. */
    public final AppCompatTextView appCompatTextView;

    /**
     * The parameters come in a different order from the fields: root is first, appCompatTextView
     * is last, and originalPrice, saving, infoExpandLayout and infoExpandGroup follow
     * viewPagerIndicator. bind's single call depends on this order. Several parameters share the
     * type AppCompatTextView, so swapping two of them still compiles but puts the views in the
     * wrong fields.
     */
    public MdFragmentSeriesPcuDetailBinding(@NonNull ConstraintLayout root,
        @NonNull TextCapWordsButton addButton,
        @NonNull AppCompatImageButton productInfoToggle,
        @NonNull AppCompatImageView selectedSample,
        @NonNull BannerView liveBanner,
        @NonNull LinearLayout optionsLayout,
        @NonNull ScrollView scrollView,
        @NonNull AppCompatTextView pcuDescription,
        @NonNull AppCompatTextView price,
        @NonNull AppCompatTextView productInfoContent,
        @NonNull ViewPager2 viewPager, @NonNull CirclePager2Indicator viewPagerIndicator,
        @NonNull AppCompatTextView originalPrice, @NonNull AppCompatTextView saving,
        @NonNull ConstraintLayout infoExpandLayout, @NonNull Group infoExpandGroup,
        @NonNull AppCompatTextView appCompatTextView) {
        // Each argument is stored as given with no null check; the @NonNull marks enforce nothing
        // at run time.
        this.root = root;
        this.appCompatTextView = appCompatTextView;
        this.addButton = addButton;
        this.productInfoToggle = productInfoToggle;
        this.selectedSample = selectedSample;
        this.liveBanner = liveBanner;
        this.optionsLayout = optionsLayout;
        this.scrollView = scrollView;
        this.pcuDescription = pcuDescription;
        this.price = price;
        this.productInfoContent = productInfoContent;
        this.viewPager = viewPager;
        this.viewPagerIndicator = viewPagerIndicator;
        this.originalPrice = originalPrice;
        this.saving = saving;
        this.infoExpandLayout = infoExpandLayout;
        this.infoExpandGroup = infoExpandGroup;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MdFragmentSeriesPcuDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater give the root layout params
        // that suit parent without attaching it. Attaching is done below, so the returned View is
        // the layout's own root and not the parent.
        View root = inflater.inflate(R.layout.md_fragment_series_pcu_detail, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // If attachToParent was true, the view is already in parent when bind runs, so if bind
        // throws for a missing id, parent keeps the added view.
        return bind(root);
    }

    @NonNull
    public static MdFragmentSeriesPcuDetailBinding bind(@NonNull View rootView) {
        // id always holds the last id looked up, so when a check fails and the block is left, id
        // still names the view that was not found.
        int id;
        // Every break leaves this labeled block and skips the return, so reaching the code after
        // the block means one lookup returned null.
        missingId: {
            // Lookups run in this fixed order and stop at the first null. If both bt_add and vp
            // were absent, only bt_add would be reported.
            id = R.id.appCompatTextView;
            AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
            if (appCompatTextView == null) {
                break missingId;
            }

            id = R.id.bt_add;
            TextCapWordsButton addButton = ViewBindings.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.bt_product_info_toggle;
            AppCompatImageButton productInfoToggle = ViewBindings.findChildViewById(rootView, id);
            if (productInfoToggle == null) {
                break missingId;
            }

            id = R.id.constraintLayout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            id = R.id.iv_selected_sample;
            AppCompatImageView selectedSample = ViewBindings.findChildViewById(rootView, id);
            if (selectedSample == null) {
                break missingId;
            }

            id = R.id.liveBanner;
            BannerView liveBanner = ViewBindings.findChildViewById(rootView, id);
            if (liveBanner == null) {
                break missingId;
            }

            id = R.id.options_layout;
            LinearLayout optionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (optionsLayout == null) {
                break missingId;
            }

            // Checked but not kept, like constraintLayout. Removing it from
            // the layout makes bind throw.
            id = R.id.progress_selected_sample;
            ProgressBar progressSelectedSample = ViewBindings.findChildViewById(rootView, id);
            if (progressSelectedSample == null) {
                break missingId;
            }

            id = R.id.scrool_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tv_pcu_des;
            AppCompatTextView pcuDescription = ViewBindings.findChildViewById(rootView, id);
            if (pcuDescription == null) {
                break missingId;
            }

            id = R.id.tv_price;
            AppCompatTextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            id = R.id.tv_product_info_content;
            AppCompatTextView productInfoContent = ViewBindings.findChildViewById(rootView, id);
            if (productInfoContent == null) {
                break missingId;
            }

            id = R.id.vp;
            // bind only stores viewPager and viewPagerIndicator; it does not connect the indicator
            // to the pager.
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.vp_indicator;
            CirclePager2Indicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerIndicator == null) {
                break missingId;
            }

            id = R.id.tv_original_price;
            AppCompatTextView originalPrice = ViewBindings.findChildViewById(rootView, id);
            if (originalPrice == null) {
                break missingId;
            }

            id = R.id.tv_saving;
            AppCompatTextView saving = ViewBindings.findChildViewById(rootView, id);
            if (saving == null) {
                break missingId;
            }

            id = R.id.layout_info_expand;
            ConstraintLayout infoExpandLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoExpandLayout == null) {
                break missingId;
            }

            id = R.id.group_info_expand;
            Group infoExpandGroup = ViewBindings.findChildViewById(rootView, id);
            if (infoExpandGroup == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a ConstraintLayout; any other root
            // type throws ClassCastException here, even after every lookup has succeeded. The
            // arguments follow the constructor's parameter order, so appCompatTextView, which is
            // found first, is passed last.
            return new MdFragmentSeriesPcuDetailBinding((ConstraintLayout) rootView, addButton,
                productInfoToggle, selectedSample, liveBanner, optionsLayout, scrollView, pcuDescription,
                price, productInfoContent, viewPager, viewPagerIndicator, originalPrice, saving,
                infoExpandLayout, infoExpandGroup, appCompatTextView);
        }
        // getResourceName turns the int id into its full resource name, so a missing tv_price is
        // reported by name rather than as a number.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure is an unchecked NullPointerException, so callers of inflate or bind are not
        // made to handle it at compile time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
