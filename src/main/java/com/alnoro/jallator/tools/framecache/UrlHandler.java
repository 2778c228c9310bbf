/*
 * Abstract base with no members, extended by NormalHandler, PadHandler and S8Handler.
 */
package com.alnoro.jallator.tools.framecache;

public abstract class UrlHandler {
}
