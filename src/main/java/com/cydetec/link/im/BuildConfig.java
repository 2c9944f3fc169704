package com.cydetec.link.im;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated Use {@link #LIBRARY_PACKAGE_NAME} instead
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.cydetec.link.im";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fjh";
  public static final int VERSION_CODE = 31401;
  public static final String VERSION_NAME = "3.14.1";
  // Fields from build type: release
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.cydetec.link.im";
}
