/*
 * Declares CountryConfig, an empty class with no members.
 */
package com.zalrolix.swbusiness.configs

class CountryConfig
