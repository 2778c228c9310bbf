/*
 * Defines two Category singletons, LOCAL and REMOTE, whose name getters return fixed labels.
 */
package com.zalrolix.fplib.upload.imageupload

import com.zalrolix.taskmanager.Category

object Categories {

    val LOCAL = object : Category {
        override val name: String
            get() = "Local"
    }

    val REMOTE = object : Category {
        override val name: String
            get() = "Remote"
    }
}
