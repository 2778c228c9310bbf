/*
 * Holds an empty nested builder class with no fields or methods.
 */
package com.zalrolix.utils;

public class CommonFragmentUtil {

    public static class UCDFragmentTransactionBuilder {
    }
}
