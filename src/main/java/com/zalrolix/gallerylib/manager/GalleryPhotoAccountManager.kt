/*
 * Holds the listeners for five account events: added, removed, changed, switched and cleared.
 */
package com.zalrolix.gallerylib.manager

/**
 * Gallery 账户状态管理器，用于监听账户变更事件
 */
object GalleryPhotoAccountManager {
    
    interface AccountChangedListener {
        fun onAccountAdded()
        fun onAccountRemoved()
        fun onAccountChanged()
        fun onAccountSwitched()
        fun onAccountCleared()
    }
    
    val listeners = mutableSetOf<AccountChangedListener>()
}
