/*
 * Process-wide entry point that lazily creates one shared FloatBuilder and one FloatWindowImpl
 * built from it. Both use double-checked locking over volatile fields on this object's monitor.
 * getWindowImpl always builds from getBuilder, so the window and every caller of getBuilder share
 * one builder, whose position starts at (0, 0).
 */
package com.zalrolix.fp.commonbusiness.floatwindow

/**
 * 悬浮window控制类(总入口)
 */
object FloatWindow {

    @Volatile
    private var builder: FloatBuilder? = null

    @Volatile
    private var windowImpl:FloatWindowImpl? = null

    /*** 获取构造器*/
    fun getBuilder(): FloatBuilder {
        var builderInstance = builder
        if (builderInstance != null) {
            return builderInstance
        }
        // Reading the field again inside the lock keeps two threads that both saw null from
        // creating two instances.
        synchronized(this) {
            builderInstance = builder
            if (builderInstance != null) {
                return builderInstance!!
            }
            builderInstance = FloatBuilder().also {
                it.position = Pair(0,0)
                builder = it
            }
            return builderInstance!!
        }
    }

    fun getWindowImpl(): FloatWindowImpl {
        var implInstance = windowImpl
        if (implInstance != null) {
            return implInstance
        }
        synchronized(this) {
            implInstance = windowImpl
            if (implInstance != null) {
                return implInstance!!
            }
            // getBuilder takes the same monitor again, which reentrant Java monitors allow.
            implInstance = FloatWindowImpl(getBuilder()).also {
                windowImpl = it
            }
            return implInstance!!
        }
    }
}
