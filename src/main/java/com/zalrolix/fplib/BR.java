/*
 * Declares no members, so no binding ids are defined here.
 */
package com.zalrolix.fplib;

public class BR {
}
