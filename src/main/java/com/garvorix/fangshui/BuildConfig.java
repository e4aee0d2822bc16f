package com.garvorix.fangshui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garvorix.fangshui";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "5.2.8";
  public static final int VERSION_CODE = 49;
}
