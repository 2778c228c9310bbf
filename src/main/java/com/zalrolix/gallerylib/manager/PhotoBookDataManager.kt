/*
 * Holds only an empty callback interface inside a singleton object.
 */
package com.zalrolix.gallerylib.manager

object PhotoBookDataManager {

	interface WorkFlowCallback
}
