package com.zalrolix.gallerylib.bestphoto.logging

/**
 * This annotation is used to mark code that sends its logs to the backend.
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION)
@RequiresOptIn
annotation class RealTimeLogging
