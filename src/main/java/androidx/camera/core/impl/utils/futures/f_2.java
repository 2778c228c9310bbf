/*
 * Runnable that bundles six unrelated tasks behind one integer kind, reusing four generic fields
 * with different types for each task. run() picks the private method, which casts target, payload,
 * other and flag to that task's types. The kinds cover a timeout fallback for a future, swapping a
 * recorder's surface request, reporting a crash event, dispatching a deep link, and two ways of
 * cancelling stored tasks. A field whose type does not match its kind makes the cast in that
 * method throw ClassCastException.
 */
package androidx.camera.core.impl.utils.futures;

import android.app.Activity;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.Timebase;
import androidx.camera.video.Recorder;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.alnoro.jallator.DeepLinkController;
import com.zalrolix.taskmanager.impl.TaskManagerImpl;
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore;
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao;
import com.zalrolix.taskmanager.impl.utils.CancelTaskRunnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public final class f_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object other;
    public final boolean flag;

    /**
     * Kind decides how each field is cast, so arguments must follow the order used by the matching
     * run_ method.
     */
    public f_2(Object target, Object payload, Object other, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.other = other;
        this.flag = flag;
    }

    // The kind selects which of the bundled tasks runs.
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                run_0();
                return;
            case 1:
                run_1();
                return;
            case 2:
                run_2();
                return;
            case 3:
                run_3();
                return;
            case 4:
                run_4();
                return;
            default:
                // Every kind outside 0 to 4 lands here, not only 5.
                run_5();
        }
    }

    private void run_0() {
        CallbackToFutureAdapter.Completer completer = (CallbackToFutureAdapter.Completer) target;
        Future future = (ListenableFuture) other;
        Object value = payload;
        boolean flag = this.flag;
        // The completer is set before the source future is cancelled, so it has already finished
        // with value when the cancellation happens.
        completer.set(value);
        if (flag) {
            future.cancel(true);
        }
    }

    private void run_1() {
        Recorder recorder = (Recorder) target;
        SurfaceRequest request = (SurfaceRequest) payload;
        Timebase timebase = (Timebase) other;
        boolean asVideoFrame = flag;
        SurfaceRequest surfaceRequest = recorder.f;
        // The old request is handled only when one exists and its h is not yet done; a first
        // request skips this step.
        if (surfaceRequest != null && !surfaceRequest.h.isDone()) {
            recorder.f.c();
        }
        // All three fields are stored before h is called with the same request and timebase.
        recorder.s = asVideoFrame;
        recorder.f = request;
        recorder.g = timebase;
        recorder.h(request, timebase, true);
    }

    private void run_2() {
        final SessionReportingCoordinator coordinator = (SessionReportingCoordinator) target;
        final CrashlyticsReport.Session.Event event = (CrashlyticsReport.Session.Event) payload;
        final EventMetadata metadata = (EventMetadata) other;
        final boolean isHighPriority = flag;
        // The flag is passed on as the high-priority argument.
        SessionReportingCoordinator.a(coordinator, event, metadata, isHighPriority);
    }

    private void run_3() {
        DeepLinkController deepLinkController1 = (DeepLinkController) target;
        Activity activity1 = (Activity) payload;
        String str1 = (String) other;
        boolean nextTheme = flag;
        // The flag is passed on as the third argument to dispatchDeepLinkJump.
        deepLinkController1.dispatchDeepLinkJump(activity1, str1, nextTheme);
    }

    private void run_4() {
        final TaskDataStore store = (TaskDataStore) target;
        final String tag = (String) payload;
        final TaskManagerImpl taskManager = (TaskManagerImpl) other;
        final boolean recursive = flag;
        TaskSpecDao taskSpecDao = store.getTaskSpecDao();
        // Every sub-task of the tag is cancelled through the task manager; an empty list cancels
        // nothing.
        List<String> taskIds = (List<String>) taskSpecDao.getSubTasks(tag);
        for (String taskId : taskIds) {
            CancelTaskRunnable.cancel(taskManager, taskId);
        }
        // Work tags are marked finished only when recursive is set, and only after all
        // cancellations.
        if (recursive) {
            for (String workTag : (List<String>) taskSpecDao.getWorkTags(tag)) {
                taskSpecDao.markFinished(workTag);
            }
        }
    }

    private void run_5() {
        final TaskDataStore store = (TaskDataStore) target;
        final ArrayList<String> tags = (ArrayList) payload;
        final TaskManagerImpl taskManager = (TaskManagerImpl) other;
        final boolean recursive = flag;
        TaskSpecDao taskSpecDao = store.getTaskSpecDao();
        List<String> ids = new ArrayList<>();
        // Ids from every tag are gathered before any cancel runs, and duplicates are kept: tags
        // [a, b] with groups a→[1,2] and b→[2] give [1,2,2], so task 2 is cancelled twice.
        for (String tag : tags) {
            ids.addAll((List<String>) taskSpecDao.getGroupTasks(tag));
        }
        for (String id : ids) {
            CancelTaskRunnable.cancel(taskManager, id);
        }
        // The recursive pass queries getTasksByTag, which is a different lookup from the
        // getGroupTasks calls used for cancelling.
        if (recursive) {
            ArrayList<String> taskIds = new ArrayList<>();
            for (String id2 : tags) {
                taskIds.addAll((List<String>) taskSpecDao.getTasksByTag(id2));
            }
            for (String task : taskIds) {
                taskSpecDao.markFinished(task);
            }
        }
    }

    /**
     * Payload is a String for kind 4 or an ArrayList of tags for kind 5; both fit the Serializable
     * parameter.
     */
    public f_2(final TaskDataStore store, Serializable payload, final boolean recursive, final CancelTaskRunnable runnable, final TaskManagerImpl taskManager, int kind) {
        this.kind = kind;
        this.target = store;
        this.payload = payload;
        this.flag = recursive;
        this.other = taskManager;
    }

    /**
     * Kind is fixed at 0, the timeout fallback that e schedules.
     */
    public f_2(CallbackToFutureAdapter.Completer completer, Object u, boolean complete, ListenableFuture future) {
        this.kind = 0;
        this.target = completer;
        this.payload = u;
        this.flag = complete;
        this.other = future;
    }
}
