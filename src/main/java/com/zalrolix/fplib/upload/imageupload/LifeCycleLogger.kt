/*
 * A task event listener that passes every event on to its base class; on progress updates it also
 * logs the task id under the tag "addUploadTask".
 */
package com.zalrolix.fplib.upload.imageupload

import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.TaskEventListener
import java.util.UUID

class LifeCycleLogger: TaskEventListener() {
    override fun onEnqueued(id: UUID, taskId: String) {
        super.onEnqueued(id, taskId)
    }

    override fun onSucceeded(id: UUID, taskId: String, outputData: Data) {
        super.onSucceeded(id, taskId, outputData)
    }

    override fun onProgressUpdated(id: UUID, taskId: String, outputData: Data) {
        super.onProgressUpdated(id, taskId, outputData)

        val logger = Logger.getInstance()
        logger.info("addUploadTask", taskId)
    }
}
