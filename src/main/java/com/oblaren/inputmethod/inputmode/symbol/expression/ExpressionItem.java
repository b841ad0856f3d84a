package com.oblaren.inputmethod.inputmode.symbol.expression;

/**
 * One cell of the expression panel: the text it commits, its emoji icon file (empty for text),
 * and a label, committed as "[label]" when the emoji can't be shown.
 */
public final class ExpressionItem {
	public final String text;
	public final String iconName;
	public final String label;

	public ExpressionItem(String text, String iconName, String label) {
		this.text = text;
		this.iconName = iconName;
		this.label = label;
	}
}
