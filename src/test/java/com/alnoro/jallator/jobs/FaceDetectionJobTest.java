package com.alnoro.jallator.jobs;

import android.graphics.Bitmap;

import com.alnoro.jallator.start.JobTest;
import com.zalrolix.common.MDUrgentTask;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The face detection of the photos that a user picks, in the app's background. */
public class FaceDetectionJobTest extends JobTest {

    /**
     * A photo the picker lets through (SelectPhotoHolderActivity, DesignerFragment, EditPhotoFragment): the controller
     * first posts its detectors' set-up to the app's background thread, then the photo's detection, which stores the
     * photo's result (object detection can't run here and answers nothing, README). A detector's set-up that ended the
     * background thread would drop the detection.
     */
    @Test
    public void aPickedPhotoGetsItsFaceResultStored() throws Exception {
        // as in a new process: no controller or detectors of an earlier test's start
        FaceDetectController.instance = null;
        FaceDetectController.baseDetector = null;
        FaceDetectController.mlKitDetector = null;
        Bitmap portrait = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        portrait.eraseColor(0xff336699);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.id = "local-1";
        photo.path = file.getAbsolutePath();
        photo.from = Source.Local;
        photo.width = 200;
        photo.height = 300;
        photo.latestmodifieditemstamp = file.lastModified();

        FaceDetectController.getInstance().queueDetection(photo);

        String itemId = FaceDetectController.getItemId(photo);
        waitUntil(() -> FaceDetectController.getFaceResult(itemId) != null);
        assertNotNull(FaceDetectController.getFaceResult(itemId));
    }

    /**
     * My Deals' face detection of a photo (MDUrgentTask.executeOnce, as MDUpsellManager.prepareCurrentPhotoUpload runs
     * it) runs again for the same photo once its first run is over, even when the background thread ended that run
     * before the caller had gone on.
     */
    @Test
    public void aPhotosFaceTaskRunsAgainAfterAQuickRun() throws Exception {
        CountDownLatch firstRunOver = new CountDownLatch(1);
        MDUrgentTask.runningTasks = new ConcurrentHashMap() {
            @Override
            public Object put(Object key, Object value) {
                try {
                    firstRunOver.await(1, TimeUnit.SECONDS); // a caller slower than the background thread
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return super.put(key, value);
            }

            @Override
            public Object remove(Object key) {
                Object removed = super.remove(key);
                firstRunOver.countDown();
                return removed;
            }
        };
        AtomicInteger runs = new AtomicInteger();
        MDUrgentTask task = new MDUrgentTask() {
            public void execute() {
                runs.incrementAndGet();
            }
        };
        task.executeOnce("photo-1");
        waitUntil(() -> firstRunOver.getCount() == 0);
        task.executeOnce("photo-1");
        waitUntil(() -> runs.get() == 2);
        MDUrgentTask.runningTasks = null; // made afresh on the next executeOnce
        assertEquals(2, runs.get());
    }
}
