/*
 * Declares a static bridge to the native library gb_im_v5.2: every method except setOnUDBModify
 * and udbModify is native, so their behaviour lives in that library and this class only fixes
 * their Java signatures. The static initializer loads the library when the class is first
 * initialized, before any method here can run. A single ResultCallback is kept in a static field,
 * and udbModify forwards to it, so only the most recently registered listener receives each
 * notification.
 */
package com.oblaren.gbime.engine;

public class GBEngineApi {
	public static native int a(int pyNum, int domainId, byte[] pyTbl);
	public static native int b();
	public static native int d(int upperCount, int lowerCount, int total);
	
	public static native int aa(int centerChar, int code);
	public static native int ab(int code);
	public static native int ac(int isUpper, String chars, int code);
	public static native int ad(int flag, String pinyin, int x1, int y1, int x2, int y2, int upper);
	public static native int ada(int centerChar, int domainId, byte[] pyTable);
	public static native int adb(String mustPyStr, String maybePyStr);
	public static native int adc(String localWord);
	public static native int add();
	
	@Deprecated
	public static native int aaa(String text, int maxKeyCnt); // obsolete
	public static native int aab(String text, int maxKeyCnt);
	public static native int aac(String text, int maxKeyCnt);
	public static native int aaba();

	public static native String aba();
	public static native String abb();
	public static native String abc();
	public static native String[] abd();
	
	public static native String aaca();
	public static native String aca();
	
	public static native String ca();
	public static native String aad();
	public static native String baa();
	public static native String bcaa();
	
	public static native int ba(char[] cTable, int leftBorder, int topBorder);
	public static native int bb(char[] cTable, int leftBorder, int topBorder);	
	
	public static native int acb(int code);
	
	public static native int acc(String str, boolean keyRegist);

	public static native String acd(int code, int start, int len);
	
	static {
		// Loading the library ties it to class initialization. If the library cannot be found, the
		// load throws, class initialization fails, and every later use of this class fails as
		// well.
		System.loadLibrary("gb_im_v5.2");
	}
	
	/**
	 * This field is shared by all callers and is not synchronized. A null value means
	 * notifications are dropped.
	 */
	private static ResultCallback mOnUDBModify;
	
	/**
	 * Replaces any earlier listener rather than adding to it. Passing null turns forwarding off.
	 */
	public static void setOnUDBModify(ResultCallback onUDBModify) {
		mOnUDBModify = onUDBModify;
	}
	
	// The api is called when UDB modified. 
	public static void udbModify(int what, int arg1, String arg2, int arg3) {
		// With no listener registered, the notification is discarded instead of throwing.
		if (mOnUDBModify == null) {
			return;
		}
		// Only arg1 and arg2 reach the listener; what and arg3 are not passed on.
		mOnUDBModify.onResult(arg1, arg2);
	}
	
	public static native int bcb(byte[] in_status, int len_status, int status, int len, int[] uVersion);
	public static native int bc(int code);
	public static native int bab(boolean hasPyGrade);
	public static native int bbd(int pyHzGrage);
	public static native int cb(int filterType);
	public static native int cd();
	
	public static native int bac(int first, int second, int third);
	public static native int bad(int first, int second);
	public static native int bba();
	public static native String bbb(int first, int second, int third);
	public static native int bbc(byte[] data, int offset, int len, int[] result);
	public static native int bca(byte[] data, int[] result);
	public static native int bcab(int code);
	public static native int bcac();
	public static native String bcad(int code, String text, char ch);
	public static native int bcba(int code);
	public static native int bcc(int code);
	public static native int bcd();
	public static native int bd(String text);
	public static native int cc(int first, int second, int third);
	
	@Deprecated
	public static final native String[] da(int start, int count);
	public static final native String[] db(int start, int[] result);
	public static final native boolean dc();
	@Deprecated
	public static native int dd(String text);
	
	public static native int c();
}
