package com.zalrolix.taskmanager.impl.datastore.memory.observable

import androidx.lifecycle.LiveData

/**
 * Live data of an observable map: while it has active observers, each change of the map posts
 * the map again.
 */
class ObservableMapLiveData<K : Any, V : Any>(private val map: ObservableConcurrentHashMap<K, V>) : LiveData<Map<K, V>>() {
    private val observer: (Map<K, V>) -> Unit = { postValue(it) }

    override fun onActive() {
        map.observers.add(observer)
        postValue(map)
    }

    override fun onInactive() {
        map.observers.remove(observer)
    }
}
