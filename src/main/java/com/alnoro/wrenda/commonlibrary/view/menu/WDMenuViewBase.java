package com.alnoro.wrenda.commonlibrary.view.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Base class of bottom menus.
 */
public class WDMenuViewBase extends FrameLayout {
    /**
     * Set on every showMenu call and never cleared by hideMenu, so it keeps the last activity
     * passed in.
     */
    public Activity parentActivity; // The parent activity showing the menu.
    /**
     * Final and created per instance, so each menu view has its own shownMenu and animator, not
     * shared with other menus.
     */
    public final WDMenuViewAnimateController animateController; // Controller class to show/hide the menu.

    /**
     * Constructor.
     * @param context The context.
     * @param attrs The attribute set.
     */
    public WDMenuViewBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor.
     * @param context The context.
     * @param attrs The attribute set.
     * @param defStyleAttr Style.
     */
    public WDMenuViewBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Use animate controller to help show animation.
        animateController = new WDMenuViewAnimateController();
        animateController.shownMenu = null;
        animateController.animator = null;

        this.parentActivity = null;
    }

    /**
     * Show the menu.
     * @param activity The parent activity.
     * @param rootView The view group to add the menu to. If null, the menu is added to the activity's content.
     * @param animate If animation is used.
     * @param animateListener Animation listener called when menu animation finishes.
     */
    public void showMenu(Activity activity, final ViewGroup rootView, boolean animate, final WDMenuViewAnimateController.WDMenuViewAnimateListener animateListener) {
        parentActivity = activity;

        final WDMenuViewAnimateController controller = this.animateController;

        // Controller to show the menu with animation.
        final WDMenuViewBase menuView = this;

        // Get the menu height.
        final int menuHeight = getMenuTotalHeightInPixels();

        int matchParent = LayoutParams.MATCH_PARENT;
        // The height comes from getMenuTotalHeightInPixels, which is 0 in this class; a subclass
        // that doesn't override it gets a zero-height menu and a slide with no distance.
        LayoutParams layoutParams = new LayoutParams(matchParent, menuHeight);
        // Anchors the menu to the bottom-left; this takes effect only if the parent honors
        // FrameLayout gravity.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // The view is added only once; on later shows it is already attached, so only its layout
        // params are refreshed in case the height changed.
        if (this.getParent() == null) { // First time show.
            if (rootView != null){
                rootView.addView(menuView, layoutParams);
            } else {
                // With no rootView the menu is laid on top of the activity's content.
                activity.addContentView(menuView, layoutParams);
            }
        } else {
            menuView.setLayoutParams(layoutParams);
        }

        // Start the animation.
        menuView.setVisibility(View.VISIBLE);
        // Cancel the previous animation if there is.
        Animator animate2Stop = controller.animator;
        // Listeners are removed before cancel because cancel also fires onAnimationEnd;
        // otherwise a pending hide would set GONE and clear shownMenu after this show.
        if( animate2Stop != null){
            animate2Stop.removeAllListeners();
            animate2Stop.cancel();
        }
        if (animate){
            // Sets the start offset before starting so the first frame shows the menu fully below
            // its resting place, with no flash at the final position.
            menuView.setTranslationY(menuHeight);
            // Slides up from menuHeight to 0 over 300 ms, e.g. a 400 px menu starts 400 px down.
            ObjectAnimator animator = ObjectAnimator.ofFloat(menuView, "translationY", menuHeight, 0);
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if(animateListener != null){
                        animateListener.onAnimationFinished();
                    }
                }
            });

            controller.animator = animator;

            // Start the new animation.
            animator.start();
        } else {
            controller.animator = null;
            menuView.setTranslationY(0);
            // Without animation the listener runs at once, before shownMenu is recorded below.
            if (animateListener != null) {
                animateListener.onAnimationFinished();
            }
        }

        // Record the menu shown.
        controller.shownMenu = new WeakReference<>(this);
    }

    /**
     * Hide the menu.
     * @param animate If animation is used.
     * @param onAnimationComplete Animation listener called when menu animation finishes.
     */
    public void hideMenu(final boolean animate, final WDMenuViewAnimateController.WDMenuViewAnimateListener onAnimationComplete){
        WDMenuViewAnimateController controller = this.animateController;

        final WDMenuViewAnimateController controller2 = this.animateController;

        WDMenuViewBase shownMenu;

        // Acts on the menu recorded in the controller; if none is recorded or it was collected,
        // nothing happens and onAnimationComplete is never called.
        if (controller.shownMenu != null && (shownMenu = (WDMenuViewBase) controller.shownMenu.get()) != null){
            // The height of menu, used for hide animation.
            final int menuHeight = shownMenu.getMenuTotalHeightInPixels();

            if (animate){

                // Starts at 0 whatever the current translation, so hiding during a show jumps to
                // the resting position first.
                ObjectAnimator animator = ObjectAnimator.ofFloat(shownMenu, "translationY", 0, menuHeight);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(300);

                animator.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The view stays attached and is only set GONE, so the next showMenu
                        // reuses it through setLayoutParams.
                        shownMenu.setVisibility(View.GONE);

                        // Cleared only when the slide ends, so isMenuShown stays true while
                        // hiding.
                        controller2.shownMenu = null;
                        if(onAnimationComplete != null){ onAnimationComplete.onAnimationFinished(); }
                    }
                });

                Animator animate2Stop = controller.animator;
                if(animate2Stop != null) {
                    animate2Stop.removeAllListeners();
                    animate2Stop.cancel();
                }
                controller.animator = animator;

                controller.animator.start();
            } else {
                shownMenu.setVisibility(View.GONE);
                controller.shownMenu = null;
                if(onAnimationComplete != null){ onAnimationComplete.onAnimationFinished(); }
            }
        }


    }

    /**
     * Checks if the menu is shown.
     * @return Return true if the menu is shown, return false if it is hidden.
     */
    public boolean isMenuShown(){
        // True from showMenu until a hide finishes, including while either animation runs.
        return this.animateController.shownMenu != null;
    }

    /**
     * Get the height of menu.
     * @return Return the menu height.
     */
    public int getMenuTotalHeightInPixels(){
        // Subclasses override this; the base value 0 lays the menu out with no height.
        return 0;
    }

    /**
     * Get the parent activity.
     * @return Return parent activity.
     */
    public Activity getParentActivity() {
        return this.parentActivity;
    }
}
