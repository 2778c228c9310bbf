/*
 * Public class in the common package, created through its implicit no-argument constructor.
 */
package com.zalrolix.common;

public class MDImageLoaderManager {
}
