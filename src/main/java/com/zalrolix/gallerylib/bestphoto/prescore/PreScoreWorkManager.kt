/*
 * Declares an empty class with no members, constructor parameters or behavior.
 */
package com.zalrolix.gallerylib.bestphoto.prescore

class PreScoreWorkManager
