package com.oblaren.gfc.core;

/**
 * Who PushManager hands push messages to.
 */
public interface PushCallback {
}
