/*
 * Keeps a cell's label view in the view's tag, so recycled cells skip findViewById.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.widget.TextView;

final class ItemViewHolder
{
 public TextView label;
 
 ItemViewHolder(ExpressionAdapter expressionAdapter)
 {
 }
}
