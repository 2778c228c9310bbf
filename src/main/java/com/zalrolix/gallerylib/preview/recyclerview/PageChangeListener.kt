/*
 * Declares an empty interface that has no members.
 */
package com.zalrolix.gallerylib.preview.recyclerview

interface PageChangeListener
