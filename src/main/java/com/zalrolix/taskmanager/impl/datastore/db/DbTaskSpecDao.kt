/*
 * Registers the shared task spec DAO contract as a Room DAO.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.Dao
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao

@Dao
interface DbTaskSpecDao: TaskSpecDao
