/*
 * Declares an empty public class in this package, with no members.
 */
package com.zalrolix.mydeaslib;

public class BR {
}
