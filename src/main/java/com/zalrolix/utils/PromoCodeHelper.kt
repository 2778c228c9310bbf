/*
 * Declares an empty singleton object with no members.
 */
package com.zalrolix.utils

object PromoCodeHelper
