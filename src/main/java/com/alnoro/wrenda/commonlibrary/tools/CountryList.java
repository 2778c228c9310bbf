/*
 * Plain ArrayList of Country values; initialize builds one as the supported-country list.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import java.util.ArrayList;

class CountryList extends ArrayList<LocaleManager.Country> {

}
