/*
 * Click handler bound to one cell's item. It forwards the item with the adapter's mode at click
 * time and does nothing while the adapter has no listener.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.view.View;

final class ItemClickListener implements View.OnClickListener
{
	private ExpressionAdapter adapter;
	private ExpressionItem item;
	ItemClickListener(ExpressionAdapter expressionAdapter, ExpressionItem ExpressionItem){
		this.adapter = expressionAdapter;
		this.item = ExpressionItem;
	}
	@Override
	public final void onClick(View paramView)
	{
		if (this.adapter.listener != null)
			this.adapter.listener.onGridItemClick(this.adapter.mode, this.item);
	}
}
