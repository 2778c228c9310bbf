/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.alnoro.jallator.tools;

public class HashUtils {
}
