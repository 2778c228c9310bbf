/*
 * Holds only a nested enum of three animator types.
 */
package com.alnoro.jallator.workflow.pages.homeAnimator;

public class HomeAnimatorFragmentFactory {
    public enum AnimatorType {
        McRib, Shamrock, McCard;
    }
}
