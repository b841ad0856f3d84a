package com.oblaren.inputmethod.account;

public final class ServerConfig {
   public static String getServerUrl() {
      return "http://192.168.0.211";
   }
}
