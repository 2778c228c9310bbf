/*
 * An empty class with no fields, methods or constructors declared.
 */
package com.zalrolix.swbusiness;

public class BR {
}
