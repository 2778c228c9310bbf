/*
 * Builds a task-manager DAO over a shared database on each invoke, with the variant fixed at
 * construction choosing which of five implementations is made.
 */
package app.task.db;

import com.zalrolix.taskmanager.impl.datastore.db.DbRawTaskInfoDao_Impl;
import com.zalrolix.taskmanager.impl.datastore.db.DbTaskIdInfoDao_Impl;
import com.zalrolix.taskmanager.impl.datastore.db.DbTaskProgressDao_Impl;
import com.zalrolix.taskmanager.impl.datastore.db.DbTaskSpecDao_Impl;
import com.zalrolix.taskmanager.impl.datastore.db.DbTaskTagDao_Impl;
import com.zalrolix.taskmanager.impl.datastore.db.TaskDatabase_Impl;

import kotlin.jvm.functions.Function0;

public final class TaskDaoFactory implements Function0 {
    public final int variant;
    public final TaskDatabase_Impl database;

    public TaskDaoFactory(TaskDatabase_Impl database, int variant) {
        this.variant = variant;
        this.database = database;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Each call creates a new DAO: 0 gives the task spec DAO, 1 task tag, 2 task id info, 3
        // task progress, and any other value, negatives included, the raw task info DAO.
        switch (this.variant) {
            case 0:
                return new DbTaskSpecDao_Impl(this.database);
            case 1:
                return new DbTaskTagDao_Impl(this.database);
            case 2:
                return new DbTaskIdInfoDao_Impl(this.database);
            case 3:
                return new DbTaskProgressDao_Impl(this.database);
            default:
                return new DbRawTaskInfoDao_Impl(this.database);
        }
    }
}
