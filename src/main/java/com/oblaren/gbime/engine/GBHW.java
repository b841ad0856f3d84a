/*
 * Declares the Java side of the native library gb_hw, which is loaded when the class is
 * initialized, along with the integer constants used with its native methods. The RANGE values are
 * bit flags combined with bitwise OR. The error codes are fixed offsets from ErrBegin, and OK is
 * zero.
 */
package com.oblaren.gbime.engine;

public final class GBHW {
	public static final int RANGE_NUMBER         = 0x00000001;
	public static final int RANGE_LOWER_CHAR     = 0x00000002;	
	public static final int RANGE_UPPER_CHAR     = 0x00000004;
	/**
	 * 0xF is 1|2|4|8, so this one value covers the number, lower-case, upper-case and ASCII
	 * punctuation bits together.
	 */
	public static final int RANGE_ASCII          = 0x0000000F;
	public static final int RANGE_ASC_PUNCTUATION= 0x00000008;
	public static final int RANGE_BIG5           = 0x00000200;
	public static final int RANGE_GBK            = 0x00000400;
	public static final int RANGE_CHN_PUNCTUATION= 0x00000800;
	public static final int RANGE_GB18030        = 0x00001000;
	public static final int RANGE_CONTROL_CHAR   = 0x00002000;
	public static final int RANGE_GB2312         = 0x00008000;
	public static final int RANGE_PUNCTUATION    = (RANGE_ASC_PUNCTUATION | RANGE_CHN_PUNCTUATION);
	/**
	 * 0x8000 | 0x000F | 0x0808 gives 0x880F. The ASCII punctuation bit is already inside
	 * RANGE_ASCII, so OR-ing it in again through RANGE_PUNCTUATION changes nothing.
	 */
	public static final int RANGE_DEFAULT        = (RANGE_GB2312 | RANGE_ASCII | RANGE_PUNCTUATION);
	
	public static final int OptionIndexSetSpeed = 0x00000001;

	
	public static final int OK = 0;
	/**
	 * The errors are ErrBegin plus 1 through 7, so they run from -999 down to -993 and cannot
	 * equal OK.
	 */
	public static final int ErrBegin = -1000;
	public static final int ErrNotInit = ErrBegin + 1;
	public static final int ErrInitNullData = ErrBegin + 2;
	public static final int ErrInitInvalidData = ErrBegin + 3;
	public static final int ErrRecgInvalidResultLen = ErrBegin + 4;
	public static final int ErrInitInvalidDim = ErrBegin + 5;
	public static final int ErrOptionInvalidSpeed = ErrBegin +6;
	public static final int ErrOptionInvalidIndex = ErrBegin + 7;

	public static native int init(byte[] data, int dim);
	public static native int recognize(short[] data,char[] result, int dim, int size);
	public static native int recognizeEx(short[] data, 
								char[] outRcgStr, 
								int len_buffer, 
								int conf_dist_mode, 
								int result_size_arr[]);
	public static native int setOption(int speed, int range);

        static {
        	// If this library is missing, class initialization fails and none of the native
        	// methods can be called.
        	System.loadLibrary("gb_hw");
        }
}
