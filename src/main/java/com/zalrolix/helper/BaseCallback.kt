/*
 * Declares BaseCallback, a marker interface with no members at all.
 */
package com.zalrolix.helper

interface BaseCallback
