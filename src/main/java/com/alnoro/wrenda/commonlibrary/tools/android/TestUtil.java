/*
 * Declares TestUtil as a class with no fields or methods.
 */
package com.alnoro.wrenda.commonlibrary.tools.android;

public class TestUtil {
}
