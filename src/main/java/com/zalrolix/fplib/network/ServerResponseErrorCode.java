/*
 * Empty interface in the network package, declaring no constants or methods.
 */
package com.zalrolix.fplib.network;

public interface ServerResponseErrorCode {
}
