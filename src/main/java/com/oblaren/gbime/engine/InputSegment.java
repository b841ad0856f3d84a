/*
 * Plain holder for a piece of input text, with its start, length, string and character form, which
 * subclasses fill in through the protected fields.
 */
package com.oblaren.gbime.engine;

public class InputSegment {
    protected char[] chars;
    protected int length;
    protected int start;
    protected String text;

    public InputSegment() {
        this.start = 0;
        this.length = 0;
        this.text = null;
        this.chars = null;
    }

    public final int getStart() {
        return this.start;
    }

    public final int getLength() {
        return this.length;
    }

    public final char[] getChars() {
        return this.chars;
    }
}
