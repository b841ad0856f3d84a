/*
 * Declares no attribute resource IDs; the class has no members.
 */
package com.oblaren.inputmethod;

public final class R$attr {
}
