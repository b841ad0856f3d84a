package com.oblaren.inputmethod.common;

/**
 * used to listen the Resizepopup actions.
 */
public interface ResizeListener {
  /**
   * Notify listener that the bounds has been changed.
   * @param deltaLeft change of the popup left since the last update
   * @param deltaTop change of the popup top since the last update
   * @param deltaRight change of the popup right since the last update
   * @param deltaBottom change of the popup bottom since the last update
   */
  void onUpdate(int deltaLeft, int deltaTop, int deltaRight, int deltaBottom);
}
