/*
 * Adds one photo to the controller's pending queue from a background thread. It holds the
 * pendingPhotos lock, which guards both queue maps, and then calls scheduleRequests to start work.
 * A photo that is already pending, including one whose task is running, is not added twice.
 */
package com.zalrolix.fplib.facedetection;

import android.content.Context;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public final class EnqueuePhotoTask implements Runnable {

    public final FaceDetectController controller;

    public final String itemId;

    public final Photo photo;

    public EnqueuePhotoTask(FaceDetectController controller, String itemId, Photo photo, Context context) {
        this.controller = controller;
        this.itemId = itemId;
        this.photo = photo;
    }

    @Override
    public final void run() {
        synchronized (controller.pendingPhotos) {
            if (controller.pendingPhotos.containsKey(itemId)) {
                controller.scheduleRequests();
                return;
            }
            controller.pendingPhotos.put(itemId, photo);
            // With nothing running, the photo's task is created here in state 0, and the
            // scheduleRequests call below submits it.
            if (controller.runningTasks.size() < 1) {
                controller.runningTasks.put(itemId, controller.new FaceDetectTask(photo));
            }
        }
        controller.scheduleRequests();
    }
}
