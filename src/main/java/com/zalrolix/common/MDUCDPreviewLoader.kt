/*
 * Declares an empty singleton object that has no members.
 */
package com.zalrolix.common

object MDUCDPreviewLoader
