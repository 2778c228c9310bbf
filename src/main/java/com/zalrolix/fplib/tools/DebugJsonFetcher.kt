/*
 * Declares DebugJsonFetcher, an interface with no members that both fetcher classes implement.
 */
package com.zalrolix.fplib.tools

interface DebugJsonFetcher
