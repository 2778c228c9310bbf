/*
 * Declares an empty class with no members or state.
 */
package com.zalrolix.utils

class TextCalculator
