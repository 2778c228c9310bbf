/*
 * Abstract base for the calendar size-selection screen: onCreate resolves the photo book from the
 * intent, builds a CALBookSizeViewModel over the subclass's data source and observes its size and
 * error results, while onResume shows a progress dialog and starts loading. Incoming sizes replace
 * bookSizeInfos, mark the entry matching selectedSku and ask the subclass to redraw. The Next menu
 * item builds an ordered poTypes list of follow-up offers that subclasses open one at a time,
 * calling runNextPoAction to advance. The chain ends in saveAndProceed, which writes the SKU and
 * quantity to the cart and hands the book to onBookSaved.
 */
package com.zalrolix.calendar.workflow.pages.selectsize;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.calendar.CALCartManager;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.CALActivity;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.libcallback.CALCartHelper;
import com.zalrolix.calendar.libcallback.CALStatusManager;
import com.zalrolix.calendar.libcallback.ICALCartCallback;
import com.zalrolix.calendar.mode.CALBookItem;
import com.zalrolix.calendar.mode.CALPBCart;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.tools.CALOverlayDialog;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALUndoRedoManager;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeInfo;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALBookSizeViewModel;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALOfferBannerInfo;
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSelectSizeInfo;
import com.zalrolix.calendar.workflow.pages.selectsize.model.source.CALNetworkDataSource;
import com.zalrolix.fpie.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CALBaseSelectBookSizeActivity extends CALActivity {
    private static final String TAG = "CALBaseSelectBookSizeActivity";

    /**
     * Follow-up offers that can be chained after Next; runPoAction maps each one to its own
     * abstract open method.
     */
    public enum SelectCalendarPOType {
        UpgradeToLargeSize,
        AddCopy,
        Mailer,
        Glossary,
    }

    /**
     * Static, so once the title overlay has been shown, later instances of this screen in the same
     * process skip it; nothing here resets it.
     */
    public static boolean dialogShown;
    public CALPhotoBook photoBook;
    public CALBookSizeViewModel viewModel;

    /**
     * Final list refilled in place by applySizeInfo; the selection loop and the Next handler both
     * index into it.
     */
    public final ArrayList<CALBookSizeInfo> bookSizeInfos = new ArrayList<>();
    /**
     * Compared with each size's SKU by identity in applySizeInfo and the Next handler; while it is
     * null, saveAndProceed refuses to save.
     */
    public CALSKU selectedSku; //currently selected SKU

    public boolean previousIsDoublePage = false;
    public CALBookItem bookItem;

    public String bookId;
    public CALOverlayDialog overlayDialog;
    public boolean isSizeApplied;
    public boolean isAwaitingResult;
    public boolean isSelectionPending;
    public final HashMap pendingParams = new HashMap();

    public CALOfferBannerInfo offerBannerInfo;

    public boolean addMoreSize = false;
    public CALSelectSizeFrom selectFrom;
    public ProgressDialog progressDialog = null;
    /**
     * Ordered offer chain built on Next; runNextPoAction walks it by position.
     */
    public final ArrayList<SelectCalendarPOType> poTypes = new ArrayList<>();
    /**
     * Note of the chosen size, passed to openUpgradeToLargeSize; whether it is empty decides if
     * the upgrade offer joins the chain.
     */
    public String priceString = null;

    public static void show(Context context, CALSelectSizeFrom fromType, String bookId, boolean newTask) {
        show(context, fromType, bookId, newTask, null);
    }

    /**
     * The extras written here are read back under the same keys in onCreate, and source may be
     * null; with newTask the intent gets FLAG_ACTIVITY_NO_HISTORY, so the screen leaves no
     * back-stack entry once the user navigates away.
     */
    public static void show(Context context, CALSelectSizeFrom fromType, String bookId, boolean newTask, String source) {
        Intent intent = new Intent();
        intent.setClass(context, CALSelectSizeActivity.class);
        intent.putExtra("select_size_from", fromType);
        intent.putExtra("book_id", bookId);
        intent.putExtra("source", source);
        if (newTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        context.startActivity(intent);
    }

    /**
     * Called once in onCreate to supply the data source for the view model factory.
     */
    public abstract CALNetworkDataSource createDataSource();

    /**
     * Called at the end of applySizeInfo, after the list and its selection flags are updated.
     */
    public abstract void updateSizeList();

    /**
     * Runs before the Add handler reads addMoreSize again, so an override can clear that flag to
     * send the user to checkout instead of finishing.
     */
    public void onAddMoreAccepted() {
    }

    /**
     * Final step of saveAndProceed, reached after the SKU, quantity and cart marking are written.
     */
    public abstract void onBookSaved(CALPhotoBook book);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the title overlay sized to the screen after rotation or another configuration
        // change.
        if (overlayDialog != null)
            overlayDialog.resizeToScreen();
    }

    public final void applySizeInfo(CALSelectSizeInfo sizeInfo) {
        // A null result, or one without sizes, leaves the current list, banner and overlay
        // untouched.
        if (sizeInfo == null || sizeInfo.sizes == null || sizeInfo.sizes.isEmpty()) {
            return;
        }

        final String title = sizeInfo.title;
        // The title string is handed to the overlay as its URL; the static flag limits this to one
        // showing per process.
        if (!TextUtils.isEmpty(title) && !dialogShown) {
            overlayDialog = new CALOverlayDialog(this) {
                @Override
                public String getUrl() {
                    return title;
                }
            };
            overlayDialog.setCancelable(true);
            overlayDialog.show();

            dialogShown = true;
        }

        // Clears and refills the shared final list rather than replacing it.
        List<CALBookSizeInfo> bookSizeInfos = this.bookSizeInfos;
        bookSizeInfos.clear();
        bookSizeInfos.addAll(sizeInfo.sizes);

        offerBannerInfo = sizeInfo.banner;

        CALPhotoBook book = photoBook;
        if (CALPBCart.getInstance().bookItems.containsKey(book.bookId)) {
            CALBookItem bookItem = CALPBCart.getInstance().bookItems.get(book.bookId);
        }

        // An entry is marked selected only when its SKU is the same object as selectedSku; every
        // other entry is cleared.
        for (int i = 0; i < bookSizeInfos.size(); i++) {
            if (bookSizeInfos.get(i).getSku() == this.selectedSku) {
                bookSizeInfos.get(i).setSelected(true);
            } else {
                bookSizeInfos.get(i).setSelected(false);
            }
        }

        updateSizeList();
    }

    /**
     * Each open method presents one offer; calling runNextPoAction with the same type continues to
     * the next offer in poTypes.
     */
    public abstract void openUpgradeToLargeSize(String price);

    public abstract void openAddCopy();

    public abstract void openMailer();

    public abstract void openGlossary();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touching the singletons here creates them before any cart lookup below.
        setContentView(R.layout.cal_activity_choose_your_photobook);
        //initialize the singletons
        CALCartManager.getInstance();
        CALPBCart.getInstance();

        // Removes the undo/redo backup JSON under CALUndoRedoManager.backupRootDir each time the
        // screen is created.
        FBYJsonParser.removeBackupJSONFromInternalStorage(CALUndoRedoManager.backupRootDir);

        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        this.selectFrom = (CALSelectSizeFrom) intent.getSerializableExtra("select_size_from");
        this.bookId = intent.getStringExtra("book_id");

        String sourcePage = intent.getStringExtra("source");

        this.addMoreSize = this.selectFrom == CALSelectSizeFrom.ADD_MORE_SIZE;

        // A null or empty book id falls back to the manager's current book; with no book at all
        // the screen closes before any code below uses it.
        photoBook = CALSelectSizeHelper.getPhotoBook(bookId);

        if (photoBook == null) {
            this.finish();
            return;
        }

        // Books flagged for migration are reloaded before any sizes are applied to them.
        if (photoBook.getNeedsMigration()) {
            photoBook.reload(null);
        }

        // ViewModelProvider scopes the view model to this activity, so a recreated activity gets
        // the same instance and its LiveData; the factory and its data source are only used when
        // the instance is first built.
        CALBookSizeViewModel.MyViewModelFactory factory = new CALBookSizeViewModel.MyViewModelFactory(createDataSource());
        viewModel = new ViewModelProvider(CALBaseSelectBookSizeActivity.this
                , factory).get(CALBookSizeViewModel.class);


        // Fills bookId from the resolved book when the intent carried none, so the cart lookup
        // below has an id.
        if (TextUtils.isEmpty(this.bookId)) {
            this.bookId = photoBook.bookId;
        }
        ICALCartCallback calCartCallback = CALCartHelper.cartCallback;
        if (calCartCallback != null) {
            // The cart item is looked up only when a cart callback is registered; otherwise
            // bookItem stays null.
            bookItem = calCartCallback.findBookItem(bookId);
        }

        if (this.addMoreSize) {
            setTitle(R.string.cal_TXT_TITLE_ADDMORESIZE);
        } else {
            setTitle(R.string.cal_TXT_TITLE_SELECTBOOK);
        }

        try {
            // Observers owned by this activity deliver only while it is started; each result first
            // dismisses the loading dialog opened by showProgressAndLoad.
            viewModel.sizeInfo.observe(CALBaseSelectBookSizeActivity.this, sizeInfo -> {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    LoggerUtil.logException("exception:", ex);
                }

                applySizeInfo(sizeInfo);
            });

            // On a load failure, after progress is dismissed, a non-cancelable dialog offers
            // Cancel, which closes the screen, or Retry, which shows progress and loads again.
            viewModel.errorMessage.observe(CALBaseSelectBookSizeActivity.this, message -> {
                Log.i(TAG, message);
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    LoggerUtil.logException("exception:", ex);
                }
                // Skips the dialog when the activity is already finishing.
                if (!isFinishing()) {
                    String title = getString(R.string.cal_DLG_TITLE_CART_ERROR);
                    String errorMessage = getString(R.string.cal_TXT_SELECT_SIZE_API_ERROR_MSG);
                    new AlertDialog.Builder(CALBaseSelectBookSizeActivity.this)
                            .setTitle(title)
                            .setCancelable(false)
                            .setMessage(errorMessage).setNegativeButton(R.string.cal_TXT_CANCEL, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            }).setPositiveButton(R.string.cal_TXT_RETRY, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    showProgressAndLoad();
                                    dialogInterface.dismiss();
                                }
                            }).create().show();

                    // Reports the displayed alert with its title and message.
                    AmplitudePlanEventHelper.alertDisplayed(title, errorMessage, "Fail");
                }
            });
        } catch (Exception e) {
            // An exception while registering observers is tracked and logged, and the screen stays
            // open.
            TrackRepository.getInstance().trackError("BaseSelectBookSizeActivity_initContentData", e);
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Menu item ids reuse string resource ids, and onOptionsItemSelected matches on those same
        // ids.
        if (addMoreSize) {
            final boolean isAddEnabled = isAddEnabled();
            // Add shows white when enabled and gray when not; the base isAddEnabled returns false,
            // so Add stays disabled unless a subclass overrides it.
            int colorId = isAddEnabled ? R.color.clrWhite : R.color.btn_gray;

            int primaryTextColor = getResources().getColor(colorId);
            SpannableString addString = new SpannableString(getResources().getString(R.string.cal_add));

            addString.setSpan(new ForegroundColorSpan(primaryTextColor), 0, addString.length(), 0);

            MenuItem addMenuItem = menu.add(Menu.NONE, R.string.cal_add, Menu.NONE, addString);
            addMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            addMenuItem.setEnabled(isAddEnabled);

        } else {
            //the Next button
            MenuItem nextMenuItem = menu.add(Menu.NONE, R.string.cal_navigate_next, Menu.NONE, getResources().getString(R.string.cal_navigate_next));
            nextMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return true;
    }

    public boolean isAddEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressedV2();
        } else if (item.getItemId() == R.string.cal_add) {
            if (this.addMoreSize) {
                onAddMoreAccepted();
                // Read again because onAddMoreAccepted may change addMoreSize: if it is still set
                // the screen finishes, and if it was cleared checkout starts.
                if (this.addMoreSize) {
                    finish();
                } else {
                    CALStatusManager.checkout(this, true);
                }
            }
        } else if (item.getItemId() == R.string.cal_navigate_next) {
            //the Next button
            if (CALPhotoBookManager.getInstance().currentBook == null) {
                return super.onOptionsItemSelected(item);
            }

            // With no selection, logs the SKU and list size and shows the pick-a-size dialog
            // instead of proceeding.
            if (this.selectedSku == null || this.bookSizeInfos == null) {
                HashMap map = new HashMap();
                map.put("selectedSku", this.selectedSku);
                if (this.bookSizeInfos != null) {
                    map.put("bookSizeInfoList", this.bookSizeInfos.size());
                }
                TrackRepository.getInstance().trackEventWithScreenParams("select_calendar_next", "select_calendar_size", map.toString());

                CALSelectSizeHelper.showCancelDlg(this);
                return super.onOptionsItemSelected(item);
            }

            // Index of the entry whose SKU is selectedSku; it stays 0, the first entry, when none
            // matches.
            int selectedIndex = 0;
            for (int i = 0; i < this.bookSizeInfos.size(); i++) {
                if (this.bookSizeInfos.get(i).getSku() == this.selectedSku) {
                    selectedIndex = i;
                    break;
                }
            }

            CALBookSizeInfo sizeInfo = this.bookSizeInfos.get(selectedIndex);

            AmplitudePlanEventHelper.selectCalendarNextClicked(sizeInfo.getPreviewUrl());

            // A non-empty note adds the upgrade offer to the chain.
            priceString = sizeInfo.getNote();

            poTypes.clear();

            // Example: in the SA app with a note, poTypes becomes UpgradeToLargeSize, AddCopy,
            // Glossary; in other apps without a note it becomes AddCopy, Mailer.
            if (AppInfo.isSAApp()) {
                if (!TextUtils.isEmpty(priceString)) {
                    poTypes.add(SelectCalendarPOType.UpgradeToLargeSize);
                }
                poTypes.add(SelectCalendarPOType.AddCopy);
                poTypes.add(SelectCalendarPOType.Glossary);
            } else {
                if (!TextUtils.isEmpty(priceString)) {
                    poTypes.add(SelectCalendarPOType.UpgradeToLargeSize);
                    poTypes.add(SelectCalendarPOType.AddCopy);
                    poTypes.add(SelectCalendarPOType.Mailer);
                } else {
                    poTypes.add(SelectCalendarPOType.AddCopy);
                    poTypes.add(SelectCalendarPOType.Mailer);
                }
            }


            // Starts the chain at its first offer; an empty chain saves at once.
            if (!poTypes.isEmpty()) {
                runPoAction(poTypes.get(0));
            } else {
                saveAndProceed();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Types without a case of their own fall through to default and save directly.
     */
    public final void runPoAction(SelectCalendarPOType type) {
        switch (type) {
            case UpgradeToLargeSize:
                openUpgradeToLargeSize(priceString);
                break;
            case AddCopy:
                openAddCopy();
                break;
            case Mailer:
                openMailer();
                break;
            case Glossary:
                openGlossary();
                break;
            default:
                saveAndProceed();
                break;
        }
    }

    /**
     * Continues after the offer of the given type. Example: with UpgradeToLargeSize, AddCopy,
     * Mailer, passing AddCopy (index 1) opens Mailer, passing Mailer (the last) saves, and passing
     * a type not in the list also saves.
     */
    public final void runNextPoAction(SelectCalendarPOType type) {
        if (poTypes.isEmpty() || !poTypes.contains(type)) {
            saveAndProceed();
            return;
        }

        int index = poTypes.lastIndexOf(type);
        if (index == poTypes.size() - 1) {
            saveAndProceed();
            return;
        }
        runPoAction(poTypes.get(index + 1));

    }

    @Override
    public void onResume() {
        // Sizes reload on every resume, not only on create, so returning from an offer refreshes
        // the list.
        super.onResume();

        showProgressAndLoad();

        // Rebuilds the menu so the Add item picks up the current isAddEnabled state.
        invalidateOptionsMenu();

        trackEnterScreen("select_book");

        // The event name depends on whether the book is square.
        if (this.photoBook.isSquare()) {
            CALPhotoBookAPI.getsInstance().sendMarketCollect("select_book_size", null);
        } else
            CALPhotoBookAPI.getsInstance().sendMarketCollect("select_book_size_rectangle", null);

    }

    /**
     * One progress dialog is created lazily and reused; a failure showing it is logged and loading
     * still starts, and the sizeInfo and errorMessage observers dismiss it.
     */
    public final void showProgressAndLoad() {
        try {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG));
            }

            progressDialog.show();
        } catch (Exception ex) {
            LoggerUtil.logException("exception:", ex);
        }
        viewModel.loadBookSizes();
    }

    public final void saveAndProceed() {
        // Without a selected SKU, shows the pick-a-size dialog and saves nothing.
        if (selectedSku == null) {
            CALSelectSizeHelper.showCancelDlg(this);
            return;
        }
        try {
            // Stops here when the manager reports deleted layouts for the book.
            if (CALPhotoBookManager.haveDeletedLayout(photoBook, null, false)) {
                return;
            }

            // A print quantity of 0 is sent as 1; for example, a book with printQuantity 0 is
            // updated with quantity 1.
            int quantity = photoBook.printQuantity;
            if (quantity == 0) quantity = 1;

            // Books already in the cart keep their SKU on the book, but the callback below still
            // receives the new SKU.
            if (!CALPBCart.getInstance().bookItems.containsKey(photoBook.bookId)) {
                photoBook.setSku(selectedSku);
            }

            ICALCartCallback calCartCallback = CALCartHelper.cartCallback;
            if (calCartCallback != null) {
                calCartCallback.updateQuantity(photoBook.bookId, selectedSku,
                        quantity);
            }

            // Marks the book as in the cart only in the normal flow, and only when one of the
            // three workflow checks holds.
            if (!this.addMoreSize &&
                    (CALDeveloperPreferences.initialized || CALDeveloperPreferences.isMcWorkFlow() || AppInfo.isSAApp())) {
                CALPhotoBookManager.getInstance().markBookInCart(photoBook.bookId);
            }

            onBookSaved(photoBook);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logs the page display event on each start.
        AmplitudePlanEventHelper.selectCalendarPageDisplayed();
    }


}
