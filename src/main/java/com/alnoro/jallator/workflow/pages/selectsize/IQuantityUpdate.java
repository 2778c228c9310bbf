/*
 * Callback reporting a quantity change with a slot count and size identifiers.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

public interface IQuantityUpdate {
    public void onQuantityUpdated(int slotAdded, String sizeCode, String sizeName);
}
