/*
 * A bottom sheet for adding pages. The user picks how many pages to add and an EMode of BEGIN, END
 * or AFTER; AFTER also takes a page index. The sheet then hands off to the shared photo picker to
 * fill those pages. onCreate reads the limits, start values, mode and title from the fragment
 * arguments, and createContentView builds the two pickers and the radio group from them. The
 * pickers and the radio listener write the user's choices back into quantity, pageIndex and mode.
 * The next button calls openPhotoPicker, whose listener adds chosen photos to the current book,
 * queues their uploads and tracks their item ids in selectedIds. Those ids let the quantity limit
 * be enforced and let a cancel undo the additions.
 */
package com.zalrolix.calendar.workflow.pages.bottomsheet;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.dialog.NumberFormatter;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.mode.CALBookAddPagesHelper;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class CALAddPagesDialog extends CALBaseBottomSheetDialog {
    public CALQuantityPicker quantityPicker;
    public String title;
    public CALQuantityPicker indexPicker;
    public Guideline guidelineLeft, guidelineRight;
    public RadioGroup modeGroup;
    public RadioButton beginRadio, endRadio, afterRadio;
    /**
     * Where the new pages go. It is set from the key_mode ordinal in onCreate and changed by the
     * radio listener, and only AFTER shows indexPicker.
     */
    public CALBookAddPagesHelper.EMode mode;
    /**
     * Number of pages to add. CALAddPagesValueListener keeps it in step with quantityPicker, and
     * photoWillSelect refuses further photos once selectedIds reaches this count.
     */
    public int quantity;
    /**
     * Upper bounds for quantityPicker and indexPicker, read from the arguments as 0 when the keys
     * are absent.
     */
    public int maxQuantity;
    public int maxPageIndex;
    public int pageIndex;

    public interface OnAddPagesDialogListener {
    }



    /**
     * Builds the body that CALBaseBottomSheetDialog.onCreateView inserts. That runs after onCreate
     * has loaded the arguments, so the bounds, start values and mode used here are already set.
     */
    @Override
    public final View createContentView() {
        View view = LayoutInflater
                .from(getContext())
                .inflate(R.layout.cal_layout_add_pages, null, false);

        quantityPicker = (CALQuantityPicker) view.findViewById(R.id.picker_quantity);
        quantityPicker.setMaxValue(maxQuantity);
        quantityPicker.setMinValue(1);
        // A stored value of 0 or less is not applied, so the picker keeps the value it has after
        // its bounds are set.
        if (quantity > 0) {
            quantityPicker.setValue(quantity);
        }
        // The formatter and the value listener are attached only after the bounds and start value
        // are set, so that setup never writes back into quantity.
        quantityPicker.setFormatter(new NumberFormatter(1));
        quantityPicker.setOnValueChangedListener(new CALAddPagesValueListener(this, CALAddPagesValueListener.VALUE_QUANTITY) );

        indexPicker = (CALQuantityPicker) view.findViewById(R.id.picker_index);
        indexPicker.setMaxValue(maxPageIndex);
        indexPicker.setMinValue(1);
        if (pageIndex > 0) {
            indexPicker.setValue(pageIndex);
        }
        indexPicker.setFormatter(new NumberFormatter(1));
        indexPicker.setOnValueChangedListener(new CALAddPagesValueListener(this, CALAddPagesValueListener.VALUE_INDEX) );

        // Kept in fields so that onConfigurationChanged can move them later.
        guidelineLeft = (Guideline) view.findViewById(R.id.Guideline_2_vertical);
        guidelineRight = (Guideline) view.findViewById(R.id.Guideline_3_vertical);

        modeGroup = (RadioGroup) view.findViewById(R.id.group_btn);
        beginRadio = (RadioButton) view.findViewById(R.id.bt_a);
        endRadio = (RadioButton) view.findViewById(R.id.bt_b);
        afterRadio = (RadioButton) view.findViewById(R.id.bt_c);
        // Clearing and then checking one button before the change listener is attached keeps the
        // initial selection from running the listener. A mode outside the three cases leaves no
        // button checked and leaves indexPicker's layout visibility as it is.
        modeGroup.clearCheck();
        switch (mode) {
            case AFTER:
                afterRadio.setChecked(true);
                indexPicker.setVisibility(View.VISIBLE);
                break;
            case END:
                endRadio.setChecked(true);
                indexPicker.setVisibility(View.GONE);
                break;
            case BEGIN:
                beginRadio.setChecked(true);
                indexPicker.setVisibility(View.GONE);
                break;
        }
        // Maps each button id to its mode, and shows indexPicker only for AFTER because BEGIN and
        // END need no page index. Calling setChecked on a button that is already checked does not
        // change the group.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.bt_a) {
                    beginRadio.setChecked(true);
                    indexPicker.setVisibility(View.GONE);
                    mode = CALBookAddPagesHelper.EMode.BEGIN;
                } else if (checkedId == R.id.bt_b) {
                    endRadio.setChecked(true);
                    indexPicker.setVisibility(View.GONE);

                    mode = CALBookAddPagesHelper.EMode.END;
                } else if (checkedId == R.id.bt_c) {
                    afterRadio.setChecked(true);
                    indexPicker.setVisibility(View.VISIBLE);

                    mode = CALBookAddPagesHelper.EMode.AFTER;
                }
            }
        });

        return view;
    }

    /**
     * Read by the base class's onCreateView. It is the empty string when key_title is missing, and
     * it stays null when there were no arguments.
     */
    @Override
    public final String getTitle() {
        return title;
    }

    public boolean skipped = false;
    /**
     * Item ids of the photos added to the current book during this picker session. photoSelected
     * adds to it, photoUnselected removes from it, and pickerCancelled undoes the entries that are
     * not in initialIds.
     */
    public final ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Ids of unselected items that are still found in the book's getPhotoItems list; those items
     * stay in the book instead of being removed from the cart.
     */
    public final ArrayList<String> keptIds = new ArrayList<>();
    /**
     * Item ids already in the current book when the picker opened. On cancel they separate
     * existing items from the ones this session added.
     */
    public final ArrayList<String> initialIds = new ArrayList<>();

    /**
     * Run by the next button. It resets the session state, records the current book's item ids,
     * shows the picker in add-pages mode with a listener bound to this dialog, and then closes the
     * sheet.
     */
    @Override
    public final void openPhotoPicker() {
        FragmentActivity activity = getActivity();

        skipped = false;
        selectedIds.clear();
        keptIds.clear();
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        // With no current book nothing is recorded, so on cancel every selected id counts as newly
        // added.
        if (CALPhotoBookManager.getInstance().currentBook != null) {
            ArrayList<CALPhotoItem> list = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
            for (CALPhotoItem item : list) {
                if (item != null)
                    initialIds.add(item.itemId);
            }
        }

        SelectPhotoPicker.show(activity,
                SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO_ADDPAGES,
                true, null, null, true,
                new FPLibInterface.AddPageSelectPhotoPickerListener() {
                    @Override
                    public boolean enterMultiTilesWorkflow() {
                        return false;
                    }

                    @Override
                    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode type, int photoSpec) {
                        return null;
                    }

                    @Override
                    public ArrayList getSelectedPhotoIdList() {
                        // Returns a copy of the preview ids, so changing it leaves the list that
                        // getPreviewPhotoIdList built untouched.
                        return new ArrayList(getPreviewPhotoIdList());
                    }

                    @Override
                    public boolean enterMydealsMultiSelectWorkflow() {
                        return false;
                    }

                    @Override
                    public List getPreviewPhotoIdList() {
                        // Collects the UniquePhotoId of each item of the current book, in book
                        // order. It drops empty ids and ids already in the list, so a repeated
                        // photo appears once. A current book must exist.
                        ArrayList<Object> list = new ArrayList<>();
                        ArrayList<CALPhotoItem> itemArrayList = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
                        for (int i = 0; i < itemArrayList.size(); ++i) {
                            UniquePhotoId imageSource = (itemArrayList.get(i)).toUniquePhotoId();
                            if (!imageSource.isEmpty() && !list.contains(imageSource)) {
                                list.add(imageSource);
                            }
                        }

                        return list;
                    }

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                        // The quantity limit applies only while a current book exists. For
                        // example, with quantity 3 and three ids already in selectedIds, a fourth
                        // photo is refused, and the maximum-pages message is formatted with 3. The
                        // dialog text is stored on the returned constant before it is returned.
                        if (CALPhotoBookManager.getInstance().currentBook != null) {
                            if (selectedIds.size() == quantity) {
                                SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                                String message = String.format(Localize.getString(R.string.cal_CAL_MAXIMUN_PAGE_MSG), quantity);
                                type.setDialog(null, message);
                                return type;
                            }
                        }
                        // A non-empty size string whose value is above 52428800 is refused with
                        // the file-too-large title and message. An empty size skips this check.
                        if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 52428800L) {
                            SelectPhotoPicker.PhotoWillSelectReturnType type = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                            String message = Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO);
                            type.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), message);
                            return type;
                        }
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public HashMap getDialogMessages() {
                        return null;
                    }

                    @Override
                    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                        // Lets the picker close every time.
                        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
                    }

                    @Override
                    public void pickerDismissed(Context context) {
                        // Closes this sheet whether or not anything was selected.
                        if (selectedIds.isEmpty()) {
                            dismiss();
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void pickerCancelled() {
                        // Undoes this session's additions. For each selected id not in initialIds,
                        // it removes the first matching entry from the book's cartItems and
                        // cancels that item's upload. It then clears selectedIds, so a second
                        // cancel finds nothing to undo.
                        if (selectedIds != null && !selectedIds.isEmpty()) {
                            CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                            for (String photoItemId : selectedIds) {
                                if (!initialIds.contains(photoItemId)) {
                                    CALPhotoItem item = photoBook.findItemById(photoItemId);
                                    Vector<CALPhotoItem> deletedPendingPhotos = CALPhotoBookManager.getInstance().currentBook.cartItems;
                                    if (deletedPendingPhotos != null) {
                                        for (int i = 0; i < deletedPendingPhotos.size(); i++) {
                                            CALPhotoItem ig = null;
                                            // A failing get is logged and leaves ig null, so that
                                            // index is passed over.
                                            try {
                                                ig = deletedPendingPhotos.get(i);
                                            } catch (Exception e) {
                                                LoggerUtil.logException("exception:", e);
                                            }
                                            if (ig != null && ig.itemId != null
                                                    && ig.itemId.equals(photoItemId)) {
                                                deletedPendingPhotos.remove(ig);
                                                // Stops at the first match, because removing an
                                                // entry shifts the later ones and a continued index
                                                // walk would skip one.
                                                break;
                                            }
                                        }
                                    }
                                    // The upload is cancelled even when no cart entry matched the
                                    // id.
                                    ImageUploadManager.cancelTask(AppInfo.getApplication(), item.toUploadPhoto().getPhotoID());
                                }
                            }
                            selectedIds.clear();
                        }
                    }

                    @Override
                    public void photoUnselected(Photo photo) {
                        // Finds the book item for the unselected photo; a photo with no matching
                        // item is ignored.
                        CALPhotoItem item = CALPhotoBookManager.getInstance().currentBook.findItemByPhotoId(photo.id);
                        if (item != null) {
                            selectedIds.remove(item.itemId);
                            String newItemId = item.itemId;
                            // The id leaves selectedIds first, which frees a slot under the
                            // quantity limit. An item still present in getPhotoItems, with ids
                            // compared ignoring case, is recorded in keptIds and stays in the
                            // cart. Otherwise it is removed from the cart. Either way its upload
                            // is cancelled.
                            boolean isInPreviewList = false;
                            if (!TextUtils.isEmpty(newItemId)) {
                                CALPhotoBook photoBook = CALPhotoBookManager.getInstance().currentBook;
                                if (photoBook != null) {
                                    ArrayList<CALPhotoItem> list = photoBook.getPhotoItems();
                                    for (CALPhotoItem photoItem : list) {
                                        if (photoItem.itemId.equalsIgnoreCase(newItemId)) {
                                            isInPreviewList = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (isInPreviewList) {
                                keptIds.add(item.itemId);
                            } else {
                                CALPhotoBookManager.getInstance().currentBook.removeCartItem(item);
                            }
                            ImageUploadManager.cancelTask(AppInfo.getApplication(), item.toUploadPhoto().getPhotoID());
                        }
                    }

                    @Override
                    public void skipClick() {
                        if (!skipped) {
                            ArrayList<CALPhotoItem> pendingPhotos = new ArrayList<>();
                            ArrayList<CALPhotoItem> errorPhotos = new ArrayList<>();
                            throw new NullPointerException();
                        }
                        skipped = true;
                    }

                    @Override
                    public void showSaveOrderDialog(Activity activity) {
                    }

                    @Override
                    public ArrayList getPreviewList() {
                        // Works like getPreviewPhotoIdList but returns each item's photoId string,
                        // skipping empty and repeated ones.
                        ArrayList<String> previewIdsList = new ArrayList<>();
                        ArrayList<CALPhotoItem> itemArrayList = CALPhotoBookManager.getInstance().currentBook.getAllPhotoItems();
                        for (int i = 0; i < itemArrayList.size(); ++i) {
                            String itemId = (itemArrayList.get(i)).photoId;
                            if (!TextUtils.isEmpty(itemId) && !previewIdsList.contains(itemId)) {
                                previewIdsList.add(itemId);
                            }
                        }

                        return previewIdsList;
                    }

                    @Override
                    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
                    }

                    @Override
                    public void photoSelected(String addFrom, Photo photo, Album album, WDFaceResult faceResult, boolean fromPreview) {
                        // Adds the photo to the current book under that book's bookId, queues its
                        // upload, and records the new item id. An item with an empty id is
                        // uploaded but never enters selectedIds, so it neither counts toward
                        // quantity nor is undone by pickerCancelled.
                        CALPhotoItem item = CALPhotoBookManager.getInstance().currentBook.addPhotoItemWithFlag(CALPhotoBookManager.getInstance().currentBook.bookId, photo, false);
                        ImageUploadManager.addTask(AppInfo.getApplication(), item.toUploadPhoto());
                        if (!TextUtils.isEmpty(item.itemId)) {
                            selectedIds.add(item.itemId);
                        }
                    }

                    @Override
                    public void ProcessingNextOperation(Fragment fragment) {
                    }
                });
        // The sheet closes right after the picker is shown. The listener above keeps using this
        // fragment's quantity, selectedIds, keptIds and initialIds for the rest of the picker
        // session.
        dismiss();

    }

    /**
     * Resizes both pickers and moves the guidelines for the new orientation. Landscape gives each
     * picker the fixed sizes CALUtils.dipToPixels(50) by dipToPixels(85) and sets the guidelines
     * to 20% and 80%. Any other orientation lets the pickers wrap their content and sets the
     * guidelines to 5% and 95%. It relies on the views set in createContentView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConstraintLayout.LayoutParams llpQuantity = (ConstraintLayout.LayoutParams) quantityPicker.getLayoutParams();
        ConstraintLayout.LayoutParams llpIndex = (ConstraintLayout.LayoutParams) indexPicker.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llpQuantity.width = CALUtils.dipToPixels(50);
            llpQuantity.height = CALUtils.dipToPixels(85);
            llpIndex.width = CALUtils.dipToPixels(50);
            llpIndex.height = CALUtils.dipToPixels(85);

            guidelineLeft.setGuidelinePercent(0.2f);
            guidelineRight.setGuidelinePercent(0.8f);
        } else {
            llpQuantity.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            llpQuantity.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            llpIndex.width = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            llpIndex.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;

            guidelineLeft.setGuidelinePercent(0.05f);
            guidelineRight.setGuidelinePercent(0.95f);
        }
        // The edited params are set back on the pickers so they lay out again with the new sizes.
        quantityPicker.setLayoutParams(llpQuantity);
        indexPicker.setLayoutParams(llpIndex);
    }

    /**
     * super.onCreate runs first so the base style is set. The arguments then fill the fields that
     * createContentView and getTitle read later. Without arguments every field keeps its default
     * and mode stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        // Missing bounds read as 0, while missing start values read as 1.
        maxQuantity = bundle.getInt("key_max_quantity");
        quantity = bundle.getInt("key_quantity", 1);

        maxPageIndex = bundle.getInt("key_max_page_index");
        pageIndex = bundle.getInt("key_page_index", 1);

        // key_mode holds an EMode ordinal and defaults to 1. A value outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        mode = CALBookAddPagesHelper.EMode.values()[bundle.getInt("key_mode", 1)];
        title = bundle.getString("key_title", "");
    }
}
