package com.oblaren.inputmethod.candidate;

import com.oblaren.inputmethod.Tagged;

public interface InputMethodChecker {
	/**
	 * 是否支持该输入法
	 * @param source 输入法标志对象
	 * @return 支持返回true，否则返回false
	 */
	boolean isSupported(Tagged source);
	
	public boolean isDefault(Tagged input); 
}
