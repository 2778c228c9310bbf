/*
 * Holds two process-wide fixed-size executors, one for CPU work and one for I/O, built once
 * through getInstance with double-checked locking. Both pools share the same idle timeout, queue
 * bound and discard policy, and each gets its own naming thread factory.
 */
package com.alnoro.wrenda.commonlibrary.tools.lang

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class AppThreadPool {
    val cpuExecutor: ThreadPoolExecutor
    val ioExecutor: ThreadPoolExecutor

    init {
        //创建CPU密集型计算线程池
        val cpuCoreCount = Runtime.getRuntime().availableProcessors()
        // Core and maximum sizes match, so the pool never grows past the processor count. Once
        // 1024 tasks wait behind busy threads, DiscardPolicy drops new tasks silently.
        cpuExecutor = ThreadPoolExecutor(
            cpuCoreCount,cpuCoreCount,//线程池基本大小,最大线程数
            30L, TimeUnit.SECONDS,//空闲线程等待超时时间
            LinkedBlockingQueue<Runnable>(1024),//任务队列
            CustomThreadFactory("CPU-Thread"),//线程工厂
            ThreadPoolExecutor.DiscardPolicy()//拒绝策略
        ).apply {
            // With this set, even core threads exit after 30 idle seconds, so an idle pool holds
            // no threads.
            allowCoreThreadTimeOut(true) // 允许核心线程超时
        }

        // 创建IO线程池
        val ioCoreCount = Runtime.getRuntime().availableProcessors() * 2
        // For example, 8 processors give 16 I/O threads against 8 CPU threads.
        ioExecutor = ThreadPoolExecutor(
            ioCoreCount,ioCoreCount,//线程池基本大小,最大线程数
            30L, TimeUnit.SECONDS,//空闲线程等待超时时间
            LinkedBlockingQueue<Runnable>(1024),//任务队列
            CustomThreadFactory("IO-Thread"),//线程工厂
            ThreadPoolExecutor.DiscardPolicy()//拒绝策略
        ).apply {
            allowCoreThreadTimeOut(true) // 允许核心线程超时
        }
    }


    // 自定义线程工厂类（设置线程名称和优先级）
    class CustomThreadFactory(private val namePrefix: String) : ThreadFactory {
        /**
         * Each factory counts from 1, giving names such as IO-Thread-pool-1.
         */
        private val threadCounter = AtomicInteger(1) // 线程计数器

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "$namePrefix-pool-${threadCounter.getAndIncrement()}").apply {
                // A new thread inherits daemon status and priority from the thread creating it, so
                // both are reset here.
                if (isDaemon) isDaemon = false  // 非守护线程
                if (priority != Thread.NORM_PRIORITY) priority = Thread.NORM_PRIORITY  // 设置默认优先级
            }
        }
    }


    companion object{
        //单例模式（双重检查锁定）
        @Volatile
        private var instance : AppThreadPool? = null

        @JvmStatic
        fun getInstance():AppThreadPool{
            // Once instance is set, the volatile read skips the lock. The second check inside
            // synchronized stops two racing threads from building two pools.
            return instance?: synchronized(this){
                instance?: AppThreadPool().also { instance = it }
            }
        }
    }
}
