package com.taldatec.chain.appActivity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.taldatec.chain.appActivity";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2201002;
  public static final String VERSION_NAME = "1.2201002";
}
