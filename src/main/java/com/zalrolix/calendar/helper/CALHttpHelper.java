/*
 * Uploads a photo book's cover bitmap to the local-upload endpoint as a multipart form.
 * uploadCoverThumbnail writes the bitmap to a cache JPEG and fingerprints its tail with MD5. It
 * then sends text fields plus the file through the ApiClient OldAPI_Normal service. The anonymous
 * callback marks the book as uploaded, saves it and deletes the temp file only on success. The
 * upload is queued with enqueue, so the method returns before the server answers.
 */
package com.zalrolix.calendar.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.calendar.utilities.networking.ICALPhotoBookService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class CALHttpHelper extends HttpHelper {
    /**
     * Uploads the cover as a JPEG named after the cart. A null photoBook returns before anything
     * is written. On error the temp JPEG stays on disk and isTempCoverUploaded is left unchanged.
     */
    public static void uploadCoverThumbnail(final Bitmap coverBmp, final CALPhotoBook photoBook) {
        if (photoBook == null) {
            Log.e("CALHttpHelper", "uploadCoverThumbnail: photobook == null");
            return;
        }
        // The temp path is derived from cartItemId, so two uploads for the same cart item share
        // one file and the later write replaces the earlier one.
        final String filePath = photoBook.getCoverCachePath(photoBook.cartItemId + "_temp_cover_image");
        ImageUtil.convertBitmapToJpgFile(coverBmp, filePath);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fileName", photoBook.cartItemId + ".jpg");
        paramsMap.put("CartID", photoBook.cartItemId);
        final File file = new File(filePath);
        // This label is sent as hashType so the server knows the hash covers a 4096-byte tail, not
        // the whole file.
        final String realSpaceHashType = "md5_4096";
        long fileSize = file.length();
        paramsMap.put("fileSize", fileSize + "");

        // The hash covers only the last 4096 bytes of the file
        String hash = "";
        {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                try {
                    // For a 10000-byte file this skips 5904 bytes and hashes the final 4096; for a
                    // 3000-byte file nothing is skipped and all 3000 bytes are hashed.
                    if (fis.available() - 4096 > 0) {
                        fis.skip(fis.available() - 4096);
                    }
                } catch (IOException e) {
                    LoggerUtil.logException("exception:", e);
                }
                hash = FBYMD5Utils.getStreamHash(fis);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }

        // If opening or hashing the file threw, hash is still the empty string here and is sent
        // that way rather than aborting the upload.
        paramsMap.put("hash", hash);
        paramsMap.put("hashType", realSpaceHashType);
        HashMap<String, File> filesMap = new HashMap<>();
        filesMap.put("Filedata", file);

        CALPhotoBookAPI.APICallBack callBack = new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d("CALHttpHelper", "onSuccess: response = " + json);
                // The flag is persisted through saveBookAsync before the temp file is removed, so
                // a saved book with the flag set no longer needs its cache JPEG.
                photoBook.isTempCoverUploaded = true;
                photoBook.saveBookAsync();
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onError(JSONObject json) {
                Log.e("CALHttpHelper", "onFailed: json == " + json);
            }
        };

        CALPhotoBookAPI.getsInstance();
        // The query map is built from the local-upload URL in CALPreference and passed to
        // postRequestUpload to select the server method.
        HashMap<String, String> methodNameQueryMap = CALPhotoBookAPI.getMethodNameQueryMap(CALPreference.urlLocalUpload());

        // Build the multipart form: text fields first, then the files
        HashMap<String, RequestBody> partMap = new HashMap<>();
        // Every value goes out as a text/plain part; HashMap iteration order is unspecified, so
        // part order may vary between runs.
        for (String key : paramsMap.keySet()) {
            String value = paramsMap.get(key);
            partMap.put(key, RequestBody.create(MediaType.parse("text/plain"), value));
        }
        // The session key part is added only when a non-empty key exists, so anonymous uploads
        // omit _sessionKey entirely.
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            String sessionKey = AppInfo.getSessionKey();
            partMap.put("_sessionKey", RequestBody.create(MediaType.parse("text/plain"), sessionKey));
        }
        // The first-launch flag is encoded as "1" or "0" because multipart text fields carry
        // strings.
        String firstLaunch = AppInfo.getApplication().isFirstLaunch ? "1" : "0";
        partMap.put("first_launch", RequestBody.create(MediaType.parse("text/plain"), firstLaunch));

        ArrayList<MultipartBody.Part> fileParts = new ArrayList<>();
        for (String key : filesMap.keySet()) {
            File uploadFile = filesMap.get(key);
            // A file missing on disk is left out, and the request is then sent without a Filedata
            // part.
            if (uploadFile != null && uploadFile.exists()) {
                MultipartBody.Part part;
                if (key.equals("Filedata")) {
                    part = MultipartBody.Part.createFormData("Filedata", uploadFile.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile));
                } else {
                    part = MultipartBody.Part.createFormData(key, uploadFile.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile));
                }
                fileParts.add(part);
            }
        }

        // With no country set, no request is made; the error callback fires with the
        // handleJsonException result and only logs it.
        if (TextUtils.isEmpty(Localize.getCountry())) {
            callBack.onError(HttpHelper.handleJsonException());
        } else {
            try {
                Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.OldAPI_Normal,
                        ICALPhotoBookService.class).postRequestUpload(methodNameQueryMap, partMap, fileParts);
                // If the service returns null or throws, nothing is enqueued and neither callback
                // runs, so isTempCoverUploaded stays false.
                if (call != null) {
                    call.enqueue(callBack);
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

}
