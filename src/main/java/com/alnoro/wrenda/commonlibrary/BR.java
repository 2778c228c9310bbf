/*
 * Holds data binding variable ids for this library; it declares none.
 */
package com.alnoro.wrenda.commonlibrary;

public class BR {
}
