package com.oblaren.gbime.engine;

/**
 * An engine option: engine id (first), option bit (second) and its state (third).
 */
public class IndexTriple {
	protected int first;
	protected int second;
	protected int third;

	public IndexTriple() {
	}

	public IndexTriple(int first, int second, int third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/** The same option: same engine id and bit, whatever the state. */
	public final boolean matchesKey(IndexTriple other) {
		return first == other.first && second == other.second;
	}

	public final int getFirst() {
		return first;
	}

	public final void setFirst(int first) {
		this.first = first;
	}

	public final int getSecond() {
		return second;
	}

	public final void setSecond(int second) {
		this.second = second;
	}

	public final int getThird() {
		return third;
	}

	public final void setThird(int third) {
		this.third = third;
	}
}
