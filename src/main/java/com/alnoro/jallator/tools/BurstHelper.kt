/*
 * Declares an empty class with only its default constructor.
 */
package com.alnoro.jallator.tools

class BurstHelper
