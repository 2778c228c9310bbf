/*
 * Holder subclass with no view argument and a protected constructor.
 */
package com.zalrolix.mydeaslib.series

class EmptyViewHolder protected constructor() : MyViewHolder(null)
