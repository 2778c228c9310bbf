/*
 * An empty class that implements DebugJsonFetcher and adds no members.
 */
package com.zalrolix.fplib.tools

class HttpJsonFetcher : DebugJsonFetcher {
}
