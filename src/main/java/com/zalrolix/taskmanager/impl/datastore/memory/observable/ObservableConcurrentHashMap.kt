/*
 * A ConcurrentHashMap that calls each registered observer after a put, a clear, or a remove that
 * found its key. The observer runs on the thread that made the change and gets the live map
 * itself, not a copy.
 */
package com.zalrolix.taskmanager.impl.datastore.memory.observable

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A concurrent map that tells its observers after each put, remove or clear.
 */
class ObservableConcurrentHashMap<K : Any, V : Any> : ConcurrentHashMap<K, V>() {
    val observers = CopyOnWriteArrayList<(Map<K, V>) -> Unit>()

    fun notifyObservers() {
        observers.forEach { it(this) }
    }

    override fun put(key: K, value: V): V? = super.put(key, value).also { notifyObservers() }

    override fun remove(key: K): V? = super.remove(key).also { if (it != null) notifyObservers() }

    override fun clear() {
        super.clear()
        notifyObservers()
    }
}
