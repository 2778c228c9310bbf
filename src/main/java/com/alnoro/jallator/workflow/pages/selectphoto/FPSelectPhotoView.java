/*
 * Select-photo view that builds its title from the selection count and decides whether the AI pick
 * banner is offered. The static factory creates the view, copies each launch option into it and
 * then computes the banner state, which reads those options; the activity repeats the refresh on
 * each start. The refresh also writes two static fields of BestPhotoConfigHelper, so readers of
 * them see the values from the last refreshed view.
 */
package com.alnoro.jallator.workflow.pages.selectphoto;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.alnoro.jallator.bestphoto.OrderedPhotoPreFilter;
import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView;
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper;
import com.zalrolix.gallerylib.local.util.LocalAlbumId;
import com.zalrolix.repository.FPABTestRepository;

import java.text.NumberFormat;
import java.util.Collections;

public class FPSelectPhotoView extends BaseSelectPhotoView {

    public static final BaseSelectPhotoView.Factory factory = (
            Context context,
            FragmentManager childFragmentManager,
            int themeId,
            boolean noPNG,
            boolean supportSquarePhoto,
            SelectPhotoPicker.PickerMode pickerMode,
            boolean isSingleSelectMode,
            boolean forceEnableSelectMode,
            boolean isRecentMode,
            boolean createNewBook,
            SelectPhotoParams selectPhotoParams
    ) -> {
        FPSelectPhotoView selectPhotoView = new FPSelectPhotoView(context, childFragmentManager);
        selectPhotoView.setThemeId(themeId);
        selectPhotoView.setNoPNG(noPNG);
        selectPhotoView.setSupportSquarePhoto(supportSquarePhoto);
        selectPhotoView.setPickerMode(pickerMode);
        selectPhotoView.setSingleSelectMode(isSingleSelectMode);
        selectPhotoView.setForceEnableSelectMode(forceEnableSelectMode);
        selectPhotoView.setRecentMode(isRecentMode);
        selectPhotoView.setCreateNewBook(createNewBook);
        selectPhotoView.setSelectPhotoParams(selectPhotoParams);
        // Must stay after the setters, because the banner decision reads the picker mode,
        // single-select flag and params set just above.
        selectPhotoView.refreshAiPickBannerConfig();
        return selectPhotoView;
    };

    public FPSelectPhotoView(Context context, FragmentManager childFragmentManager) {
        super(context, childFragmentManager);
    }

    @Override
    @NonNull
    public String getRecentAlbum() {
        // The recent album is the all-photos album, given by its key.
        return LocalAlbumId.Companion.getALL_PHOTOS().toKey();
    }

    @Nullable
    @Override
    public String getTitleText() {
        int count = getSelectPhotosCount();
        // With nothing selected, or in single-select mode whatever the count, the plain title
        // without a number is shown.
        if (count == 0 || isSingleSelectMode()) {
            return getContext().getString(R.string.TXT_SELECT_PHOTOS_TITLE);
        } else if (count == 1) {
            return String.format(getContext().getString(R.string.TXT_SELECT_ONEPHOTO_TITLE), count);
        } else {
            String string;
            // For two or more photos, the US and UK checks pick a different string resource; both
            // are filled with the count by String.format.
            if (Localize.isUS() || Localize.isUK()) {
                string = String.format(getContext().getString(R.string.TXT_MULTI_PHOTO_SELECTED), count);
            } else {
                string = String.format(getContext().getString(R.string.TXT_SELECT_COUNT_TITLE), count);
            }
            // The count went in as plain digits; their first occurrence is swapped for the default
            // locale's number format, e.g. 1500 becomes 1,500 under US English, and text without
            // those digits comes back unchanged.
            NumberFormat numberFormat = NumberFormat.getInstance();
            String local = numberFormat.format(count);
            return string.replaceFirst(String.valueOf(count), local);

        }
    }

    public void refreshAiPickBannerConfig() {
        boolean isFPBestPhotoExperimentB = FPABTestRepository.isVariationB("260515_best_photo");
        boolean isConfigFromMarketVersion = BestPhotoConfigHelper.scoreOverrideApplied;
        Log.d("FPSelectPhotoView", " refreshAiPickBannerConfig isFPBestPhotoExperimentB = " + isFPBestPhotoExperimentB);
        int freeCount = Account.getFreeCount();
        SelectPhotoParams selectPhotoParams = getSelectPhotoParams();
        // Eligible only in the plain select-photo picker mode, with multi-select, and when the
        // params are absent or not marked fromMyDeals.
        boolean overallOverrideApplied = (getPickerMode() == SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO) &&
                !isSingleSelectMode() &&
                !(selectPhotoParams != null && selectPhotoParams.fromMyDeals);
        BestPhotoConfigHelper.overallOverrideApplied = overallOverrideApplied;
        BestPhotoConfigHelper.debugCounter = freeCount;
        // The experiment flag must also be on and the account must have at least five free photos,
        // e.g. 7 free gives an AI pick count of 7, while 4 hides the banner and resets the count
        // to 0.
        if (isFPBestPhotoExperimentB && overallOverrideApplied && freeCount >= 5) {
            setAiPickPhotoCount(freeCount);
            setShowAiPickBanner(true);
            setAiPickAdditionalPrePhotoFilters(Collections.singletonList(new OrderedPhotoPreFilter()));
        } else {
            setAiPickPhotoCount(0);
            // Clearing the filter list here keeps a filter added by an earlier refresh from
            // staying active.
            setAiPickAdditionalPrePhotoFilters(Collections.emptyList());
            setShowAiPickBanner(false);
        }
    }
}
