/*
 * Answers task queries by joining the shared spec map, tag list, progress map and task-id list
 * into TaskInfoPojo rows keyed by spec id. getTasks first collects the matching spec ids and then
 * builds one row per id. observeTasks wraps that same computation in LiveData fed by the spec and
 * progress maps.
 */
package com.zalrolix.taskmanager.impl.datastore.memory

import androidx.lifecycle.LiveData
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.taskmanager.impl.datastore.RawTaskInfoDao
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableConcurrentHashMap
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableCopyOnWriteArrayList
import com.zalrolix.taskmanager.impl.datastore.memory.observable.ObservableMapLiveData
import com.zalrolix.taskmanager.impl.model.TaskIdInfo
import com.zalrolix.taskmanager.impl.model.TaskProgress
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.model.TaskSpec.TaskInfoPojo
import com.zalrolix.taskmanager.impl.model.TaskTag
import com.zalrolix.taskmanager.impl.utils.LiveDataUtils

class InMemoryRawTaskInfoDao(
    private val specMap: ObservableConcurrentHashMap<String, TaskSpec>,
    private val tagArray: ObservableCopyOnWriteArrayList<TaskTag>,
    private val progressMap: ObservableConcurrentHashMap<String, TaskProgress>,
    private val taskIdArray: ObservableCopyOnWriteArrayList<TaskIdInfo>
) : RawTaskInfoDao {

    /**
     * The query criteria form a union, not an intersection: a spec matching any id, task id, tag
     * or state is included. For example, ids=[a] with tags=[t], where t belongs to spec b, gives a
     * then b. A query with every criterion empty gives an empty list.
     */
    override fun getTasks(query: TaskQuery): List<TaskInfoPojo?> {
        val ids = query.ids
        val taskIds = query.taskIds
        val states = query.states
        val tags = query.tags

        // LinkedHashSet drops a spec id matched by several criteria but keeps the order in which
        // ids were first found: explicit ids, then task ids, then tags, then states.
        val resultIds = LinkedHashSet<String>()
        resultIds.addAll(ids.map { it.toString() })
        if(taskIds.isNotEmpty()) {
            resultIds.addAll(taskIdArray
                .filter { taskIds.contains(it.taskId) }
                .map { it.taskSpecId })
        }
        if(tags.isNotEmpty()) {
            resultIds.addAll(tagArray
                .filter { tags.contains(it.tag) }
                .map { it.taskSpecId })
        }
        if(states.isNotEmpty()) {
            resultIds.addAll(specMap.values
                .filter { states.contains(it.state) }
                .map { it.id })
        }

        // An entry is null when its spec id has no spec, such as an explicit id that was never
        // inserted, or has no TaskIdInfo. So the list has one slot per collected id and may
        // contain nulls.
        return resultIds.map {
            val spec = specMap[it]
            // If a spec has more than one TaskIdInfo row, the one inserted first wins.
            val taskId = taskIdArray.firstOrNull { taskIdPair -> taskIdPair.taskSpecId == it }?.taskId
            if(spec == null || taskId == null) {
                return@map null
            }

            // Tags are not deduplicated here, unlike in InMemoryTaskTagDao.getTags.
            val tagsInfo = tagArray
                .filter { tagPair -> tagPair.taskSpecId == it }
                .map { tagPair -> tagPair.tag }

            // progress is null when the spec has no progress entry.
            val progress = progressMap[it]?.progress
            TaskInfoPojo(
                spec.id,
                spec.state,
                spec.input,
                spec.output,
                spec.isRetry,
                spec.isManualRetry,
                spec.category,
                spec.createAt,
                tagsInfo,
                progress,
                taskId
            )
        }
    }

    /**
     * Only specMap and progressMap are passed in as sources; tagArray and taskIdArray are not.
     */
    override fun observeTasks(query: TaskQuery): LiveData<List<TaskInfoPojo?>> {
        return LiveDataUtils.createLiveData<List<TaskInfoPojo?>>(
            arrayOf(
                ObservableMapLiveData(specMap),
                ObservableMapLiveData(progressMap)
            ),
            { getTasks(query) }
        )
    }
}
