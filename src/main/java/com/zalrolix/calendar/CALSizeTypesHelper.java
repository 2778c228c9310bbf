/*
 * Declares an empty nested description class; the static initializer creates two lists and keeps
 * neither.
 */
package com.zalrolix.calendar;

import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint({"DefaultLocale"})
public class CALSizeTypesHelper {
    static {
        new ArrayList<>();
        new ArrayList<>();
    }

    public static class SizeTypeDescription {
    }
}
