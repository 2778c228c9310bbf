/*
 * Field-less Event subclass; its class carries its whole meaning.
 */
package com.zalrolix.tracklib

class SWCategoryViewed : Event()
