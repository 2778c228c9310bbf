package com.zalrolix.taskmanager.impl.model

/**
 * A task as the database's task query reads it: its spec's state and data with its tags,
 * progress and task id (see [TaskSpec.TaskInfoPojo.toTaskInfo]).
 */
typealias RawTaskInfo = TaskSpec.TaskInfoPojo
