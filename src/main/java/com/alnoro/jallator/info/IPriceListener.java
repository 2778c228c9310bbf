package com.alnoro.jallator.info;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface IPriceListener {
}
