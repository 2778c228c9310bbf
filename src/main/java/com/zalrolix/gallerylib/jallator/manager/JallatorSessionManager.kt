package com.zalrolix.gallerylib.jallator.manager

object JallatorSessionManager {
    @JvmField
    var sessionId: String? = null
    @JvmField
    val listeners = LinkedHashSet<SessionChangedListener>()

    // Listeners are only told when a session starts or ends, not when one session replaces another.
    fun setSessionId(sessionId: String?) {
        var old = JallatorSessionManager.sessionId
        if (sessionId.isNullOrEmpty() or old.isNullOrEmpty()) {
            // The field is updated before listeners run, so a listener that reads sessionId sees
            // the new value.
            JallatorSessionManager.sessionId = sessionId
            // Iteration holds the set's own lock, so code that adds or removes listeners should
            // lock the same set.
            synchronized(listeners) {
                for (listener in listeners)
                    listener.onSessionChanged(sessionId)
            }
        }else
            JallatorSessionManager.sessionId = sessionId
    }

    public interface SessionChangedListener {
        public fun onSessionChanged(sessionId: String?)
    }
}
