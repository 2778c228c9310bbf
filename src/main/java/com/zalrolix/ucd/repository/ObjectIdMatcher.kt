/*
 * Predicates that select text or asset objects whose id equals a fixed id; a null id matches only
 * objects with a null id.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.TextObject

class ObjectIdMatcher(private val id: Int?) : (TextObject) -> Boolean {
    override fun invoke(it: TextObject): Boolean = it.id == id
}

class AssetsObjectIdMatcher(private val id: Int?) : (AssetsObject) -> Boolean {
    override fun invoke(it: AssetsObject): Boolean = it.id == id
}
