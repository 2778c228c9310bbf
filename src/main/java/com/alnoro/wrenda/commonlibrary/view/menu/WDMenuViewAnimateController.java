package com.alnoro.wrenda.commonlibrary.view.menu;

import android.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

/**
 * The animation controller class used for WDMenuViewBase class.
 */
public class WDMenuViewAnimateController {
    // The menu being shown.
    public WeakReference shownMenu;
    // Animator currently running.
    public ObjectAnimator animator;

    /**
     * Interface used to inform listeners about the state of the menu.
     */
    public interface WDMenuViewAnimateListener {
        // called when menu animation finishes (hiding or showing).
        void onAnimationFinished();
    }

    /**
     * Declares no methods, so it only serves as a type for implementers to tag themselves with.
     */
    public interface WDMenuViewBackgroundListener {
    }
}
