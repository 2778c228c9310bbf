package com.zalrolix.ucd.fragment

/**
 * 向 eventChannel 发送一次事件
 */
suspend fun UCDDesignFragment.sendDesignEvent() {
    // Suspends until the channel accepts the event if its buffer is full.
    uiEventChannel.send(Unit)
}
