/*
 * Declares a listener interface with no members, so implementing it requires nothing.
 */
package com.zalrolix.swbusiness

interface SwbProgressListener {
}
