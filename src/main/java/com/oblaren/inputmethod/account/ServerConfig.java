package com.oblaren.inputmethod.account;

public final class ServerConfig {
   public static String getServerUrl() {
      // A setting: runs and tests point it at a service on this machine.
      return System.getProperty("account.server.url", "http://192.168.0.211");
   }
}
