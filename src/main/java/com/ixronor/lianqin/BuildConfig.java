package com.ixronor.lianqin;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ixronor.lianqin";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 247;
  public static final String VERSION_NAME = "1.4.1-debug";
  // Fields from build type: debug
  public static final boolean LOG_DEBUG = true;
}
