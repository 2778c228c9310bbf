/*
 * Abstract root of the gesture detector hierarchy; it declares no members.
 */
package com.alnoro.jallator.workflow.pages.edit.gesture;

public abstract class BaseGestureDetector {
}
