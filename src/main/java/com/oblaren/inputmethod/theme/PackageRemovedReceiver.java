/*
 * Closes LocalThemeDetailActivity when the package it shows is uninstalled.
 */
package com.oblaren.inputmethod.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageRemovedReceiver extends BroadcastReceiver {
  
  private LocalThemeDetailActivity activity;
  
  /**
   * @param activity LocalThemeDetailActivity
   */
  private PackageRemovedReceiver(LocalThemeDetailActivity activity) {
    this.activity = activity;
  } 
  
  /**
   * Package-visible entry point that delegates to the private constructor; the byte argument is
   * ignored.
   */
  PackageRemovedReceiver(LocalThemeDetailActivity activity, byte dummy) {
    this(activity);
  }
  
  public final void onReceive(Context context, Intent intent) {
    // Strips the package: scheme from the data string, so package:com.example.theme becomes
    // com.example.theme before it is compared with the activity's packageName.
    String packageName = intent.getDataString().replace("package:", "");
    if ((intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) && (packageName.equals(this.activity.packageName))) {
      this.activity.finish();
    }
  }
}
