package com.nimbusds.jose.shaded.gson.internal;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.googleplay.AppUpdateHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.InstallStatus;
import com.zalrolix.calendar.view.CALBaseDrawerMenuScrollView;
import com.zalrolix.common.MDResourceHelper;
import com.zalrolix.fplib.upload.imageupload.ImageUploadRepository;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;

import org.json.JSONObject;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;

/**
 * The app's small callbacks (not the shaded Gson's), one per [kind]:
 * 16 uploads a photo and gives the server's answer; 18 is an image listener with nothing more to
 * do once the loader has set the image; 22 ends the review flow, whose result the Play API
 * doesn't tell; 23 offers to finish an update that has already downloaded; 25 is the calendar
 * drawer's title listener (the interface has no methods); 28 and 29 are the source of a calendar
 * request that isn't sent because no country is set: it ends with no answer.
 */
public final class DispatchingCallback implements Function<UploadPhoto, JSONObject>, ObservableOnSubscribe<Object>,
        MDResourceHelper.OnImageLoadedListener, CALBaseDrawerMenuScrollView.TitleChangeListener,
        OnCompleteListener, OnSuccessListener<AppUpdateInfo> {
    public final int kind;

    public DispatchingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public JSONObject apply(UploadPhoto photo) {
        return ImageUploadRepository.startUpload(photo);
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        emitter.onComplete();
    }

    @Override
    public void onImageLoaded(String url, View imageView, Bitmap imageResource) {
    }

    @Override
    public void onComplete(Task task) {
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            AppUpdateHelper.popupSnackbarForCompleteUpdate();
        }
    }
}
