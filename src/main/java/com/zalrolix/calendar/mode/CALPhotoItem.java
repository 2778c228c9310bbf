/*
 * Describes one photo in a book: where the image comes from (source, uri, fallback uri, online
 * photo id), its size and orientation, and its upload state. loadFromInternalStorage and
 * saveToInternalStorage map these fields to a JSON file in app storage, and loading also pulls a
 * stored face result from the face detection controller. toUploadPhoto and applyRemoteIds turn an
 * item into an UploadPhoto for the uploader. toUniquePhotoId and getItemIDByPhoto derive stable
 * ids from the item or from a selected Photo. Java serialization covers every field except
 * faceResult, which is transient and must be loaded again.
 */
package com.zalrolix.calendar.mode;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.tools.CALUtils;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.io.Serializable;

import org.json.JSONObject;

public class CALPhotoItem implements Serializable {
	private static final long serialVersionUID = 4590611596963273762L;
	public String itemId;
	public String albumName;
	public String uri;
	public String fallbackUri;
	public String photoId;
	public String photoName;
	public String preview;
	public String thumbnail;
	public String bookId;
	public String bookVersion;
	public Source source;

	public String md5;
	public String guid;

	/**
	 * -1 means no client orientation was stored; the loader also resets it to -1 when the key is
	 * missing.
	 */
	public int clientOrientation = -1;
	public int orientation; // image orientation
	public int imageWidth;
	public int imageHeight;

	public String location;
	public String comment;
	public int likesCount;

	public String cartIndex;
	public String fileSize;

	public boolean selected = false;
	public boolean uploadCompleted = false;
	public String uploadTime;
	public String uploadTag;
	public boolean fixedOrientationIssue;	// orientation issue fixed?

	/**
	 * Set at construction and final, so a loaded item keeps the time it was built rather than the
	 * stored timestampForUpload; the other time fields start from this same value.
	 */
	final public long uploadTimestamp = System.currentTimeMillis();
	public long downloadTimestamp = uploadTimestamp;
	public long createdTime;
	public String selectTime = String.valueOf(uploadTimestamp);
	public long latestModifiedTime;

	/**
	 * Left out of Java serialization; loadFromInternalStorage fills it from the face database.
	 */
	transient public WDFaceResult faceResult;

	/**
	 * Strings start empty, not null, which cartIndex.length() in saveToInternalStorage relies on;
	 * fileSize and md5 start null and are saved only once set.
	 */
	public CALPhotoItem(String bookVersion, String bookId) {
		super();
		createdTime = uploadTimestamp;
		downloadTimestamp = createdTime;
		selectTime = String.valueOf(createdTime);
		this.bookId = bookId;
		this.bookVersion = bookVersion;
		this.uri = "";
		this.preview = "";
		this.thumbnail = "";
		this.source = Source.Local;
		this.cartIndex = "";
		this.photoId = "";
		this.photoName = "";
		this.imageWidth = 0;
		this.imageHeight = 0;
		this.orientation = 0;
		this.fileSize = null;
		this.md5 = null;
	}

	public final Source getSource() {
		// Sets a null source to Local on first read, so later reads of the field see Local too.
		if (this.source == null) {
			this.source = Source.Local;
		}

		return this.source;
	}

	public final UniquePhotoId toUniquePhotoId() {
		String id = photoId;
		// An item may have no photo id; its uri then serves as the id.
		if (TextUtils.isEmpty(photoId)) {
			id = uri;
		}

		return new UniquePhotoId(getSource(), id, thumbnail, uri);
	}

	/** An item that holds no image: neither a local uri nor an online photo id. */
	public final boolean isEmptyImage() {
		return TextUtils.isEmpty(uri) && TextUtils.isEmpty(photoId);
	}

	public final boolean isUploaded() {
		// All three must hold: the flag alone is not enough without an upload time and a guid.
		return uploadCompleted && !TextUtils.isEmpty(this.uploadTime) && !TextUtils.isEmpty(this.guid);
	}

	public static String getItemIDByPhoto(Photo photo) {
		if (photo == null) {
			return null;
		}

		// JALLATOR ids are returned raw. Everything else is hashed from the path; Dropbox
		// sources use the low-res path, and cloud sources with a non-empty id use that id instead.
		if (photo.id != null && photo.id.startsWith("JALLATOR")) {
			return photo.id;
		}

		// Example: a Dropbox photo with id "abc" hashes "abc", and with an empty id it hashes its
		// low-res path; a Local photo hashes its path even if it has an id.
		String idString = (photo.from == Source.Dropbox || photo.from == Source.DropboxListAll) ? photo.lowResPath
						: photo.path;

		if (!TextUtils.isEmpty(photo.id) &&
				(photo.from == Source.OneDrive ||
				 photo.from == Source.Dropbox ||
				 photo.from == Source.DropboxListAll ||
				 photo.from == Source.GoogleDrive ||
						photo.from == Source.JallaTor)) {
			idString = photo.id;
		}

		return FBYMD5Utils.getStringHash(idString);
	}

	public static String getPhotoItemFileName(String bookUUID, String itemUUID) {
		// Example: book "b1" and item "i9" give "photoitem_b1_i9", the name saveToInternalStorage
		// writes under.
		return "photoitem_" + bookUUID + "_" + itemUUID;
	}

	public final boolean loadFromInternalStorage(String itemUUID)
	{
		// The argument is passed on as the name to read, so reading back what
		// saveToInternalStorage wrote needs getPhotoItemFileName(bookId, itemId).
		JSONObject itemJSON = FBYJsonParser.getJSONFormInternalStorage(AppInfo.getApplication(), itemUUID);

		// With no stored JSON, every field stays unchanged and the method returns false.
		if (itemJSON == null) {
			return false;
		}

		try {
			// Each key is read only when present and not null, so absent keys keep the value set
			// by the constructor or by earlier code.
			if (!itemJSON.isNull("itemID")) {
				this.itemId = itemJSON.getString("itemID");
			}

			if (!itemJSON.isNull("AlbumName")) {
				this.albumName = itemJSON.getString("AlbumName");
			}

			if (!itemJSON.isNull("CartIdx")) {
				this.cartIndex = itemJSON.getString("CartIdx");
			}

			if (!itemJSON.isNull("itemUploadTime")) {
				this.uploadTime = itemJSON.getString("itemUploadTime");
			}

			if (!itemJSON.isNull("selectPhotoTime")) {
				this.selectTime = itemJSON.getString("selectPhotoTime");
			}

			if (!itemJSON.isNull("timestampForDownload")) {
				this.downloadTimestamp = Long.valueOf(itemJSON
								.getString("timestampForDownload"));
			}

			if (!itemJSON.isNull("timestampCreated")) {
				this.createdTime = Long.valueOf(itemJSON.getString("timestampCreated"));
			}

			if (!itemJSON.isNull("file_size")) {
				this.fileSize = itemJSON.optString("file_size");
			}

			if (!itemJSON.isNull("md5")) {
				this.md5 = itemJSON.optString("md5");
			}

			if (!itemJSON.isNull("itemstampPhotoLatestModified")) {
				this.latestModifiedTime = Long.valueOf(itemJSON.getString("itemstampPhotoLatestModified"));
			}

			if (!itemJSON.isNull("uploadCompleted")) {
				// uploadTime is read above, so an item with no upload time never counts as
				// completed, whatever the stored flag says; the flag is stored as the text "true"
				// or "false".
				if (uploadTime == null) {
					this.uploadCompleted = false;
				} else {
					this.uploadCompleted = Boolean.valueOf(itemJSON
							.getString("uploadCompleted"));
				}
			}

			if (!itemJSON.isNull("guid")) {
				this.guid = itemJSON.optString("guid");
			}

			if (!itemJSON.isNull("kCartPhotoSource")) {
				// valueOf throws for a name not in Source, which ends the load with false.
				this.source = Source.valueOf(itemJSON
								.getString("kCartPhotoSource"));
			}

			if (!itemJSON.isNull("uri")) {
				this.uri = itemJSON.getString("uri");
			}

			if (!itemJSON.isNull("uriFallBack")) {
				this.fallbackUri = itemJSON.getString("uriFallBack");
			}

			if (!itemJSON.isNull("preview")) {
				this.preview = itemJSON.getString("preview");
			}

			if (!itemJSON.isNull("thumbnail")) {
				this.thumbnail = itemJSON.getString("thumbnail");
			}

			if (!itemJSON.isNull("orientation")) {
				this.orientation = itemJSON.getInt("orientation");
			}

			if (!itemJSON.isNull("client_ori")) {
				this.clientOrientation = itemJSON.getInt("client_ori");
			} else {
				clientOrientation = -1;
			}

			// Read before the sizes, because the swap below depends on it.
			this.fixedOrientationIssue = itemJSON.optBoolean("fixedOrientationIssue", false);

			if (!itemJSON.isNull("imageWidth")
					&& !itemJSON.isNull("imageHeight")) {
				// bookVersion here is the value held before this call, since photobookversion is
				// read further down.
				int w = itemJSON.getInt("imageWidth");
				int h = itemJSON.getInt("imageHeight");
				// books older than 1.4: swap the size of rotated images once
				if (CALUtils.compareBookVersion(this.bookVersion, "1.4") < 0
						&& !this.fixedOrientationIssue) {
					// Example: version 1.3, orientation 90 and a stored 4000x3000 give width 3000
					// and height 4000.
					if (this.orientation == 90 || this.orientation == 270) {
						this.imageWidth = h;
						this.imageHeight = w;
					} else {
						this.imageWidth = w;
						this.imageHeight = h;
					}
					// Set even when no swap was needed, so after a save the check does not run
					// again for this item.
					this.fixedOrientationIssue = true;
				} else {
					this.imageWidth = w;
					this.imageHeight = h;
				}
			}

			if (!itemJSON.isNull("photoid")) {
				this.photoId = itemJSON.getString("photoid");
			}
			// An item with only a local uri uses it as its photo id, matching toUniquePhotoId.
			if (TextUtils.isEmpty(photoId) && !TextUtils.isEmpty(uri)) {
				photoId = uri;
			}

			if (!itemJSON.isNull("photo_name")) {
				this.photoName = itemJSON.optString("photo_name");
			}

			if (!itemJSON.isNull("photobookid")) {
				this.bookId = itemJSON.getString("photobookid");
			}

			if (!itemJSON.isNull("photobookversion")) {
				this.bookVersion = itemJSON.getString("photobookversion");
			}

			if (!itemJSON.isNull("comment")) {
				this.comment = itemJSON.optString("comment");
			}

			if (!itemJSON.isNull("likesCount")) {
				this.likesCount = itemJSON.optInt("likesCount");
			}

			if (!itemJSON.isNull("location")) {
				this.location = itemJSON.optString("location");
			}

			// load the saved face detection result
			WDFaceResult savedFaceResult = CALPBFaceDetectController.getInstance().loadFromDatabase(this.itemId);
			if (savedFaceResult != null) {
				this.faceResult = savedFaceResult;
			}

		} catch (Exception e) {
			CALMyLog.sendExceptionToGA(e);
			return false;
		}

		return true;
	}

	public final boolean saveToInternalStorage () {
		try {
			JSONObject itemJSON = new JSONObject();
			itemJSON.put("itemID", this.itemId);
			itemJSON.put("AlbumName", this.albumName);
			// An empty index is not written, so a later load keeps the
			// in-memory value.
			if (this.cartIndex.length() > 0) {
				itemJSON.put("CartIdx", this.cartIndex);
			}
			itemJSON.put("itemUploadTime", this.uploadTime);
			itemJSON.put("selectPhotoTime", this.selectTime);
			itemJSON.put("timestampCreated", this.createdTime);
			if (this.fileSize != null)
				itemJSON.put("file_size", this.fileSize);
			if (this.md5 != null)
				itemJSON.put("md5", this.md5);
			itemJSON.put("itemstampPhotoLatestModified", this.latestModifiedTime);

			// Saved as text; the loader does not read it back because uploadTimestamp is final.
			itemJSON.put("timestampForUpload",
					String.valueOf(this.uploadTimestamp));
			itemJSON.put("timestampForDownload",
					String.valueOf(this.downloadTimestamp));
			itemJSON.put("uploadCompleted",
					String.valueOf(this.uploadCompleted));

			// A null source is saved as Local, the same default that getSource gives.
			if (this.source != null) {
				itemJSON.put("kCartPhotoSource", this.source.name());
			} else {
				itemJSON.put("kCartPhotoSource", Source.Local.name());
			}
			itemJSON.put("uri", this.uri);
			itemJSON.put("uriFallBack", this.fallbackUri);
			itemJSON.put("preview", this.preview);
			itemJSON.put("thumbnail", this.thumbnail);

			itemJSON.put("imageWidth", this.imageWidth);
			itemJSON.put("imageHeight", this.imageHeight);

			itemJSON.put("orientation", this.orientation);
			itemJSON.put("client_ori", this.clientOrientation);
			itemJSON.put("photoid", this.photoId);
			itemJSON.put("photo_name", this.photoName);
			itemJSON.put("comment", this.comment);
			itemJSON.put("likesCount", this.likesCount);
			itemJSON.put("location", this.location);
			itemJSON.put("fixedOrientationIssue", this.fixedOrientationIssue);

			// bookId, bookVersion and guid are written only when non-empty, so on load the
			// in-memory values are kept.
			if (!TextUtils.isEmpty(bookId)) {
				itemJSON.put("photobookid", bookId);
			}

			if (!TextUtils.isEmpty(bookVersion)) {
				itemJSON.put("photobookversion", bookVersion);
			}

			if (!TextUtils.isEmpty(guid)) {
				itemJSON.put("guid", guid);
			}

			// Writes under getPhotoItemFileName(bookId, itemId) and returns whether the store
			// reports success; any exception gives false.
			return FBYJsonParser.saveJSONToInternalStorage(
					AppInfo.getApplication(), getPhotoItemFileName(bookId,itemId),
					itemJSON);
		} catch (Exception e) {
			CALMyLog.sendExceptionToGA(e);
		}

		return false;
	}

	// Changes the photo id and saves the item
	public final void setPhotoId(String newPhotoId) {
		photoId = newPhotoId;

		// The id is assigned before the lock, but each save runs under this item's monitor, so
		// concurrent setPhotoId calls on one item save one at a time.
		synchronized (this) {
			if (!saveToInternalStorage()) {
				CALMyLog.error("can't create cart item cache file with carititem:" + uri);
			}
		}
	}

	public final UploadPhoto toUploadPhoto() {
		// Local paths are turned into uris for both the primary and fallback image; the module
		// name is "calendar" and the API type is OldAPI_Normal.
		UploadPhoto photo = new UploadPhoto("calendar", bookId, itemId,
				photoId, FileUtil.convertLocalPathToUri(uri), fileSize, md5, FileUtil.convertLocalPathToUri(fallbackUri),
				source, createdTime, ApiClient.SourceType.OldAPI_Normal);
		// Marks the upload complete only when isUploaded holds, not on the uploadCompleted flag
		// alone.
		photo.setUploadComplete(isUploaded());
		photo.setPreview(preview);
		photo.setLastModified(latestModifiedTime);
		photo.setMimeType(uploadTag);
		photo.setClientOri(clientOrientation);

		applyRemoteIds(photo);

		// An empty upload time is not passed on.
		if (!TextUtils.isEmpty(uploadTime)) {
			photo.setUploadedCompleteTime(uploadTime);
		}
		return photo;
	}

	public final void applyRemoteIds(UploadPhoto photo) {
		// A stored guid always wins. Otherwise only JallaTor items whose photoId is not a
		// content path use photoId as the guid; all others get no guid.
		if (!TextUtils.isEmpty(guid)) {
			photo.setGuid(guid);
			return;
		}

		// Example: a JallaTor item with no guid and a non-content photo id gets that id as its
		// guid; a content path, or any other source, leaves the guid unset.
		if (!FileUtil.isContentPath(photoId) && source == Source.JallaTor) {
			photo.setGuid(photoId);
		}
	}
}
