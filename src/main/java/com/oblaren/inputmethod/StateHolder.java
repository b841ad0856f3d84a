/*
 * Holds one process-wide flag that configure sets and isEnabled reads; configure also creates a
 * shared instance on first use and returns it.
 */
package com.oblaren.inputmethod;

public final class StateHolder {
    private static boolean enabled;
    private static StateHolder instance = null;

    public static StateHolder configure(boolean enablePinch, boolean isFloating) {
        if (instance == null) {
            instance = new StateHolder();
        }
        enabled = enablePinch;
        return instance;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
