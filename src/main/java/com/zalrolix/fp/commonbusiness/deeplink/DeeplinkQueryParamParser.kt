/*
 * Holds three precompiled private regex patterns in a companion object, shared by all instances: a
 * literal question mark, an ampersand and an equals sign.
 */
package com.zalrolix.fp.commonbusiness.deeplink

import java.util.regex.Pattern

class DeeplinkQueryParamParser {
    companion object {
        /**
         * The question mark is escaped because a bare ? is a regex quantifier.
         */
        private val questionMarkPattern: Pattern = Pattern.compile("\\?")
        private val ampersandPattern: Pattern = Pattern.compile("&")
        private val equalsPattern: Pattern = Pattern.compile("=")
    }
}
