/*
 * A callback that reports a newly chosen size and caption for the item at an order index.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

/**
 * @description IItemNewSize
 */
public interface IItemNewSize
{
	public void onNewSizeSelected( int orderIndex, String newSize, String newCaption );
}
