/*
 * Empty public class declaring no fields, constructors or methods.
 */
package com.zalrolix.fplib.network;

public class FacebookAppUserID {
}
