/*
 * Holds no state; its constructor takes a candidate board view and ignores it.
 */
package com.oblaren.inputmethod.candidate;

public final class BoardViewHolder {
  public BoardViewHolder(CandidatBoardView v) {
  }
}
