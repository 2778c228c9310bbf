/*
 * Delivers named in-process events through one MutableSharedFlow per event name, kept in
 * eventFlows and shared by senders and receivers. sendEvent emits on a main-thread scope.
 * registerReceiver launches a collector on the same scope that calls onReceive on the main thread;
 * the collector is either tied to a LifecycleOwner or kept as a Job in receiverJobs until
 * unregisterReceiver cancels it. The flows have no replay or buffer, so an event reaches only
 * receivers that are collecting when it is emitted.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.flowWithLifecycle
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

object LocalEventManager {
    // 存储事件流
    private val eventFlows = ConcurrentHashMap<String, MutableSharedFlow<Event>>()

    // 存储注册的接收器
    private val receiversByEvent = ConcurrentHashMap<String, MutableList<EventReceiver>>()

    // 主线程上的协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // 存储每个receiver的协程Job
    private val receiverJobs = ConcurrentHashMap<EventReceiver, Job>()

    // 事件数据类
    private data class Event(val name: String, val extras: Bundle?)

    /**
     * 发送事件并携带数据
     */
    @JvmOverloads
    fun sendEvent(event: String, extras: Bundle? = null) {
        Log.d("LocalEventManager", "send event $event")
        val eventObject = Event(event, extras)
        // getOrPut on a ConcurrentHashMap returns the flow already stored if another thread adds
        // one first, so senders and receivers use the same instance for a name.
        val flow = eventFlows.getOrPut(event) { MutableSharedFlow() }
        // With no subscribers the emit finishes at once and the event is lost. With subscribers it
        // suspends until each has taken the value, so it runs in a coroutine rather than blocking
        // the caller.
        scope.launch {
            flow.emit(eventObject)
        }
    }

    /**
     * 无数据发送事件
     */
    fun sendEventWithoutExtras(event: String) {
        sendEvent(event)
    }

    fun publish(event: String) = sendEvent(event)

    /**
     * 注销事件接收器
     */
    @JvmStatic
    fun unregisterReceiver(receiver: EventReceiver) {
        Log.d("LocalEventManager", "unregisterReceiver event ${receiver.event}")
        // Only receivers registered without a lifecycle have a Job here. For lifecycle-bound
        // receivers this finds nothing, and their collection ends when the lifecycle is destroyed.
        receiverJobs[receiver]?.cancel() // 取消对应的协程任务，断开flow订阅
        receiverJobs.remove(receiver)
        receiversByEvent[receiver.event]?.remove(receiver)
    }

    /**
     * 注册事件接收器，支持生命周期绑定
     * @param bindLifecycle 生命周期拥有者（如Activity或Fragment）
     * @param minActiveState 订阅的生命周期状态（默认STARTED）
     */
    @JvmOverloads
    fun registerReceiver(
        bindLifecycle: LifecycleOwner? = null,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        receiver: EventReceiver,
        debounce: Long = 0
    ) {
        val event = receiver.event
        Log.d("LocalEventManager", "registerReceiver event $event bindLifecycle = $bindLifecycle")
        
        // 检查事件是否存在
        if (!eventFlows.containsKey(event)) {
            // Creating the flow before launching lets the lookups inside the coroutines find it,
            // so a receiver subscribes even if nothing has been sent yet.
            eventFlows.putIfAbsent(event, MutableSharedFlow()) // 保证线程安全
        }

        if (bindLifecycle != null) {
            // 绑定生命周期
            scope.launch {
                // Upstream is collected only while the owner is at least minActiveState, so events
                // sent below that state are missed rather than queued. A debounce of 0 passes
                // every event; with 300, a burst of events less than 300 ms apart delivers only
                // the last one.
                eventFlows[event]?.flowWithLifecycle(bindLifecycle.lifecycle, minActiveState)
                    ?.debounce(debounce)
                    ?.collect { eventData ->
                        Log.d("LocalEventManager", "received event $event")
                        receiver.onReceive(eventData.extras)
                    }
            }
        } else {
            // 不绑定生命周期，单独存储引用 + Job
            val job = scope.launch {
                eventFlows[event]?.debounce(debounce)?.collect { eventData ->
                    Log.d("LocalEventManager", "received event $event")
                    receiver.onReceive(eventData.extras)
                }
            }
            receiversByEvent.getOrPut(event) { mutableListOf() }.add(receiver)
            receiverJobs[receiver] = job
        }
    }

    /**
     * 注册事件接收器，指定生命周期状态，不设置防抖
     */
    fun registerReceiverWithLifecycle(
        bindLifecycle: LifecycleOwner?,
        minActiveState: Lifecycle.State,
        receiver: EventReceiver
    ) {
        registerReceiver(bindLifecycle, minActiveState, receiver)
    }

    /**
     * 注册事件接收器，不绑定生命周期
     */
    fun registerReceiverWithoutLifecycle(receiver: EventReceiver) {
        registerReceiver(receiver = receiver)
    }

    /**
     * 事件接收器抽象类
     */
    abstract class EventReceiver(val event: String) {
        abstract fun onReceive(extras: Bundle?)
    }
}
