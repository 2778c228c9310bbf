/*
 * Declares DecodeErrorReporter, an interface with no members of its own.
 */
package com.zalrolix.fp.commonbusiness.deeplink

interface DecodeErrorReporter
