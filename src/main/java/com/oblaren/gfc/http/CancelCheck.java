/*
 * HttpExecutor.execute polls this between steps; true makes it stop and report a cancel.
 */
package com.oblaren.gfc.http;

public interface CancelCheck {
 
	boolean isCancelled();
}
