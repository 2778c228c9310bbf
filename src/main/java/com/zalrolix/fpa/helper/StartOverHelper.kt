/*
 * Declares an empty class with no members or behaviour.
 */
package com.zalrolix.fpa.helper

class StartOverHelper
