/*
 * Declares DeepLinkUrlParameterParser, a class with no members or constructor parameters.
 */
package com.zalrolix.fp.commonbusiness.deeplink

class DeepLinkUrlParameterParser
