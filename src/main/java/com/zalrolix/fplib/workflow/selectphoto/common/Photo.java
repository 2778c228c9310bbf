/*
 * A serializable record for one photo from any source, with paths, sizes, timestamps, selection
 * state and display titles. Two photos are equal when they have the same Source and ids that match
 * ignoring case, and hashCode lowercases the id so both stay consistent. toJSONObject and
 * loadFromJSONObject map a subset of the fields to and from JSON, and copyPhoto copies by making
 * that round trip. getMatchId and getUniquePhotoId give lookup keys built from the source, the id
 * and the paths.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Photo implements Serializable {

    public boolean isNew;
    /**
     * Fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -7776827869730168244L;

    public String id;
    public String guid;
    public String name;
    public Source from;
    public String contributor;
    public String contributorName;
    public int width;
    public int height;
    public boolean isBestPhoto;
    public double[] latLong;
    public String path;
    public String pathFallBack;
    public String lowResPath;
    public String location;
    public Object tag;

    public long timestamp;
    public long timestampFetched; // time in milliseconds when the photo was fetched
    public long latestmodifieditemstamp;
    public long lastmodified;
    public String checkSum;

    public String originalPath;
    public int orientation;
    public String itemId;
    public String smartAlbumId;
    public String itemSubSource;
    public String thumbPath; // thumbnail path used for display in photo lists

    public String comment;
    public String dateTitle;
    public String handleTitle;
    public String dateTime;
    public String size;
    public int likesCount;

    public float overallScore;

    public boolean isSquare;

    public boolean blackBarFlag;
    public String blackBarOriginPath;
    /**
     * Starts at -1, the same default loadFromJSONObject uses when the client_ori key is absent.
     */
    public int tag_orientation = -1;
    /**
     * Defaults to -1, which loadFromJSONObject also uses when the key is missing.
     */
    public double eyeCenterX = -1;
    public double eyeCenterY = -1;
    public boolean isApplyAll = false;
    public boolean isSlazzer = false;

    public boolean isPNG = false;
    public static final String MIME_TYPE_PNG = "image/png";
    public static final String MIME_TYPE_HEIC = "image/heic";
    public static final String MIME_TYPE_HEIF = "image/heif";

    @Nullable
    public String mimeType;

    public String uri;

    public BorderImageView.BORDER_IMAGE_STATUS currentBorderState;

    public BorderImageView.BORDER_IMAGE_STATUS newBorderStates;

    public boolean canNotSelected = false;

    public int previewWidth;
    public int previewHeight;
    /**
     * The width and height for each source start at -1. None of them are written to JSON, so
     * copies keep -1.
     */
    public int widthInMediaStore = -1;
    public int heightInMediaStore = -1;
    public int widthInExif = -1;
    public int heightInExif = -1;
    public int widthInFile = -1;
    public int heightInFile = -1;

    public Photo() {
        currentBorderState = BorderImageView.BORDER_IMAGE_STATUS.NONE_SELECTED;
        uri = null;
        // Every new instance, including each copy made by copyPhoto, gets the current time rather
        // than the source's fetch time.
        timestampFetched = System.currentTimeMillis(); // set default timestamp
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        Photo photo = (Photo)object;
        // Null ids are handled first, because compareToIgnoreCase throws on a null
        // argument and on a null receiver. Sources are compared by identity.
        return (this.from == photo.from && (this.id == null ? photo.id == null
                : photo.id != null && this.id.compareToIgnoreCase(photo.id) == 0));
    }

    /**
     * Lowercasing the id makes ids that differ only in case hash the same, as equals requires. A
     * null id hashes as null.
     */
    @Override
    public int hashCode() {
        String key = (id == null) ? null : id.toLowerCase();
        return Objects.hash(from, key);
    }

    // Cloud sources fall back to the path when the id is empty
    public String getMatchId(){
        if(this.from != null && (this.from == Source.OneDrive || this.from == Source.Dropbox || this.from == Source.DropboxListAll
                || this.from == Source.GoogleDrive || this.from == Source.JallaTor)) {
            // An id that is null or empty falls back to path. Any other source returns the id as
            // is, even when empty.
            if(TextUtils.isEmpty(id))return path;
        }
        return id;
    }

    /**
     * Keys missing from the JSON come back as an empty string, 0 or false, except the eye centres
     * and client_ori, which default to -1. from is turned back into a Source from the title that
     * toJSONObject wrote.
     */
    public static Photo loadFromJSONObject(JSONObject jsonObject) {
        Photo photo = new Photo();
        photo.id = jsonObject.optString("id");
        photo.name = jsonObject.optString("name");
        String sFrom = jsonObject.optString("from");
        photo.from = Source.getSource(sFrom);
        photo.path = jsonObject.optString("path");
        photo.pathFallBack = jsonObject.optString("pathFallBack");
        photo.lowResPath = jsonObject.optString("lowResPath");
        photo.thumbPath = jsonObject.optString("thumbPath");
        photo.height = jsonObject.optInt("height");
        photo.width = jsonObject.optInt("width");
        photo.previewWidth = jsonObject.optInt("previewWidth");
        photo.previewHeight = jsonObject.optInt("previewHeight");
        photo.isSquare = jsonObject.optBoolean("isSquare");
        photo.timestamp = jsonObject.optLong("timestamp");
        photo.takenTime = jsonObject.optLong("takenTime");
        photo.latestmodifieditemstamp = jsonObject.optLong("latestmodifieditemstamp");
        photo.orientation = jsonObject.optInt("orientation");
        photo.checkSum = jsonObject.optString("checkSum");
        photo.size = jsonObject.optString("size");
        photo.comment = jsonObject.optString("comment");
        photo.likesCount = jsonObject.optInt("likesCount");
        photo.location = jsonObject.optString("location");
        photo.eyeCenterX = jsonObject.optDouble("eyeCenterX", -1);
        photo.eyeCenterY = jsonObject.optDouble("eyeCenterY", -1);
        photo.dateTitle = jsonObject.optString("dateTitle");
        photo.handleTitle = jsonObject.optString("handleTitle");
        photo.tag_orientation = jsonObject.optInt("client_ori" ,-1);
        photo.contributor = jsonObject.optString("contributor");
        photo.contributorName = jsonObject.optString("contributorName");
        photo.guid = jsonObject.optString("guid");
        photo.isSlazzer = jsonObject.optBoolean("isSlazzer");
        photo.isPNG = jsonObject.optBoolean("isPNG");
        photo.mimeType = jsonObject.optString("mimeType");
        photo.blackBarFlag = jsonObject.optBoolean("blackBarFlag");
        photo.blackBarOriginPath = jsonObject.optString("blackBarOriginPath");

        photo.canNotSelected = jsonObject.optBoolean("canNotSelected", false);
        return photo;
    }

    /**
     * Only fields written by toJSONObject survive. latLong, tag, uri, originalPath, isNew,
     * isBestPhoto and the border states take their constructor defaults, so the copy starts as
     * NONE_SELECTED.
     */
    public static Photo copyPhoto(Photo photo){
        JSONObject jsonObject = photo.toJSONObject();
        return loadFromJSONObject(jsonObject);
    }

    // Subclass should override this method!
    public boolean isAlbum() {
        return false;
    }

    /**
     * Square photos count as portrait: 100 by 100 returns true.
     */
    public boolean isPortrait() {
        return (height >= width);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            object.put("name", this.name);
            // A null source is written as an empty string and read back through Source.getSource.
            object.put("from", (this.from != null) ? this.from.getTitle() : "");
            object.put("path", this.path);
            object.put("pathFallBack", this.pathFallBack);
            object.put("lowResPath", this.lowResPath);
            object.put("thumbPath", this.thumbPath);
            object.put("height", this.height);
            object.put("width", this.width);
            object.put("previewWidth", this.previewWidth);
            object.put("previewHeight", this.previewHeight);
            object.put("isSquare", this.isSquare);
            object.put("timestamp", this.timestamp);
            object.put("takenTime", this.takenTime);
            object.put("latestmodifieditemstamp", this.latestmodifieditemstamp);
            object.put("orientation", this.orientation);
            object.put("checkSum", this.checkSum);
            object.put("size", this.size);
            object.put("comment", this.comment);
            object.put("likesCount", this.likesCount);
            object.put("location", this.location);
            object.put("eyeCenterX", this.eyeCenterX);
            object.put("eyeCenterY", this.eyeCenterY);
            object.put("dateTitle", this.dateTitle);
            object.put("handleTitle", this.handleTitle);
            object.put("client_ori", this.tag_orientation);
            object.put("contributor", this.contributor);
            object.put("contributorName", this.contributorName);
            object.put("isSlazzer", this.isSlazzer);
            object.put("isPNG", this.isPNG);
            object.put("mimeType", this.mimeType);
            object.put("blackBarFlag", this.blackBarFlag);
            object.put("blackBarOriginPath", this.blackBarOriginPath);
            object.put("canNotSelected", this.canNotSelected);
            // guid is written only when non-empty. Otherwise the key is absent and reads back as
            // an empty string.
            if(!TextUtils.isEmpty(this.guid)) object.put("guid", this.guid);
        } catch (JSONException exception) {
            // A failure is logged, and the object built so far is still returned.
            LoggerUtil.logException("exception:", exception);
        }

        return object;
    }

    public long takenTime;

    public UniquePhotoId getUniquePhotoId() {
        // Combines the source, id, thumbnail and full path, so photos that are equal by source and
        // id can still yield different keys.
        return new UniquePhotoId(this.from, this.id, this.thumbPath, this.path);
    }

}
