/*
 * Subclass of UrlHandler that adds no fields or methods of its own.
 */
package com.alnoro.jallator.tools.framecache;

public class NormalHandler extends UrlHandler {
}
