/*
 * Orders year tabs by ascending year number.
 */
package com.zalrolix.gallerylib.googlephoto.fragment

import oe.YearTab

class YearComparator : Comparator<YearTab> {

    override fun compare(o1: YearTab, o2: YearTab) = compareValues(o1.year, o2.year)

}
