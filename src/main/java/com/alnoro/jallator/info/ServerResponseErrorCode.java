/*
 * Empty interface in the info package, declaring no constants or methods.
 */
package com.alnoro.jallator.info;

public interface ServerResponseErrorCode {
}
