/*
 * Serializable, cloneable shipping-address type whose clone returns a shallow copy made by
 * Object.clone.
 */
package com.zalrolix.common;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.io.Serializable;

public class MDShippingAddress implements Cloneable, Serializable {

	@Override
	public final Object clone() {
		try {
			// Because the class implements Cloneable, Object.clone does not throw here, so the
			// null return below is not reached.
			return (MDShippingAddress)super.clone();
		} catch (CloneNotSupportedException e) {
			LoggerUtil.logException("exception:", e);
			return null;
		}
	}
	
	@Override
	public final boolean equals(Object o) {
		if (this == o) return true;
		if (o instanceof MDShippingAddress) {
		  return false;
		}
		return false;
	}
	
	@Override
	public final String toString(){
		return "null null null null null " +
				"0";
	}
}
