/*
 * Plain data record for one keyboard layout: its names, three preview paths and a resource name.
 */
package com.oblaren.inputmethod.layout;

public final class LayoutItem {
	public String layoutName;
	public String displayName;
	public String preview1Path;
	public String preview2Path;
	public String preview3Path;
	public String resourceName;
}
