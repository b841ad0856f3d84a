/*
 * Callback for a tapped grid cell, given the page's mode and the tapped item.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

public abstract interface OnGridItemClickListener
{
	public abstract void onGridItemClick(int mode, ExpressionItem item);
}
