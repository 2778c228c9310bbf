/*
 * Declares an empty interface with no members for implementers.
 */
package com.zalrolix.gallerylib.local.fragment

interface OnDateSelectedListener
