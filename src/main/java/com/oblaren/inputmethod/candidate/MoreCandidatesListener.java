/*
 * Callback taking one boolean, isToolbar, invoked as hasMore.
 */
package com.oblaren.inputmethod.candidate;

public interface MoreCandidatesListener {
	void hasMore(boolean isToolbar);
}
