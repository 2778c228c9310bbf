/*
 * Declares an empty class with no members, fields or logic.
 */
package com.zalrolix.ucd.config

class UCDResourceConfig
