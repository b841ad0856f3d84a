/*
 * Lazily created process-wide holder that keeps an application Context and uses it to build a
 * ChineseConverter on the first lookup, then routes each later conversion through that converter.
 */
package com.oblaren.gbime.engine;

import android.content.Context;

public final class EngineHolder {
    /**
     * Static, set by the first constructor call only; later getInstance contexts are ignored.
     */
    private static Context appContext;
    private static EngineHolder instance;
    private ChineseConverter dictionary;

    private EngineHolder(Context context) {
        appContext = context;
    }

    public static EngineHolder getInstance(Context context) {
        if (instance == null) {
            instance = new EngineHolder(context);
        }
        return instance;
    }

    public final String lookup(String simpleVariant) {
        // The converter is obtained on first use, so creating the holder does no dictionary work.
        if (this.dictionary == null) {
            this.dictionary = ChineseConverter.getInstance(appContext);
        }
        return this.dictionary.convert(simpleVariant);
    }
}
