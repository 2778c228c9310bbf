/*
 * Watches the identification tasks' LiveData for PornIdentifyActivity and turns their outputs into
 * the list of flagged photos. Each change is skipped until there is one TaskInfo for each photo in
 * PornIdentifyManager.taskPhotos. It then rebuilds activity.pornPhotos from succeeded tasks whose
 * JSON has is_illicit true, matching outputs to photos by the guid stored under "guiID", and
 * resets the adapter. Once no task is running or enqueued, it hides the loading dialog and stops
 * observing. Then it either continues at once when nothing is flagged, or logs three tracking
 * events and ticks every flagged item.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.taskmanager.Data;
import com.zalrolix.taskmanager.TaskInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TaskResultObserver implements Observer<List<TaskInfo>> {
    public final PornIdentifyActivity activity;
    public final LiveData<List<TaskInfo>> liveData;

    public TaskResultObserver(PornIdentifyActivity activity, LiveData<List<TaskInfo>> liveData) {
        this.activity = activity;
        this.liveData = liveData;
    }

    @Override
    public void onChanged(List<TaskInfo> taskInfoList) {
        ArrayList pornIdentifyPhotos = activity.pornPhotos;
        ArrayList selectedPhotos = activity.selectedPhotos;
        ArrayList<PornIdentifyPhoto> identifyPhotoList = (ArrayList<PornIdentifyPhoto>) PornIdentifyManager.taskPhotos;
        // Partial lists are skipped, so the flagged list is only built once every photo has a task
        // entry.
        if (taskInfoList.size() != identifyPhotoList.size()) {
            return;
        }

        // Both lists are rebuilt from scratch on each change, so repeated emissions never
        // duplicate entries; as a result, any tick made before the tasks finish is discarded.
        selectedPhotos.clear();

        pornIdentifyPhotos.clear();
        for (TaskInfo taskInfo : taskInfoList) {
            // The log reads "result" even for tasks that have not succeeded yet.
            Log.i("PornIdentifyActivity", taskInfo.state + taskInfo.outputData.getString("result"));

            if (taskInfo.state == TaskInfo.State.SUCCEEDED) {
                // PornIdentify successful
                Data data = taskInfo.outputData;
                String response = data.getString("result");
                if (response != null) {
                    JSONObject json = null;
                    // isIllicit stays false when the stored response is not valid JSON, so output
                    // that cannot be parsed never flags a photo.
                    boolean isIllicit = false;
                    try {
                        json = new JSONObject(response);
                        isIllicit = JSONUtil.optBoolean(json, "is_illicit", false);
                    } catch (JSONException e) {
                        LoggerUtil.logException("exception:", e);
                    }

                    if (isIllicit) {
                        String guid = data.getString("guiID");
                        // Every photo with a matching guid is added, so two entries that share a
                        // guid are both flagged. The listener is called here too, besides the call
                        // made inside the task.
                        for (PornIdentifyPhoto pornIdentifyPhoto : (ArrayList<PornIdentifyPhoto>) PornIdentifyManager.taskPhotos) {
                            if (pornIdentifyPhoto.guid.equals(guid)) {
                                PornIdentifyManager.listener.onPhotoIdentified(pornIdentifyPhoto, json); // onPhotoIdentified callback
                                pornIdentifyPhotos.add(pornIdentifyPhoto);
                            }
                        }
                    }
                }
            }
        }
        // The adapter is reset on each change, so flagged rows appear as tasks finish.
        activity.recyclerView.setAdapter(activity.new PronIdentifyAdapter(pornIdentifyPhotos));

        // Judge whether all tasks are fulfilled
        boolean isTaskFinished = true;
        for (TaskInfo taskInfo : taskInfoList) {
            // Only running and enqueued count as unfinished; succeeded, failed and any other state
            // count as done.
            if ((taskInfo.state == TaskInfo.State.RUNNING) || (taskInfo.state == TaskInfo.State.ENQUEUED)) {
                isTaskFinished = false;
                break;
            }
        }

        if (isTaskFinished) {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
            // Removing the activity's observers stops later emissions from clearing the user's
            // selection again.
            liveData.removeObservers(activity);

            // Nothing flagged: continue directly
            if (pornIdentifyPhotos.size() == 0 && PornIdentifyManager.resultPhotos.size() == 0) {
                Log.i("PornIdentifyActivity", "pornIdentifyPhotoList size = 0 ");
                activity.continueWithSelection();
                return;
            }

            HashMap<String, Object> extras = new HashMap<>();
            extras.put("image_count", pornIdentifyPhotos.size());
            TrackRepository.getInstance().trackEventWithExtras("flagged_image", extras, null);

            HashMap<String, Object> extras2 = new HashMap<>();
            // This sums totalQuantity over the flagged photos. For example, flagged photos with 2
            // and 3 copies report 5.
            extras2.put("image_count", pornIdentifyPhotos.stream().mapToInt(t -> ((PornIdentifyPhoto) t).totalQuantity).sum());
            TrackRepository.getInstance().trackEventWithExtras("flagged_size", extras2, null);

            HashMap<String, Object> extras3 = new HashMap<>();
            extras3.put("image_count", PornIdentifyManager.resultPhotos.size());
            TrackRepository.getInstance().trackEventWithExtras("flagged_size_image", extras3, null);

            // Pre-select every flagged item
            activity.printSizeSelected = PornIdentifyManager.resultPhotos.size() > 0;
            selectedPhotos.addAll(pornIdentifyPhotos);
            Log.i("PornIdentifyActivity", pornIdentifyPhotos.toString());
            activity.recyclerView.setAdapter(activity.new PronIdentifyAdapter(pornIdentifyPhotos));
        }
    }
}
