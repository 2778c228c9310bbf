/*
 * Implements the IUCDUser interface with a class that adds no state or behaviour.
 */
package com.zalrolix.ucd.utils

class EmptyUCDUser() : IUCDUser
