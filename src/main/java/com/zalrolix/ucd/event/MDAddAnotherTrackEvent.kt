/*
 * It holds no fields, and its companion object is empty, so it has no shared members either.
 */
package com.zalrolix.ucd.event

class MDAddAnotherTrackEvent {
    companion object {
    }
}
