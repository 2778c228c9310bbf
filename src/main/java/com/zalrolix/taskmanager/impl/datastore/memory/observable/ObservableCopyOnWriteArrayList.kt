package com.zalrolix.taskmanager.impl.datastore.memory.observable

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A copy-on-write list that tells its observers after each add and removeAll.
 */
class ObservableCopyOnWriteArrayList<T> : CopyOnWriteArrayList<T>() {
    val observers = CopyOnWriteArrayList<(List<T>) -> Unit>()

    fun notifyObservers() {
        observers.forEach { it(this) }
    }

    override fun add(element: T): Boolean = super.add(element).also { notifyObservers() }

    override fun removeAll(elements: Collection<T>): Boolean = super.removeAll(elements.toSet()).also { if (it) notifyObservers() }

}
