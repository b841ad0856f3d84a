package com.oblaren.inputmethod.keyboard;

/**
 * The sizes and label settings of a keyboard XML, read by KeyboardLayout; each row keeps a copy
 * that its own attributes change.
 */
final class KeyboardParams implements Cloneable {
	float keyWidth;
	int keyHeight;
	int rowHeight;
	int horizontalGap;
	int verticalGap;
	int effectiveHorizontalGap;
	int effectiveVerticalGap;
	int padding;
	int maxKeyCount;
	int remainingWidth;
	int keyboardIndex;
	boolean isLabelBold;
	float labelTextSize;
	int labelY;
	boolean previewEnabled;
	boolean invisible;

	KeyboardParams(KeyboardLayout layout) {
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** Takes the sizes that the layout computed; the row's own attributes stay. */
	void copyFrom(KeyboardParams other) {
		keyWidth = other.keyWidth;
		keyHeight = other.keyHeight;
		rowHeight = other.rowHeight;
		effectiveHorizontalGap = other.effectiveHorizontalGap;
		effectiveVerticalGap = other.effectiveVerticalGap;
		padding = other.padding;
		maxKeyCount = other.maxKeyCount;
		keyboardIndex = other.keyboardIndex;
	}
}
