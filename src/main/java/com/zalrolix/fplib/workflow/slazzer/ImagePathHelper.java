/*
 * Declares an empty helper class with no fields or methods.
 */
package com.zalrolix.fplib.workflow.slazzer;

public class ImagePathHelper {
}
