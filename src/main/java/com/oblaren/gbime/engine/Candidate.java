package com.oblaren.gbime.engine;

/**
 * One candidate: its text, its spelling, its type and place in the list, and the engine's code
 * for it (the number of keys it consumes, handed back when it is chosen).
 */
public class Candidate {
	protected int type;
	protected int start;
	protected int frequency;
	protected String pinyin;
	protected String text;

	public void reset() {
		type = 0;
		start = 0;
		frequency = 0;
		pinyin = null;
		text = null;
	}

	public final void setAllWithPinyin(int type, int start, String pinyin, String text) {
		setAllWithFrequency(type, start, pinyin, text, 0);
	}

	public final void setAllWithFrequency(int type, int start, String pinyin, String text, int frequency) {
		this.type = type;
		this.start = start;
		this.pinyin = pinyin;
		this.text = text;
		this.frequency = frequency;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public final int getStart() {
		return start;
	}

	public final String getPinyin() {
		return pinyin;
	}

	public final void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public final int getFrequency() {
		return frequency;
	}
}
