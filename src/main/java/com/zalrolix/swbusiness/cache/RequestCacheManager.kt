/*
 * Declares a class with no members or state, so instances carry nothing.
 */
package com.zalrolix.swbusiness.cache

class RequestCacheManager {
}
