/*
 * This request has no fields, so a receiver knows it only by its type.
 */
package com.zalrolix.ucd.event

class RequestOpenNewPdpEvent
