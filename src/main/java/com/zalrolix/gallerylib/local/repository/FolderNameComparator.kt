/*
 * Orders folders by their name in natural order, using compareValues, for sorting folder lists.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.gallerylib.local.bean.Folder

class FolderNameComparator : Comparator<Folder> {
    override fun compare(o1: Folder, o2: Folder): Int {
        return compareValues(o1.name, o2.name)
    }
}
