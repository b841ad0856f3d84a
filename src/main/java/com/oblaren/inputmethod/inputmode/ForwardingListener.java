/*
 * Forwards each option change to the owner's pinyin engine as a user option; changes arriving
 * while the owner has no engine are dropped.
 */
package com.oblaren.inputmethod.inputmode;

import com.oblaren.gbime.engine.IndexTriple;
import com.oblaren.inputmethod.inputmode.pinyin2.OptionChangeListener;

final class ForwardingListener implements OptionChangeListener {
	private PinyinInputMethod2 owner = null;
	
	ForwardingListener(PinyinInputMethod2 owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onOptionChanged(IndexTriple opt) {
		if (owner.pinyinEngine != null) {
			owner.pinyinEngine.addUserOption(opt);
		}
	}
}
