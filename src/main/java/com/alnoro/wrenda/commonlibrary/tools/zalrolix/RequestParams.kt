/*
 * Declares RequestParams, an empty class with no properties or methods.
 */
package com.alnoro.wrenda.commonlibrary.tools.zalrolix

class RequestParams
