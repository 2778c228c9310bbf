/*
 * This request has no fields, so its type is the whole message.
 */
package com.zalrolix.ucd.event

class RequestBackToUcdDesignFragment
