/*
 * Declares an empty class with no members.
 */
package com.zalrolix.exp

class TextViewExt
