/*
 * Package-private final class that declares no fields or methods.
 */
package com.alnoro.jallator;

final class DeepLinkUrlParameterParser {
}
