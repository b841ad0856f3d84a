/*
 * Test that accepts or rejects an integer position.
 */
package com.oblaren.inputmethod.candidate;

public interface PositionPredicate {
	boolean isPositionValid(int position);
}
