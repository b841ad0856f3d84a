/*
 * Declares an empty marker interface with no methods.
 */
package com.oblaren.inputmethod;

public interface Tagged {
}
