/*
 * Declares the Java entry points to the native library RcgChar for real-time handwritten string
 * recognition, along with range bit flags and two recognition-mode constants. The Chinese comments
 * name the modes as overlaid recognition, where characters are written on top of one another, and
 * side-by-side recognition. The class keeps no state of its own; every method is native, so any
 * state between calls lives in the library. The static initializer loads RcgChar before any of
 * these methods can run.
 */
package com.oblaren.gbime.engine;

// 字符串实时识别(文本识别)
public final class StringRcg {
	public static final int RANGE_NUMBER         = 0x00000001;
	public static final int RANGE_LOWER_CHAR     = 0x00000002;	
	public static final int RANGE_UPPER_CHAR     = 0x00000004;
	/**
	 * 0xF is 1|2|4|8, so this value already includes the number, both letter cases and ASCII
	 * punctuation.
	 */
	public static final int RANGE_ASCII          = 0x0000000F;
	public static final int RANGE_ASC_PUNCTUATION= 0x00000008;
	public static final int RANGE_BIG5           = 0x00000200;
	public static final int RANGE_GBK            = 0x00000400;
	public static final int RANGE_CHN_PUNCTUATION= 0x00000800;
	public static final int RANGE_GB18030        = 0x00001000;
	public static final int RANGE_GB2312         = 0x00008000;
	public static final int RANGE_PUNCTUATION    = (RANGE_ASC_PUNCTUATION | RANGE_CHN_PUNCTUATION);
	/**
	 * 0x8000 | 0x000F | 0x0808 gives 0x880F, the same value as GBHW.RANGE_DEFAULT. This class
	 * declares no control-character flag.
	 */
	public static final int RANGE_DEFAULT        = (RANGE_GB2312 | RANGE_ASCII | RANGE_PUNCTUATION);
	
    /* 覆盖识别 */
    public static final int OVERLAID_STR_RCG     = 0x00000000;
    /* 平排识别 */
    public static final int HORI_STR_RCG         = 0x00000001;
	   
	public static native int strRcgInit(String writingStyle, byte[] datfiles, String szCharDic, String emptyString, int topMatch);
	
	public static native int strRcgRealTimeRecognition(int state, short []pointArray, String []result, int size, int recgType);

	public static native int strRcgNewStringFlagSet();

	public static native int strRcgEveryCharFirStrkFlag(int []firStrkFlag);

	public static native int strRcgReinitChangeWritingStyle(String writingStyle, int switchSpeed);

	public static native int strRcgReinitChangeCharDic(byte[]datfiles, String szCharDic);

	public static native int strRcgOverlaidRealTimeUpdateData(int state, short[]data, int len);

	public static native int strRcgOverlaidNewCharFlagSet();
	public static native int strRcgOverlaidNewCharFlagGet();

	public static native int strRcgOverlaidSetCenter(float x, float y);

	public static native int strRcgOverlaidDelayedRecognition(String []result, int size, int recgType);

	public static native int strRcgDestory();

       static {
       	// A missing library makes class initialization fail, so every later use of this class
       	// fails too.
       	System.loadLibrary("RcgChar");
       }	
}
