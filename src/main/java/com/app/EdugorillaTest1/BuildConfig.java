package com.app.EdugorillaTest1;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.edugorilla.up_board_class_ix_mocktest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "up_board_class_ix_mocktest";
  public static final int VERSION_CODE = 234;
  public static final String VERSION_NAME = "01.01.234";
}
