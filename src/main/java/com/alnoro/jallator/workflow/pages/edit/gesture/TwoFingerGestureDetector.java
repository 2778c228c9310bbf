/*
 * Abstract middle layer between the base and rotate detectors, with no members.
 */
package com.alnoro.jallator.workflow.pages.edit.gesture;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
}
