/*
 * Orders phrase keys so that longer strings come before shorter ones and equal lengths sort
 * alphabetically; for "abc" and "de" it returns 2 - 3 = -1, so "abc" comes first.
 */
package com.oblaren.inputmethod.inputmode.symbol.data;

import java.util.Comparator;

final class KeyLengthComparator implements Comparator {
	KeyLengthComparator(SymbolTable table) {
	}
	
	@Override
	public final int compare(Object lhs, Object rhs) {
		String left = (String) lhs;
		String right = (String) rhs;

		if (left != null && right != null) {
			if (left.length() == right.length()) {
				return left.compareTo(right);
			} else {
				return right.length() - left.length();
			}
		}

		// Any null operand is treated as smaller.
		return -1;
	}
}
