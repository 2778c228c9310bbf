/*
 * Marker interface for auto-login strategies; it declares no methods and AutoLoginStrategy
 * implements it.
 */
package com.alnoro.wrenda.commonlibrary.autologin;

public interface IAutoLoginStrategy {
}
