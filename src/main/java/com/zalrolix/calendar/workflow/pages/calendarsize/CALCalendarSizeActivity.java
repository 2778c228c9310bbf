/*
 * Calendar size selection screen: static start methods send callers to this screen, its V2 variant
 * or the headless loading screen, and onCreate sizes two month tiles and prices them from the
 * developer-preference SKU list. The chosen size, loading and failure state come back as LiveData
 * on CALCalendarSizeViewModel, which the activity observes, while showStartDate pushes the picked
 * start month into the view model. The shared CALPhotoBookManager singleton supplies the books:
 * onCreate offers to resume a saved cart book, onResume re-selects the tile that matches the
 * current book's size, and back navigation may confirm or delete the book first. A local
 * KEY_UPDATE_SELECT event forces the second tile and stops onResume from changing it again.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import app.dialogs.DialogClickHandler;
import app.dialogs.DialogShowListener;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;
import com.alnoro.wrenda.commonlibrary.model.COUNTRY;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.account.DialogDismissListener;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.databinding.CalCalendarSizeBinding;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.info.ThemeListItem;
import com.zalrolix.calendar.mode.CALConstants;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALStartDate;
import com.zalrolix.calendar.tools.MailerCoverOverlayInfo;
import com.zalrolix.common.CommonListeners;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CALCalendarSizeActivity extends CALActivity {
    // no extra flags on the screen's dialogs
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set in onCreate; the receiver, onResume and showStartDate all read it, so they rely on
     * onCreate having run first.
     */
    public CalCalendarSizeBinding binding;
    public CALCalendarSizeViewModel viewModel;
    /**
     * Stays null when the SKU list is null or empty; onResume checks it before re-selecting a
     * tile.
     */
    public CALSKU firstSku;
    /**
     * Set only when the list has at least two SKUs; otherwise the single-SKU layout is used and
     * this stays null.
     */
    public CALSKU secondSku;
    /**
     * One instance for the activity's whole life, so the object registered in onCreate is the one
     * that gets the events.
     */
    public final UpdateSelectReceiver updateReceiver = new UpdateSelectReceiver();
    /**
     * Turned true by UpdateSelectReceiver and never reset in this class, so from then on onResume
     * no longer picks a tile from the current book's size.
     */
    public boolean fromUpdate = false;

    /**
     * Kept so that onCreate does not stack a second resume dialog over one that is still showing.
     */
    public AlertDialog savedCalendarDialog;
    public AlertDialog pendingDialog;
    /**
     * Only read in onResume: while it is non-null and showing, the book's saved start date is not
     * written over the screen.
     */
    public AlertDialog restoreDialog;
    public AlertDialog startDateDialog;

    /**
     * Forwards a null theme and extra, so the hidden-PDP check of the three-argument overload
     * applies and getThemeListItem later returns null.
     */
    public static void start(Activity activity) {
        start(activity, null, null);
    }

    /**
     * Passes a null theme and extra; the six-argument overload still checks the hidden-PDP
     * preference itself.
     */
    public static void start(Activity activity, boolean clearTop, boolean singleTop, boolean addAnother) {
        start(activity, clearTop, singleTop, addAnother, null, null);
    }

    /**
     * With the hidden-PDP preference on, this goes straight to the loading screen with no
     * animation either way and without a KEY_ADD_ANOTHER extra; otherwise it delegates with every
     * flag false.
     */
    public static void start(Activity activity, ThemeListItem themeItem, Bundle extra) {
        if (CALDeveloperPreferences.isHidePDP()) {
            Intent intent = new Intent(activity, CALCalendarSizeLoadingActivity.class);
            intent.putExtra("KEY_THEME_LIST_ITEM", themeItem);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            if (extra != null) {
                intent.putExtra("data", extra);
            }
            activity.startActivity(intent);
            ActivityUtils.overrideTransitionOpen(activity, R.anim.no_animation, R.anim.no_animation);
            return;
        }

        start(activity, false, false, false, themeItem, extra);
    }

    /**
     * The target is picked in order: hidden PDP gives the loading screen, else the gift UI flag
     * gives the V2 screen, else this class. KEY_ADD_ANOTHER and KEY_THEME_LIST_ITEM are always
     * put, even a null theme, and the data bundle only when it is non-null.
     */
    public static void start(Activity activity, boolean clearTop, boolean singleTop, boolean addAnother, ThemeListItem themeItem, Bundle extra) {
        Intent intent;
        if (CALDeveloperPreferences.isHidePDP()) {
            intent = new Intent(activity, CALCalendarSizeLoadingActivity.class);
        } else if (CALConstants.useGiftCalendarUI()) {
            intent = new Intent(activity, CALCalendarSizeActivityV2.class);
        } else {
            intent = new Intent(activity, CALCalendarSizeActivity.class);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (singleTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if (extra != null) {
            intent.putExtra("data", extra);
        }
        intent.putExtra("KEY_ADD_ANOTHER", addAnother);
        intent.putExtra("KEY_THEME_LIST_ITEM", themeItem);

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
        // Only the loading screen fades in; the other targets keep the default transition.
        if (CALDeveloperPreferences.isHidePDP()) {
            ActivityUtils.overrideTransitionOpen(activity, R.anim.fade_in_short, R.anim.no_animation);
        }
    }

    /**
     * Returns whatever start stored under KEY_THEME_LIST_ITEM, which is null when the caller
     * passed no theme.
     */
    public final ThemeListItem getThemeListItem() {
        return getIntent().getParcelableExtra("KEY_THEME_LIST_ITEM");
    }

    @Override
    public void onBackPressedV2() {
        CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().currentBook;
        // A confirmation is asked only outside the SA app and the Mc workflow, and only for a
        // current book that already has photos; the method then returns without calling super, so
        // the dialog's buttons decide what happens next.
        if (!AppInfo.isSAApp() && !CALDeveloperPreferences.isMcWorkFlow() && currentPhotoBook != null && !currentPhotoBook.getPhotoItems().isEmpty()) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle(R.string.cal_TXT_ARE_YOU_SURE);
            builder.setMessage(R.string.cal_DLG_TEXT_CANCEL_UPSELL);
            builder.setPositiveButton(R.string.cal_TXT_YES, new UpsellRefuseClickListener(this, 0));
            builder.setNegativeButton(R.string.cal_TXT_NO, new DialogDismissListener(14));
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogShowListener(this, dialog, 2));
            dialog.show();
            return;
        }
        // A current book with no photos is deleted before leaving. A book with photos reaches this
        // point only in the SA app or the Mc workflow, and it is kept.
        if (currentPhotoBook != null && currentPhotoBook.getPhotoItems().isEmpty()) {
            CALPhotoBookManager.getInstance().deleteCurrentBook();
        }

        // Every path that leaves the screen here notifies the manager first, then runs the default
        // back handling.
        CALPhotoBookManager.getInstance().onPhotoBookClosed();
        super.onBackPressedV2();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        startOnCreateTrace(savedInstanceState);
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(CALCalendarSizeViewModel.class);
        binding = CalCalendarSizeBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        // The two size options share the screen width side by side.
        float screenWidth = DeviceUtil.getScreenWidth(this);
        float paddingStartEndDimension = getResources().getDimension(R.dimen.cal_month_size_left_right_padding);
        float paddingInBetweenDimension = getResources().getDimension(R.dimen.cal_month_size_middle_padding);
        // Both padding kinds are counted twice, once per side: with a screen of 1080, start/end
        // padding 16 and middle padding 8, width = (1080 - (8 + 16) * 2) / 2 = 516.
        int width = (int) ((screenWidth - (paddingInBetweenDimension + paddingStartEndDimension) * 2.0f) / 2.0f);
        ViewGroup.LayoutParams params = binding.size12.getLayoutParams();
        params.width = width;
        // Height is a fixed fraction of the width, so 516 gives 169.3, cut to 169; both tiles get
        // the same size.
        int height = (int) (0.328125f * ((float) width));
        params.height = height;
        binding.size12.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = binding.size18.getLayoutParams();
        params1.width = width;
        params1.height = height;
        binding.size18.setLayoutParams(params1);
        // One listener class serves every click target on the screen, told apart by the int: 0 and
        // 2 for the tiles, 3 for Done, 1 for No thanks, 4 for the start-date row.
        binding.size12.setOnClickListener(new CalendarSizeClickListener(this, 0));
        binding.size18.setOnClickListener(new CalendarSizeClickListener(this, 2));

        binding.btnDone.setOnClickListener(new CalendarSizeClickListener(this, 3));
        // The default start month is shown first; onResume may replace it with the start date
        // saved in the current book.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MonthSizeStartDatePicker.generateDefaultStartDate());
        showStartDate(calendar);
        List<CALSKU> skuList = CALDeveloperPreferences.getSkus();
        // With a null or empty list, the tiles keep their layout defaults and firstSku stays null.
        if (skuList != null && skuList.size() >= 1) {
            this.firstSku = skuList.get(0);
            float firstSkuPrice = this.firstSku.getPrice();
            // A price at or below 0.001 counts as free, so a stored zero that is a little off
            // after float rounding still shows the free label.
            boolean shouldDisplayCabFirstSku = firstSkuPrice <= 0.001f;
            if (shouldDisplayCabFirstSku) {
                binding.size12.setPriceText(getResources().getString(R.string.cal_TXT_FREE), true);
            } else {
                binding.size12.setPriceText(Localize.getCALRegionPrice(firstSkuPrice, true), false);
            }
            // The price text is set before it is hidden, so only the month count stays visible
            // when prices are turned off.
            if (!CALDeveloperPreferences.calendarShowPrice()) {
                binding.size12.setPriceVisibility(View.GONE);
            }
            binding.size12.setNumberText(String.valueOf(this.firstSku.getCalendarMonthCount()));

            if (skuList.size() >= 2) {
                this.secondSku = skuList.get(1);
                float secondSkuPrice = this.secondSku.getPrice();
                // The second tile shows the extra cost over the first: prices 20.00 and 28.00 show
                // 8.00 through cal_TXT_CAL_MONTH_PRICE. The free check uses the second price
                // alone, so a free second SKU shows the free label even when the first is paid.
                float diffSkuPrice = secondSkuPrice - this.firstSku.getPrice();
                if (secondSkuPrice <= 0.001f) {
                    binding.size18.setPriceText(getResources().getString(R.string.cal_TXT_FREE), true);
                } else {
                    binding.size18.setPriceText(String.format(Localize.getString(R.string.cal_TXT_CAL_MONTH_PRICE), Localize.getCALRegionPrice(diffSkuPrice, true)), false);
                }
                if (!CALDeveloperPreferences.calendarShowPrice()) {
                    binding.size18.setPriceVisibility(View.GONE);
                }
                binding.size18.setNumberText(String.valueOf(this.secondSku.getCalendarMonthCount()));
            } else {
                // With one SKU the size picker and its description are hidden, the month count
                // goes into the title text, and a single price line is shown when prices are on,
                // using the same free test as the first tile.
                binding.llMonthSelect.setVisibility(View.GONE);
                binding.tvSizeDesc.setVisibility(View.GONE);
                binding.tvCustomPhotoCalendar.setText(String.format(Localize.getString(R.string.cal_TXT_CUSTOM_MONTH_PHOTO_CALENDAR), this.firstSku.getCalendarMonthCount()));
                if (CALDeveloperPreferences.calendarShowPrice()) {
                    binding.tvPrice.setVisibility(View.VISIBLE);
                    binding.tvPrice.setText(shouldDisplayCabFirstSku ? getResources().getString(R.string.cal_TXT_FREE) : Localize.getCALRegionPrice(this.firstSku.getPrice(), true));
                }
            }
        }

        binding.monthSizeStartDate.setOnClickListener(new CalendarSizeClickListener(this, 4));

        String productInfo = CALDeveloperPreferences.getCalendarProductInfo();
        // The product description is replaced only when the preference has text; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(productInfo)) {
            binding.tvCustomPhotoCalendarDesc.setText(productInfo);
        }

        // The observers are bound to this activity's lifecycle, so view model updates reach them
        // only while the screen is active.
        viewModel.selectedSize.observe(this, new CalendarSizeActivityObserver(this, 1));
        viewModel.loadingEvent.observe(this, new CalendarSizeActivityObserver(this, 2));
        viewModel.failureEvent.observe(this, new CalendarSizeActivityObserver(this, 0));

        // The No thanks button appears only for add-another starts; onCreateOptionsMenu reads the
        // same extra.
        if (getIntent().getBooleanExtra("KEY_ADD_ANOTHER", false)) {
            binding.btnNoThanks.setVisibility(View.VISIBLE);
            binding.btnNoThanks.setOnClickListener(new CalendarSizeClickListener(this, 1));
        }

        // True when no saved-calendar dialog exists yet or the old one is hidden, which keeps a
        // showing dialog from being duplicated.
        boolean showSavedBookDialog = this.savedCalendarDialog == null || !this.savedCalendarDialog.isShowing();
        CALPhotoBook currentBook = CALPhotoBookManager.getInstance().getFirstCartBook();
        if (currentBook != null) {
            // A cart book without spiData is deleted without asking; only a book with spiData is
            // offered for resume.
            if (currentBook.spiData == null) {
                CALPhotoBookManager.getInstance().deleteBook(currentBook.bookId);
            } else if (showSavedBookDialog) {
                // Continue sits on the negative button and Start over on the positive one;
                // cancelling goes to PhotoBookCancelListener, and taps outside the dialog do not
                // cancel it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setTitle(AppInfo.isSAApp() ? R.string.rest_cached_item_title : R.string.cal_TXT_SAVED_CALENDAR);
                builder.setMessage(AppInfo.isSAApp() ? R.string.rest_cached_item_content : R.string.cal_TXT_MSG_SAVED_CALENDAR);
                builder.setOnCancelListener(new PhotoBookCancelListener(currentBook, 0));
                builder.setNegativeButton(R.string.strContinue, new DialogClickHandler(10, this, currentBook));
                builder.setPositiveButton(R.string.cal_start_over, new CalendarSizeStartOverListener(currentBook, 0));
                this.savedCalendarDialog = builder.create();
                this.savedCalendarDialog.setCanceledOnTouchOutside(false);
                this.savedCalendarDialog.show();
            }
        }

        setmToolbar(R.id.actionbar);
        if (getSupportActionBar() != null) {
            // The close icon, tinted primary_color, replaces the default up arrow; the title goes
            // through the overridden setTitle.
            Drawable closeButton = getDrawable(R.drawable.ic_close_black_24dp);
            closeButton.setTint(getResources().getColor(R.color.primary_color));
            getSupportActionBar().setHomeAsUpIndicator(closeButton);
            getmToolbar().setBackgroundColor(Color.WHITE);
            setTitle(Localize.getString(R.string.CAL_TXT_CHOOSE_YOUR_CALENDAR));
        }
        // Registered with this activity and Lifecycle.State.CREATED, so UpdateSelectReceiver gets
        // KEY_UPDATE_SELECT events for this screen.
        LocalEventManager.INSTANCE.registerReceiver(this, Lifecycle.State.CREATED, this.updateReceiver);

        MailerCoverOverlayInfo overlayInfo = CALDeveloperPreferences.getMailerItemOverlayInfo();
        // The mailer overlay image is pre-cached only when both the info and its URL are present.
        if (!(overlayInfo == null || overlayInfo.getUrl() == null)) {
            MDResourceHelper.getInstance().cacheImageUrl(overlayInfo.getUrl());
        }
        CALPhotoBookManager.getInstance().loadGiftMailerSettings();
        CALPhotoBookManager.getInstance().loadGlossarySettings();
        CALDeveloperPreferences.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).reloadPreferences();
        stopOnCreateTrace();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Runs after super so the action bar exists; for a Gifts add-another start it hides the
        // close button and centers the toolbar title.
        if (AppInfo.getAppName() == APP_NAME.Gifts && getIntent().getBooleanExtra("KEY_ADD_ANOTHER", false) && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((TextView) mToolbar.findViewById(TOOLBAR_TITLE)).setGravity(Gravity.CENTER);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onCancel runs before onBackPressedV2, so the view model hears about the cancel even when
        // back then shows a confirmation; super is called for every item.
        if (item.getItemId() == android.R.id.home) {
            viewModel.onCancel();
            onBackPressedV2();
        } else if (item.getItemId() == R.id.navigate_next) {
            viewModel.selectSizeAndProceed(this, getThemeListItem());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered for every app, though onResume registers it only for the calendar app.
        unRegisterPromoOverlayReceiver();
    }

    @Override
    public void onPromoOverlayReceive() {
        // The promo shows only in the calendar app and only when a global listener has been set.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            if (CommonListeners.promoShowListener != null) {
                CommonListeners.promoShowListener.showPromoInActivity(this);
            }
        }
    }

    @Override
    public void onResume() {
        startOnResumeTrace();

        super.onResume();

        CALPhotoBook currentPhotoBook = CALPhotoBookManager.getInstance().currentBook;

        // Unless an update event came in, the tile is re-clicked from the current book: a book
        // size equal to the first SKU's month count clicks size12, and any other size, not just
        // the second SKU's, clicks size18.
        if (!fromUpdate && currentPhotoBook != null && firstSku != null) {
            if (currentPhotoBook.bookSize == firstSku.getCalendarMonthCount()) {
                binding.size12.performClick();
            } else {
                binding.size18.performClick();
            }
        }
        // Despite its name this is true when restoreDialog is null or not showing, which is the
        // case where the saved date may be shown.
        boolean isRestoreDialogShowing = restoreDialog == null || !restoreDialog.isShowing();
        // Restore the startDate from the value preserved in currentPhotoBook.
        if (currentPhotoBook != null && currentPhotoBook.startDate != null && isRestoreDialogShowing) {
            // This replaces the default month that onCreate showed.
            showStartDate(currentPhotoBook.startDate.toCalendar());
        }
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            if (CommonListeners.promoShowListener != null) {
                CommonListeners.promoShowListener.showPromoInActivity(this);
            }
            // Registered on every calendar-app resume; onPause undoes it.
            registerPromoOverlayReceiver();
        }

        stopOnResumeTrace();
    }

    @Override
    public void onStart() {
        startOnStartTrace();
        super.onStart();
        // Sent on every onStart, so coming back from another screen counts as another display.
        AmplitudeEventHelper.pdpDisplayed();
        stopOnStartTrace();
    }

    public final class UpdateSelectReceiver extends LocalEventManager.EventReceiver {

        public UpdateSelectReceiver() {
            super("KEY_UPDATE_SELECT");
        }

        @Override
        public void onReceive(Bundle extra) {
            // Set before the click, so later onResume calls leave this forced choice in place.
            fromUpdate = true;
            binding.size18.performClick();
        }
    }

    /**
     * Only the year and month are kept; the day of startDate is dropped from the stored value.
     */
    public void showStartDate(Calendar startDate) {
        int year = startDate.get(Calendar.YEAR);
        int month = startDate.get(Calendar.MONTH);
        CALStartDate calStartDate = new CALStartDate(year, month);

        // The value goes to both savedState under key_start_date and the startDate LiveData; the
        // loading screen writes the same pair.
        viewModel.savedState.set("key_start_date", calStartDate);
        viewModel.startDate.setValue(calStartDate);

        // The SA app takes its locale from AppInfo's country and the others from the locale
        // manager; Austria is always formatted with the German locale.
        Locale locale = !AppInfo.isSAApp() ? AppInfo.getLocaleManager().getCurrentCountry().currentLocale : AppInfo.getCountry().locale;
        if (Localize.isAT()) {
            locale = COUNTRY.COUNTRY_DE.locale;
        }
        String date = new SimpleDateFormat("MMMM yyyy", locale).format(startDate.getTime());
        // The formatter may give a lowercase month name, so the first character is upper-cased.
        String displayDate = date.substring(0, 1).toUpperCase() + date.substring(1);
        String startDateStr = String.format(getResources().getString(R.string.cal_TXT_START_DATE), displayDate);
        SpannableString ss1 = new SpannableString(startDateStr);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.BLACK);
        // The text up to and including the first colon is drawn black; with no colon, or one at
        // index 0, no span is set.
        int colonIndex = startDateStr.indexOf(":");
        if (colonIndex > 0) {
            ss1.setSpan(fcs, 0, colonIndex + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ItemArrowViewWithPadding startDateView = binding.monthSizeStartDate;
        // The tag keeps the full Calendar so other code can read it back through getTitleTag.
        startDateView.binding.dateTextView.setTag(startDate);
        startDateView.binding.dateTextView.setText(ss1);
    }

    /**
     * Writes straight into the toolbar's title TextView, makes it visible and colors it
     * colorPrimary, instead of the default title handling.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView view = findViewById(TOOLBAR_TITLE);
        view.setVisibility(View.VISIBLE);
        view.setText(title);
        view.setTextColor(getResources().getColor(R.color.colorPrimary));
    }
}
