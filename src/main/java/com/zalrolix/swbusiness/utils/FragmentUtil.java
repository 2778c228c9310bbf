/*
 * Holds an empty nested builder class with no members or behavior.
 */
package com.zalrolix.swbusiness.utils;

public class FragmentUtil {

    public static class SincerelyFragmentTransactionBuilder {
    }
}
