/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalrolix.calendar;

public class BR {
}
