/*
 * Record of one registered key: its bytes, used length, and the handle the native call returned.
 */
package com.oblaren.inputmethod.inputmode.pinyin;

final class CacheEntry {
   byte[] key;
   int keyLength;
   int handle;

   public CacheEntry(InputModeEngine owner, byte[] key, int keyLength) {
      this.key = key;
      this.keyLength = keyLength;
   }
}
