/*
 * Declares an empty public class with no fields or methods.
 */
package com.alnoro.jallator.info;

public class DeveloperPreferences {
}
