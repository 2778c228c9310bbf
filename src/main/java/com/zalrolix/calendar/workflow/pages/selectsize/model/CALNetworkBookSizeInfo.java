/*
 * Holds one book size built from server JSON and provides two static helpers for its preview
 * images. parseImages reads a layout's "images" object, picks an array by orientation and device
 * type, and turns each entry into a CALSizeImage. assignLocalImageIds then copies source indexes
 * from CALLocalImageHelper's groups onto such a list, matching by position. The other state lives
 * in public fields, and every getter returns its field as stored.
 */
package com.zalrolix.calendar.workflow.pages.selectsize.model;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.info.CALSKU;
import com.zalrolix.calendar.mode.CALPhotoBook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CALNetworkBookSizeInfo implements CALBookSizeInfo {

    public boolean premium;

    public String label;

    public JSONObject pricing;

    public JSONObject attributes;

    public String title;

    public String subtitle;

    public String description;

    public String previewUrl;

    public String coverUrl;

    public CALSKU sku;

    public CALPhotoBook.PrintType printType;

    public String category;

    public String sizeText;

    /**
     * getImages returns this same list, so changes made through it affect this object.
     */
    public ArrayList<CALSizeImage> images;

    public String note;

    public String iconUrl;

    public JSONObject options;
    /**
     * enabled backs isEnabled; selected is the one field the interface can change, through
     * setSelected.
     */
    public boolean enabled;
    public boolean selected;

    /**
     * Returns an empty list, not null, when the layout has no "images" object or the chosen key
     * has no array.
     */
    public static ArrayList<CALSizeImage> parseImages(JSONObject layoutObject, boolean isLandscape) {
        ArrayList<CALSizeImage> images = new ArrayList<>();
        JSONObject jsonImages = layoutObject.optJSONObject("images");
        if (jsonImages == null) return images;
        CALSizeImage vImage;
        JSONArray jsonImageArray = null;
        // Portrait starts from "default" and switches to a device-specific array only if that
        // array exists. A PAD_3x4 device uses "ipad" and a PHONE_1x2 device uses
        // "android_aspect_ratio_2". Any other device, or a missing specific array, keeps
        // "default". Landscape reads only "landscape" and falls back to nothing.
        if (!isLandscape) {
            jsonImageArray = jsonImages.optJSONArray("default");
            DeviceUtil.DeviceType dt = DeviceUtil.checkDeviceType(AppInfo.getApplication());
            JSONArray padSpecificJsonImageArray = jsonImages.optJSONArray("ipad");
            JSONArray phoneSpecificJsonImageArray = jsonImages.optJSONArray("android_aspect_ratio_2");
            if (dt == DeviceUtil.DeviceType.PAD_3x4 && padSpecificJsonImageArray != null) {
                jsonImageArray = padSpecificJsonImageArray;
            } else if (dt == DeviceUtil.DeviceType.PHONE_1x2 && phoneSpecificJsonImageArray != null) {
                jsonImageArray = phoneSpecificJsonImageArray;
            }
        } else {
            jsonImageArray = jsonImages.optJSONArray("landscape");
        }
        if (jsonImageArray != null) {
            for (int i = 0; i < jsonImageArray.length(); i++) {
                JSONObject jsonImage = jsonImageArray.optJSONObject(i);

                // A missing link gives an empty string rather than null.
                String link = jsonImage.optString("link");
                RectF bounds = null;
                // Bounds are built only when "left" is present. A missing top, right or bottom
                // then reads as 0, so an entry with only left 5 gives RectF(5, 0, 0, 0).
                if (jsonImage.has("left")) {
                    bounds = new RectF(jsonImage.optInt("left"), jsonImage.optInt("top"),
                            jsonImage.optInt("right"), jsonImage.optInt("bottom"));
                }
                vImage = new CALSizeImage();
                vImage.link = link;
                vImage.bounds = bounds;
                vImage.foregroundHeight = jsonImage.optInt("foreground_height", -1); // no value set the value to -1
                vImage.foregroundWidth = jsonImage.optInt("foreground_width", -1);
                // page_gap also uses the -1 marker. page_index falls back to 0, so a missing index
                // cannot be told apart from an explicit 0.
                vImage.pageGap = jsonImage.optInt("page_gap", -1);
                vImage.pageIndex = jsonImage.optInt("page_index", 0);
                vImage.icon = jsonImage.optString("icon", "");
                JSONObject jsonIconLocation = jsonImage.optJSONObject("icon_location");
                // The icon location arrives as an origin plus a size and is stored as edges: x 10,
                // y 20, w 30, h 40 becomes RectF(10, 20, 40, 60). Without this object,
                // iconLocation stays null.
                if (jsonIconLocation != null) {
                    float x = (float) jsonIconLocation.optDouble("x", 0.0);
                    float y = (float) jsonIconLocation.optDouble("y", 0.0);
                    float w = (float) jsonIconLocation.optDouble("w", 0.0);
                    float h = (float) jsonIconLocation.optDouble("h", 0.0);
                    vImage.iconLocation = new RectF(x, y, x + w, y + h);
                }

                JSONArray marginJsonArray = jsonImage.optJSONArray("margins");
                // Margins are copied at whatever length the array has. A non-numeric entry reads
                // as 0, and a missing array leaves margins null.
                if (marginJsonArray != null) {
                    int margins[] = new int[marginJsonArray.length()];
                    for (int j = 0; j < marginJsonArray.length(); j++) {
                        margins[j] = marginJsonArray.optInt(j);
                    }
                    vImage.margins = margins;
                }
                images.add(vImage);
            }
        }

        return images;
    }

    /**
     * Copies sourceIndex by position from the local group at configId onto the given images and
     * leaves every other field unchanged. Extra images keep their current index: with 3 ids and 5
     * images, images 0 to 2 receive the ids and images 3 and 4 are untouched. A configId at or
     * beyond the group count changes nothing.
     */
    public static void assignLocalImageIds(int configId, ArrayList<CALSizeImage> images) {
        List<?> smallSoftImageIds = CALLocalImageHelper.smallSoftImageIds;
        ArrayList<CALSizeImage> tempImages = new ArrayList<>();
        ArrayList<Integer> imageIds = new ArrayList<>();
        ArrayList<RectF> imageRects = new ArrayList<>();
        if (CALLocalImageHelper.imageIdGroups.size() > configId) {
            imageIds.addAll((Collection<Integer>) CALLocalImageHelper.imageIdGroups.get(configId));
            imageRects.addAll((Collection<RectF>) CALLocalImageHelper.softRectGroups.get(configId));
            // Pairs each id with the rect at the same index, so softRectGroups must hold at least
            // as many rects as there are ids for this configId.
            for (int i = 0; i < imageIds.size(); i++) {
                int sourceIndex = imageIds.get(i);
                RectF rect = imageRects.get(i);
                CALSizeImage image = new CALSizeImage();
                image.sourceIndex = sourceIndex;
                image.bounds = rect;
                tempImages.add(image);
            }
        }
        for (int i = 0; i < images.size(); i++) {
            CALSizeImage serverImage = images.get(i);
            CALSizeImage tempImage = i < tempImages.size() ? tempImages.get(i) : null;
            if (tempImage != null) {
                serverImage.sourceIndex = tempImage.sourceIndex;
            }
        }

    }

    @Override
    public final CALSKU getSku() {
        return sku;
    }

    @Override
    public final String getCategory() {
        return category;
    }

    @Override
    public final List<CALSizeImage> getImages() {
        return images;
    }

    @Override
    public final boolean isPremium() {
        return  premium;
    }

    @Override
    public final CALPhotoBook.PrintType getPrintType() {
        return printType;
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setSelected(final boolean selected) {
        this.selected = selected;
    }

    @Override
    public final JSONObject getPricing() {
        return pricing;
    }

    @Override
    public final JSONObject getAttributes() {
        return attributes;
    }

    @Override
    public final JSONObject getOptions() {
        return options;
    }

    @Override
    public final String getSizeText() {
        return sizeText;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    @Override
    public final String getSubtitle() {
        return subtitle;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getPreviewUrl() {
        return previewUrl;
    }

    @Override
    public final String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    @Override
    public final String getNote() {
        return note;
    }

    @Override
    public final String getIconUrl() {
        return iconUrl;
    }
}
