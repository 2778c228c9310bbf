package com.alnoro.jallator.workflow.pages.bestphoto

import com.zalrolix.gallerylib.smartalbum.SmartAlbum

/**
 * Shared one-argument callback, its work chosen by [kind]: 2 gives a smart album's list key (its id);
 * the others (0 and 1 from a success listener, 17 for the business config) take the result and
 * hand it back, since their callers only wait for it to arrive.
 */
class AppUpgradeConfigCallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (kind) {
        2 -> (p1 as SmartAlbum).id
        else -> p1
    }
}
