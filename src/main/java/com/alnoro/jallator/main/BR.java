/*
 * Empty holder class in the main package, declaring no members.
 */
package com.alnoro.jallator.main;

public class BR {
}
