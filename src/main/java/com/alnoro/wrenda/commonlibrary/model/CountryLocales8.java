/*
 * A package-private ArrayList of Locale that adds no fields or methods.
 */
package com.alnoro.wrenda.commonlibrary.model;

import java.util.ArrayList;
import java.util.Locale;

class CountryLocales8 extends ArrayList<Locale> {
    public CountryLocales8() {
    }
}
