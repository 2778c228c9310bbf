/*
 * Declares an interface with no members, which EmptyUCDUser implements.
 */
package com.zalrolix.ucd.utils

interface IUCDUser
