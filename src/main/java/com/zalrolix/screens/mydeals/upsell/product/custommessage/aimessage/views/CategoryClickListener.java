/*
 * Click listener for the category rows of AIMessageTextOptionAdapter, with behaviour chosen by
 * constructor argument order. Mode 0, from the holder-first constructor, does nothing even when a
 * message is bound. Mode 1, from the adapter-first constructor, passes the bound ChatGPTMessage
 * and the row's layout position to the adapter's callback.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage;

import kotlin.jvm.functions.Function2;

public final class CategoryClickListener implements View.OnClickListener {

	public final AIMessageTextOptionAdapter.CategoryViewHolder holder;
	public final AIMessageTextOptionAdapter adapter;
	public final int mode;

	public CategoryClickListener(AIMessageTextOptionAdapter.CategoryViewHolder holder, AIMessageTextOptionAdapter adapter) {
		super();
		mode = 0;
		this.holder = holder;
		this.adapter = adapter;
	}

	public CategoryClickListener(AIMessageTextOptionAdapter adapter, AIMessageTextOptionAdapter.CategoryViewHolder holder) {
		super();
		mode = 1;
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {

		switch (mode) {
		case 0: {

			AIMessageTextOptionAdapter.CategoryViewHolder holder = this.holder;

			if (holder.boundMessage != null) {
				// No action for this mode
			}

			break;
		}

		case 1: {

			AIMessageTextOptionAdapter.CategoryViewHolder holder = this.holder;
			AIMessageTextOptionAdapter adapter = this.adapter;

			// Clicks are ignored while the adapter is disabled, when the row has no bound message,
			// or when no callback is registered.
			if (adapter.enabled) {

				ChatGPTMessage boundMessage = holder.boundMessage;

				if (boundMessage != null) {
					Function2 listener = adapter.actionCallback;

					if (listener != null) {
						// The layout position is the row's place in the current layout, which can
						// differ from its adapter position while updates are pending.
						listener.invoke(boundMessage, holder.getLayoutPosition());
					}
				}
			}

			break;
		}

		default:
			break;
		}
	}
}
