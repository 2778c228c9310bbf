/*
 * Empty class with no fields, methods or behavior.
 */
package com.alnoro.jallator.animator;

public class AnimatorManager {
}
