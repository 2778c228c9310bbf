/*
 * Background task that checks one photo by sending its guid to the check_photo_illicit endpoint.
 * doWork rebuilds the photo from the task's input Data and runs the Retrofit call synchronously on
 * the task's thread. It passes any reply body to PornIdentifyManager.listener. Only a reply whose
 * result is true gives success; the output Data then holds the raw JSON under "result" and the
 * guid under "guiID", the two keys TaskResultObserver reads back.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.taskmanager.Data;
import com.zalrolix.taskmanager.ListenableTasker;
import com.zalrolix.taskmanager.Tasker;
import com.zalrolix.taskmanager.TaskerParameters;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;

public class PhotoPornIdentify extends Tasker {

    public final TaskerParameters parameters;

    public PhotoPornIdentify(@NonNull Context context, @NonNull TaskerParameters parameters) {
        super(context, parameters);
        this.parameters = parameters;
    }

    @Override
    final public ListenableTasker.Result doWork() {
        PornIdentifyPhoto pornIdentifyPhoto = PornIdentifyPhoto.toPornIdentifyPhoto(parameters.getInputData());
        // The service returns a blocking Call rather than an Observable, so execute below blocks
        // this worker until the server answers.
        Call<JSONObject> call = ApiClient.getService(ApiClient.SourceType.NewAPI, PronIdentifyService.class).identifyPhotoSync(pornIdentifyPhoto.guid);
        JSONObject json = null;
        try {
            // Retrofit gives a null body for a non-2xx response, so such replies end in failure
            // without any listener callback.
            json = call.execute().body();// request synchronously
        } catch (IOException e) {
            // On a network error json stays null, and the method returns failure below.
            LoggerUtil.logException("exception:", e);
        }

        if (json != null) {
            boolean result = json.optBoolean("result", false);
            if (result) {
                Log.i("PornIdentifyActivity response", json.toString());
                // PornIdentify successful
                if (PornIdentifyManager.listener != null) {
                    PornIdentifyManager.listener.onPhotoIdentified(pornIdentifyPhoto, json); // onPhotoIdentified callback
                }

                // The value comes first and the key second, which matches TaskResultObserver
                // reading "result" and "guiID" from this output.
                Data.Builder builder = new Data.Builder();
                builder.putString(json.toString(), "result");
                // Several tasks can finish in any order, so the guid has to travel with the output
                // for the observer to match the result to the right photo.
                builder.putString(pornIdentifyPhoto.guid, "guiID"); // save guid to Data, because of the order of execution, accurate matching is required
                return ListenableTasker.Result.success(builder.build());
            }
        }

        // This is reached when the result field is false or missing: the listener still gets the
        // reply, but the task fails, so TaskResultObserver never sees its output.
        if (json != null) {
            Log.i("PornIdentifyActivity response", json.toString());
            if (PornIdentifyManager.listener != null) {
                PornIdentifyManager.listener.onPhotoIdentified(pornIdentifyPhoto, json); // onPhotoIdentified callback
            }
        }
        return ListenableTasker.Result.failure(); // identification failed
    }
}
