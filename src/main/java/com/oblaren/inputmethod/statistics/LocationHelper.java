/*
 * Runs location lookups on one background looper thread that is started once, when the class
 * loads; each requestLocation queues a new LocationThread, and queued lookups run one after
 * another.
 */
package com.oblaren.inputmethod.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public final class LocationHelper {

  private static final HandlerThread thread = new HandlerThread("gblocationhelper");
  private static final Handler handler;

  static {
    thread.start();
    handler = new Handler(thread.getLooper());
  }
  
  public final static void requestLocation(final Context context) {
    handler.post(new LocationThread(context));
  }
  }
