/*
 * Declares an empty class with no members, state or behavior.
 */
package com.jallator.shippingaddress.addressutil

class AddressConfig
