/*
 * Maps a text to another text; implementations decide the rewrite.
 */
package com.oblaren.gbime.engine;

public interface TextTransformer {
	String transform(String text);
}
