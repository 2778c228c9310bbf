/*
 * Sealed marker interface implemented by the template source objects in this package.
 */
package com.zalrolix.calendar.template.source

sealed interface DataSource
