package com.alnoro.wrenda.commonlibrary.tools;

/**
 * Interface definition for a callback to be invoked when keyboard height changed.
 *
 */
public interface KeyboardHeightObserver {
    /**
     * Called when keyboard height changed
     *
     * @param height the keyboard height
     */
    void onKeyboardHeightChanged(int height);
}
