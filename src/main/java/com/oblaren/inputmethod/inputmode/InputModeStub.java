/*
 * Holds no state: both constructors take the owner and discard it.
 */
package com.oblaren.inputmethod.inputmode;

import com.oblaren.inputmethod.Tagged;

final class InputModeStub implements Tagged {
	private InputModeStub(PinyinInputMethod2 owner) {
		
	}

	InputModeStub(PinyinInputMethod2 owner, byte unused) {
		this(owner);
	}
}
