/*
 * Extends BaseThemeInfo with an assets path, a version and an installed flag that starts false.
 */
package com.oblaren.inputmethod.theme;

public final class LocalThemeInfo extends BaseThemeInfo {
  String assetsPath;
  int version;
  boolean installed = false;
}
