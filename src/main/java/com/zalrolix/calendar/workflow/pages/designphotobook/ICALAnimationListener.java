/*
 * Callback with a single method, called when an animation finishes.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

public interface ICALAnimationListener
{
    public abstract void onAnimationComplete();
}
