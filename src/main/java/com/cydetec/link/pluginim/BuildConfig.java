package com.cydetec.link.pluginim;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.cydetec.link.pluginim";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fjh";
  public static final int VERSION_CODE = 31401;
  public static final String VERSION_NAME = "3.14.1";
  public static final String ALL_MODULES = "app,libim";
}
