package com.solrotra.zgyw.huawei;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.rastar.mxd.huawei";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 670300;
  public static final String VERSION_NAME = "6.7.0.300";
}
