/*
 * Room DAO declaring nothing itself; Room implements TaskTagDao's methods.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.Dao

import com.zalrolix.taskmanager.impl.datastore.TaskTagDao

@Dao
interface DbTaskTagDao : TaskTagDao
