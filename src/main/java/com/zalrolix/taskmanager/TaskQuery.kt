/*
 * Turns the filters that TaskQuery.Builder collects into one parameterized SELECT over taskspec.
 * Each non-empty filter adds an IN clause. Arguments are appended in the same order as their
 * placeholders: states, ids, tags, then task ids. build refuses a builder whose four lists are all
 * empty.
 */
package com.zalrolix.taskmanager

import androidx.sqlite.db.SimpleSQLiteQuery
import com.zalrolix.taskmanager.impl.datastore.db.TaskTypeConverters
import java.util.UUID

/**
 * Class used to query stored tasks
 */
class TaskQuery
internal constructor(builder: Builder)
{
    //Attach sql query arguments to be applied later
    val ids: ArrayList<UUID> = builder.ids
    // These fields share the builder's lists rather than copying them, so changes to the builder
    // after build show up in the query.
    val taskIds: ArrayList<String> = builder.taskIds
    val tags: ArrayList<String> = builder.tags
    val states: ArrayList<TaskInfo.State> = builder.states

    fun buildSupportQuery(): SimpleSQLiteQuery
    {
        val arguments: ArrayList<Any?> = ArrayList()

        val queryBuilder = StringBuilder("SELECT * FROM taskspec")

        // Starts as WHERE and becomes AND after the first clause, so later clauses join correctly
        // whichever filters are present.
        var andConnection = " WHERE"
        if (states.isNotEmpty())
        {
            arguments.addAll(states.map { TaskTypeConverters.stateToInt(it) })
            queryBuilder.append(" WHERE state IN (")
            // States come first, so arguments is empty before this point and its size equals
            // states.size.
            appendPlaceholders(arguments.size, queryBuilder)
            queryBuilder.append(")")
            andConnection = " AND"
        }

        if (ids.isNotEmpty())
        {
            arguments.addAll(ids.map { it.toString() })
            queryBuilder.append(andConnection)
            queryBuilder.append(" id IN (")
            appendPlaceholders(ids.size, queryBuilder)
            queryBuilder.append(")")
            andConnection = " AND"
        }

        if (tags.isNotEmpty())
        {
            arguments.addAll(tags)
            queryBuilder.append(andConnection)
            // Tags match through tasktag. For example, tags [a, b] add " id IN (SELECT
            // task_spec_id FROM tasktag WHERE tag IN (?,?))".
            queryBuilder.append(" id IN (SELECT task_spec_id FROM tasktag WHERE tag IN (")
            appendPlaceholders(tags.size, queryBuilder)
            queryBuilder.append("))")
            andConnection = " AND"
        }

        if (taskIds.isNotEmpty())
        {
            arguments.addAll(taskIds)
            queryBuilder.append(andConnection)
            queryBuilder.append(" id IN (SELECT task_spec_id FROM taskidinfo " +
                "WHERE task_id IN (")
            appendPlaceholders(taskIds.size, queryBuilder)
            queryBuilder.append("))")
        }

        queryBuilder.append(";")

        // For states [SUCCEEDED] and taskIds [x, y] this yields "SELECT * FROM taskspec WHERE
        // state IN (?) AND id IN (SELECT task_spec_id FROM taskidinfo WHERE task_id IN (?,?));"
        // with arguments [stateToInt(SUCCEEDED), x, y].
        return SimpleSQLiteQuery(queryBuilder.toString(), arguments.toTypedArray())
    }

    private companion object
    {
        // Writes count question marks separated by commas, so 3 gives "?,?,?". Zero or a negative
        // count writes nothing.
        private fun appendPlaceholders(placeholdersCount: Int, stringBuilder: StringBuilder)
        {
            if (placeholdersCount > 0)
            {
                stringBuilder.append("?")
                for (i in 1 until placeholdersCount)
                {
                    stringBuilder.append(",").append("?")
                }
            }
        }
    }

    /**
     * Tasks query builder
     */
    class Builder
    {
        val ids: ArrayList<UUID> = arrayListOf()
        val taskIds: ArrayList<String> = arrayListOf()
        val tags: ArrayList<String> = arrayListOf()
        val states: ArrayList<TaskInfo.State> = arrayListOf()

        fun build(): TaskQuery
        {
            if (ids.isEmpty() && taskIds.isEmpty() && tags.isEmpty() && states.isEmpty())
                throw IllegalArgumentException(
                        "Must specify ids, taskIds, tags or states when building a TaskQuery")
            return TaskQuery(this)
        }

        companion object
        {
            @JvmStatic
            fun withTaskIds(taskIds: List<String>): Builder
            {
                // Copies the given ids into a fresh builder. An empty list leaves build to throw
                // IllegalArgumentException unless another filter is added.
                return Builder().apply {
                    this.taskIds.addAll(taskIds)
                }
            }
        }
    }
}
