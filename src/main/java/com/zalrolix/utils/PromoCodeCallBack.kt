/*
 * Declares an empty interface with no members.
 */
package com.zalrolix.utils

interface PromoCodeCallBack
