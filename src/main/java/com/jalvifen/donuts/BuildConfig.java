package com.jalvifen.donuts;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.jalvifen.donuts";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sd";
  public static final int VERSION_CODE = 316102;
  public static final String VERSION_NAME = "1.2.2";
}
