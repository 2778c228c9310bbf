package com.zalrolix.fp.commonbusiness.pornidentify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalrolix.taskmanager.Data;
import com.zalrolix.taskmanager.TaskManager;
import com.zalrolix.taskmanager.TaskRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the photo check for prison orders: one PhotoPornIdentify task a photo, keyed by its guid,
 * then PornIdentifyActivity lists what was flagged and hands the choice to the listener.
 */
public final class PornIdentifyManager {
    public static final String TAG = "porn_identify";

    /** The photos being checked (PornIdentifyPhoto). */
    public static List taskPhotos = new ArrayList();
    /** Items blocked by their print size (PornIdentifyPhoto), shown as one row to remove. */
    public static List resultPhotos = new ArrayList();
    public static PornIdentifyListener listener;

    private static boolean identify;
    private static boolean prisonRuleAgreed;

    private PornIdentifyManager() {
    }

    public static boolean isIdentify() {
        return identify;
    }

    public static void setIdentify(boolean identify) {
        PornIdentifyManager.identify = identify;
    }

    public static boolean isPrisonRuleAgreed() {
        return prisonRuleAgreed;
    }

    public static void setPrisonRuleAgreed(boolean agreed) {
        prisonRuleAgreed = agreed;
    }

    /** Queues a check for each photo and opens the result screen, which waits for the tasks. */
    public static void showPronIdentifyResult(Activity activity, List photos, List sizeBlockedItems, PornIdentifyListener identifyListener) {
        listener = identifyListener;
        taskPhotos = photos != null ? new ArrayList(photos) : new ArrayList();
        resultPhotos = sizeBlockedItems != null ? new ArrayList(sizeBlockedItems) : new ArrayList();
        ArrayList<TaskRequest> requests = new ArrayList<>();
        for (Object o : taskPhotos) {
            PornIdentifyPhoto photo = (PornIdentifyPhoto) o;
            TaskRequest.Builder builder = new TaskRequest.Builder(PhotoPornIdentify.class, photo.guid);
            builder.addTags(TAG);
            builder.setInputData(new Data.Builder()
                    .putString(photo.cartId, "cartID")
                    .putString(photo.itemId, "itemID")
                    .putString(photo.guid, "guiID")
                    .putString(photo.filePath, "filePath")
                    .putInt(photo.totalQuantity, "totalQuantity")
                    .build());
            requests.add(new TaskRequest(builder));
        }
        if (!requests.isEmpty()) {
            TaskManager.getInstance(activity.getApplicationContext()).enqueueAll(requests);
        }
        activity.startActivity(new Intent(activity, PornIdentifyActivity.class));
    }

    public static void cancelAllTask(Context context) {
        TaskManager.getInstance(context.getApplicationContext()).cancelByTag(TAG, true);
    }
}
