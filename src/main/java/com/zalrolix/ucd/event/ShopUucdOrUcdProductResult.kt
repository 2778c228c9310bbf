/*
 * This class has no fields, so its type is the whole signal.
 */
package com.zalrolix.ucd.event

class ShopUucdOrUcdProductResult
