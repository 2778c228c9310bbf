/*
 * Empty public class declaring no fields or methods.
 */
package com.zalrolix.fplib.tools;

public class CameraUtil {
}
