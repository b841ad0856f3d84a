/*
 * Loads a SymbolTable on whatever thread runs it, which is a new thread when started through
 * SymbolTable.loadAsync.
 */
package com.oblaren.inputmethod.inputmode.symbol.data;

import com.oblaren.gfc.location.LocationCallback;

final class SymbolLoadTask implements Runnable {
	
	private SymbolTable table = null;
	private LocationCallback callback = null;

	SymbolLoadTask(SymbolTable table, LocationCallback callback) {
		this.table = table;
		this.callback = callback;
	}
	
	public final void run() {
		table.load();
		if (callback != null) {
			LocationCallback loadCallback = callback;
		}
	}
}
