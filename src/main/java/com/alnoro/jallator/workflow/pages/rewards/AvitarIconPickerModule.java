/*
 * Manages the rewards screen avatar: it picks a source, shows it as a circular image and lets the
 * user choose a new photo. setAvatarView binds the ImageView and chooses between the saved avatar
 * URL, the Facebook profile photo fetched through a Graph request, and initials from the account
 * name. The public view fields are set from outside and shared by all paths. progressBar is
 * checked for null on each use, and avatarImage must be bound before loadAvatar runs. A Facebook
 * photo is uploaded to the backend once loaded, and a click opens the gallery picker, a permission
 * request or the app settings.
 */
package com.alnoro.jallator.workflow.pages.rewards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository;
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions;
import com.zalrolix.imagelib.imageloader.FPFailReason;
import com.zalrolix.imagelib.imageloader.FPImageLoader;
import com.zalrolix.imagelib.imageloader.FPImageScaleType;
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class AvitarIconPickerModule implements View.OnClickListener {
    /**
     * Storage read permission that onClick checks before opening the gallery picker.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            PermissionUtil.READ_EXTERNAL_STORAGE
    };

    /**
     * Host fragment giving context, resources and activity calls; the picker result uses request
     * code 1 and the permission request code 11.
     */
    public final MyRewardsFragment fragment;
    public TextView initialsText;//initials text
    public ProgressBar progressBar;// progress spinner
    public ImageView avatarImage;//avatar image

    public AvitarIconPickerModule(MyRewardsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Loads the user's Facebook profile photo through the Graph API
     * and shows it in the avatar view; shows initials when there is none.
     */
    public final void requestFacebookAvatar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        Bundle params = new Bundle();
        // redirect=false makes Graph return the picture as JSON with data.url rather than an image
        // redirect; picture.type(large) asks for the large size.
        params.putString("redirect", "false");
        params.putString("fields", "picture.type(large)");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me",
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        // Reads picture.data.url. A missing body or picture shows initials, and a
                        // non-empty url is loaded with upload enabled.
                        JSONObject json = response.getJSONObject();
                        if (json != null) {
                            JSONObject data = json.optJSONObject("picture");
                            if (data != null) {
                                if (data.optJSONObject("data") != null) {
                                    String profilePicUrl = data.optJSONObject("data").optString("url");
                                    if (!TextUtils.isEmpty(profilePicUrl)) {
                                        loadAvatar(profilePicUrl, true);
                                    }
                                }
                            } else {
                                showInitials();
                            }
                        } else {
                            showInitials();
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * Loads the avatar from the url into the avatar view; when needUploadAfterLoad is set,
     * the loaded bitmap is saved as jpg and uploaded to the backend.
     */
    public final void loadAvatar(String url, final boolean needUploadAfterLoad) {
        // Caches in memory only, not on disk; RGB_565 and power-of-two subsampling keep the bitmap
        // small, and the exif orientation is applied.
        FPDisplayImageOptions options = new FPDisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        FPImageLoader.getInstance().displayImageWithListener(options, url, avatarImage, new FPSimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                // The view is hidden while loading. onLoadingComplete shows it again; on
                // failure it is shown with the fail image.
                view.setVisibility(View.GONE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FPFailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Results that arrive after the fragment is detached are dropped, since
                // getResources and getContext need an attached fragment.
                if (fragment.isAdded()) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    view.setVisibility(View.VISIBLE);
                    // Wraps the bitmap in a circular drawable, replacing the plain image the
                    // loader displayed.
                    RoundedBitmapDrawable mRoundedAvatar = RoundedBitmapDrawableFactory.create(fragment.getResources(), bitmap);
                    mRoundedAvatar.setCircular(true);
                    avatarImage.setImageDrawable(mRoundedAvatar);

                    if (needUploadAfterLoad) {
                        StringBuilder filePath = new StringBuilder();
                        // The jpg is written in the app-private image-crop-picker directory,
                        // created on first use, at the fixed name user_avatar.jpg.
                        File cacheDir = fragment.getContext().getFileStreamPath("image-crop-picker");
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs();
                        }
                        filePath.append(cacheDir.getPath()).append("/" + "user_avatar.jpg");
                        String absPath = filePath.toString();
                        // The path returned by the conversion replaces the built one and is used
                        // for both the hash and the File.
                        absPath = ImageUtil.convertBitmapToJpgFile(bitmap, absPath);
                        // save the loaded bitmap as jpg and upload it to the backend
                        String fileHash = FBYMD5Utils.getFileHash(absPath);
                        File file = new File(absPath);
                        DeleteFileCallBack callback = new DeleteFileCallBack(file);
                        // The query holds the method name from the upload URL, plus the session
                        // key when one exists.
                        HashMap<String, String> queryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlUploadAvatar());
                        JallaTorAPI.addSessionKeyIfHave(queryMap);
                        // The parts hold the file's byte length, its FBYMD5Utils hash as fileMD5,
                        // and the jpeg itself named user_avatar.jpg; bodyMap is sent empty.
                        List<MultipartBody.Part> parts = new MultipartBody.Builder()
                                .addFormDataPart("fileSize", "" + file.length())
                                .addFormDataPart("fileMD5", fileHash)
                                .addFormDataPart("fileData", "user_avatar.jpg",
                                        RequestBody.create(MediaType.parse("image/jpeg"), file))
                                .build().parts();
                        HashMap<String, RequestBody> bodyMap = new HashMap<>();
                        try {
                            Call<JSONObject> call = JallaTorAPI.getService().postRequestUpload(queryMap, bodyMap, parts);
                            // A null call means no upload is sent.
                            if (call != null) {
                                call.enqueue(callback);
                            }
                        } catch (Exception e) {
                            LoggerUtil.logException("exception", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the saved avatar; without one, the Facebook profile photo when signed in
     * with Facebook, else the user's initials.
     */
    public final void setAvatarView(ImageView avatarImage) {
        // Binding also makes this module the click listener. A saved avatar path wins over
        // Facebook and is loaded without upload.
        this.avatarImage = avatarImage;
        this.avatarImage.setOnClickListener(this);
        try {
            String avatarPath = Account.getAvatar();
            if (avatarPath==null||avatarPath.isEmpty()){
                if (FacebookRepository.Companion.isSignedIn()) {
                    requestFacebookAvatar();
                } else {
                    showInitials();
                }
            } else {
                loadAvatar(avatarPath, false);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
            Log.d("AvitarIconPickerModule", "setmRoundImageView: set avitar icon view exception");
        }
    }

    /**
     * Uses the first character of each name, so Ana and Lee give AL; each name needs at least one
     * character for charAt(0). Hides the spinner but leaves the avatar view as it is.
     */
    public final void showInitials() {
        String firstName = Account.getAccountFirstName();
        String lastName = Account.getAccountLastName();
        String initialsStr = String.valueOf(firstName.charAt(0)) + lastName.charAt(0);
        initialsText.setText(initialsStr);
        initialsText.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void pickImage() {
        try {
            // Picks from external images, local only, wrapped in a chooser with a localized title;
            // the result returns to the fragment with request code 1.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            Intent chooserIntent = Intent.createChooser(intent, Localize.getString(R.string.TXT_SELECT_PHOTO));
            fragment.startActivityForResult(chooserIntent, 1);
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }
    }

    @Override
    public final void onClick(View v) {
        Context context = fragment.getContext();
        // With permission the picker opens. Otherwise a first-time ask or a pending rationale
        // requests permission with code 11 and marks it as asked. Only when neither applies is the
        // user sent to the app's settings.
        if (PermissionUtil.getInstance().isPermitted(context, REQUIRED_PERMISSIONS)) {
            pickImage();
        } else {
            // Without an activity the fragment can't request permissions, so it logs and stops.
            if (fragment.getActivity() == null) {
                com.alnoro.wrenda.commonlibrary.tools.Log.e("PermissionUtil",
                        "requestPermissions: permissions == null");
                return;
            }
            if (PermissionUtil.getInstance().isFirstTimeAsking(fragment.getContext(), REQUIRED_PERMISSIONS)) {
                fragment.requestPermissions(REQUIRED_PERMISSIONS, 11);
                PermissionUtil.getInstance().setPermissionsAsked(fragment.getActivity(), REQUIRED_PERMISSIONS);
                return;
            }
            boolean showRationale = false;
            // The rationale flag is true if any listed permission reports one; with a single
            // permission it is just that permission's answer.
            for (String permission : REQUIRED_PERMISSIONS) {
                if (fragment.shouldShowRequestPermissionRationale(permission)) {
                    showRationale = true;
                }
            }
            if (showRationale) {
                fragment.requestPermissions(REQUIRED_PERMISSIONS, 11);
                PermissionUtil.getInstance().setPermissionsAsked(fragment.getActivity(), REQUIRED_PERMISSIONS);
                return;
            }
            // permissions permanently denied: open the app's settings page
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings URI is package: followed by this app's package name, opening its
            // details page.
            Uri uri = Uri.parse("package:" + fragment.getContext().getPackageName());
            intent.setData(uri);
            fragment.startActivity(intent);
        }
    }
}
