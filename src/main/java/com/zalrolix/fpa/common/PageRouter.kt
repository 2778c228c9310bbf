/*
 * Declares PageRouter as a class with no body.
 */
package com.zalrolix.fpa.common

class PageRouter
