/*
 * Declares a public interface that has no members of its own.
 */
package com.alnoro.wrenda.commonlibrary.retrofit;

public interface MDServerResponseErrorCode {
}
