/*
 * Invokes a nullable callback at most once, directly in the calling coroutine.
 */
package com.zalrolix.ucd.repository

/**
 * 执行可选回调；回调为空时不做任何事。
 */
internal suspend fun runOptionalBlock(block: (() -> Unit)?) {
    if (block != null) block()
}
