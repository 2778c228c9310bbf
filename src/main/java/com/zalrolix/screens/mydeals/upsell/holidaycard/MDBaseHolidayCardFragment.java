/*
 * Base fragment for holiday card screens that holds shared display settings and helpers for
 * prices, caption rendering, design button labels and photo picking. pickPhoto opens the My Deals
 * single-choice photo picker. When a photo is chosen, its paths and metadata go into the cart item
 * keyed by templateId, face and edit info are set, an upload task is queued, the given CardView
 * reloads its photo and onPickerFinished runs. templateId must be set before a pick completes,
 * because every cart update is keyed by it.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.repository.PreferencesRepository;
import com.zalrolix.retrofit.MDJallaTorHolidayAPI;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MDBaseHolidayCardFragment extends BaseFragment {

    public View containerView;
    /**
     * Built once in the constructor and final, so every image this fragment displays shares one
     * option set.
     */
    public final FPDisplayImageOptions imageOptions;
    /**
     * Key into MDHolidayCardCart that selects which card item a picked photo replaces.
     */
    public String templateId;

    /**
     * Image options: clear the view before loading, cache decoded bitmaps in memory, apply EXIF
     * orientation, downsample by an integer in-sample factor, and decode to ARGB_8888 at 4 bytes
     * per pixel.
     */
    public MDBaseHolidayCardFragment() {
        FPDisplayImageOptions.Builder imageOptionsBuilder = new FPDisplayImageOptions.Builder();
        imageOptionsBuilder.resetViewBeforeLoading = true;
        imageOptionsBuilder.cacheInMemory = true;
        imageOptionsBuilder.considerExifParams = true;
        imageOptionsBuilder.imageScaleType = FPImageScaleType.IN_SAMPLE_INT;
        imageOptionsBuilder.bitmapConfig = Bitmap.Config.ARGB_8888;
        imageOptions = imageOptionsBuilder.build();
    }

    /**
     * Detects a zero cents part by scaling to hundredths and truncating. For 12.0, 1200 % 100 ==
     * 0, so the int overload formats 12. For 12.5, 1250 % 100 == 50, so the float overload keeps
     * the fraction.
     */
    public static String formatPrice(float price) {
        if ((int) (100.0F * price) % 100 == 0) {
            return Localize.getRegionPrice((int) price);
        }
        return Localize.getRegionPrice(price);
    }

    public static void getTextImage(String text, int textSize, int textColor, int targetWidth, int targetHeight,
                                    MDHolidayCardTemplate template,
                                    MDJallaTorHolidayAPI.MDAPICallBack callback) {

        // If the caption slot supplies an options map, that map object is written to directly.
        // Otherwise a new map is seeded with align, font, kerning and leading from the slot.
        HashMap map = template.getHolidayCardTemplateCaptionSlot().getOptionsMap();
        if (map == null) {
            map = new HashMap<>();
            map.put("align", template.getHolidayCardTemplateCaptionSlot().align);
            map.put("font", template.getHolidayCardTemplateCaptionSlot().fontName);
            map.put("kerning", template.getHolidayCardTemplateCaptionSlot().kerning);
            map.put("leading", template.getHolidayCardTemplateCaptionSlot().leading);
        }

        // These four keys are written after the seeding, so they replace any same-named entries
        // from the template map. Color becomes a hex string and size a decimal string.
        map.put("text", MDHolidayCardCart.filterText(text));
        map.put("color", ColorUtil.hexStringForColor(textColor));
        map.put("size", String.valueOf(textSize));
        map.put("rotate", "" + template.getHolidayCardTemplateCaptionSlot().rotate);

        Log.d("TextRender", "target width: " + targetWidth + " target height: " + targetHeight);
        // Nothing is returned. The rendered preview is delivered only through the callback passed
        // in.
        MDJallaTorHolidayAPI.getInstance().requestDesignPreview(map, callback);
    }

    /**
     * No resources to free in the base class.
     */
    @Override
    public void release() {
    }

    /**
     * Returns an empty string when there is no PCU info, when the upsell origin has no mapped key
     * (ordinal 5 or 10 and above), or when that key has no object. For example, ordinal 2 maps to
     * "pcu_md_mc" and returns that object's design_button_name, which optString turns into "" if
     * absent.
     */
    public final String getDesignButtonName() {
        String designButtonName = "";

        JSONObject pcuInfo = PreferencesRepository.getInstance().getPCUInfo();
        if (pcuInfo == null) {
            return designButtonName;
        }

        String key;
        // cases are MDUpsellFrom ordinals
        switch (MDUpsellManager.getInstance().getUpsellFromInternal().ordinal()) {
            case 0:
            case 4:
                key = "md_drawer";
                break;

            case 1:
            case 2:
            case 3:
                key = "pcu_md_mc";
                break;

            case 6:
                key = "md_ac";
                break;

            case 7:
                key = "pcu_ac";
                break;

            case 8:
            case 9:
                key = "md_bc";
                break;

            default:
                return designButtonName;
        }

        if (pcuInfo.optJSONObject(key) != null) {
            designButtonName = pcuInfo.optJSONObject(key).optString("design_button_name");
        }
        return designButtonName;
    }

    public final void pickPhoto(final CardView cardView, final CardView.PhotoLoadingListener photoLoadingListener) {
        // Clears any previous updater before the picker opens for this flow.
        SelectPhotoPicker.setInternalSelectPhotoUpdater(null);
        SelectPhotoParams options = new SelectPhotoParams();
        options.fromMyDeals = true;
        SelectPhotoPicker.showForMyDeals(getActivity(), SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE, options, false, false, true, new SelectPhotoPicker.SelectPhotoPickerListener() {

            @Override
            public void photoSelected(String albumname, final Photo photo, Album album, WDFaceResult lastFaceResult, boolean isNewlySelected) {
                MDHolidayCardCart.CardItem newItem = null;
                // A local photo uses its path for both the main and low-res image, with no
                // fallback. The upload task is built from the cart's photo item.
                if (photo.from == Source.Local) {
                    newItem = MDHolidayCardCart.getInstance().updatePhoto(templateId, photo.path, null, photo.path, photo);
                    newItem.setEditInfo(null);
                    newItem.setFaceInfo(lastFaceResult);
                    ImageUploadManager.addTask(AppInfo.getApplication(), newItem.getPhotoItem().toUploadPhoto());
                } else {
                    if (photo.from == Source.OneDrive || photo.from == Source.Dropbox || photo.from == Source.DropboxListAll || photo.from == Source.GoogleDrive) {
                        MDHolidayCardCart.getInstance().getItemByTemplateID(templateId);
                    }
                    // JallaTor and Dropbox photos are stored without a fallback path. Google
                    // Drive and every other remote source keep photo.pathFallBack.
                    if (photo.from == Source.JallaTor) {
                        // JallaTor photos go through a separate cart method. All remote branches
                        // pass lowResPath as the low-res image.
                        newItem = MDHolidayCardCart.getInstance().updatePhotoFromJallaTor(templateId, photo.path, null, photo.lowResPath, photo);
                    } else if (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) {
                        newItem = MDHolidayCardCart.getInstance().updatePhoto(templateId, photo.path, null, photo.lowResPath, photo);
                    } else if (photo.from == Source.GoogleDrive) {
                        newItem = MDHolidayCardCart.getInstance().updatePhoto(templateId, photo.path, photo.pathFallBack, photo.lowResPath, photo);
                    } else {
                        newItem = MDHolidayCardCart.getInstance().updatePhoto(templateId, photo.path, photo.pathFallBack, photo.lowResPath, photo);
                    }
                    // Copies album, name, id, orientation and MIME type onto the cart's photo item
                    // before the upload task is created, so the upload carries them.
                    MDHolidayCardCart.PhotoItem photoItem = newItem.getPhotoItem();
                    photoItem.albumname = albumname;
                    photoItem.itemName = photo.name;
                    photoItem.photoid = photo.id;
                    photoItem.tag_orientation = photo.tag_orientation;
                    photoItem.mimeType = photo.mimeType;
                    newItem.getPhotoItemId();
                    newItem.setEditInfo(null);
                    newItem.setFaceInfo(lastFaceResult);
                    ImageUploadManager.addTask(AppInfo.getApplication(), photoItem.toUploadPhoto());
                }

                // update the view
                if (cardView != null) {
                    // Runs after the cart update so the view reads the new photo. The listener is
                    // passed through for loading progress.
                    cardView.refreshPhoto(true, photoLoadingListener);
                }

                // callback
                onPickerFinished();
            }

            @Override
            public void photoUnselected(Photo photo) {
            }

            @Override
            public ArrayList getPreviewList() {
                return null;
            }

            @Override
            public List getPreviewPhotoIdList() {
                return null;
            }

            @Override
            public ArrayList getSelectedPhotoIdList() {
                return null;
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
                // Album entries are told apart by their runtime class name ending in "Album" and
                // can't be picked.
                if (photo != null && photo.getClass().getName().endsWith("Album")) {
                    return SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT;
                }

                // files larger than 50 MB are rejected
                if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size) > 52428800L) {
                    SelectPhotoPicker.PhotoWillSelectReturnType returnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
                    String title = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_TITLE);
                    String info = FPLocalize.getString(R.string.TXT_FILE_TOO_LARGE_INFO);
                    // The picker receives the title and message along with the refusal so it can
                    // explain why the file was rejected.
                    returnType.setDialog(title, info);
                    return returnType;
                }

                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public void LaunchLoginViewWithinFlowEvent(Activity currentActivity, Source from) {
            }

            @Override
            public boolean enterMultiTilesWorkflow() {
                return false;
            }

            @Override
            public boolean enterMydealsMultiSelectWorkflow() {
                return false;
            }

            @Override
            public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
                // Dismissing the picker is always allowed.
                return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            }

            @Override
            public HashMap getDialogMessages() {
                return null;
            }

            @Override
            public void pickerDismissed(Context context) {
                // Unregisters the listener on dismissal. The anonymous listener holds this
                // fragment, cardView and photoLoadingListener, and would otherwise stay reachable.
                SelectPhotoPicker.removeSelectPhotoPickerListener();
            }

            @Override
            public void showSaveOrderDialog(Activity currentActivity) {
            }

            @Override
            public void ProcessingNextOperation(Fragment currentFragment) {
            }

            @Override
            public void pickerCancelled() {
            }

            @Override
            public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int amount) {
                return null;
            }
        });
    }

    /**
     * No-op hook. Subclasses override it to react after a photo has been stored and the card
     * refreshed.
     */
    public void onPickerFinished() {
    }
}
