/*
 * Singleton object with no declared members.
 */
package com.zalrolix.utils

object CartParamsHelper
