package com.ralronex.game.mssg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.monawa.kangta";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "koreaBuglyIconpLauncher";
  public static final int VERSION_CODE = 1006499;
  public static final String VERSION_NAME = "1.0.499";
  public static final String TALKINGDATA_APPID = "YOUR_TALKINGDATA_APPID";
  public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";
  public static final String SDK_WRAPPER_NAME = "com.jallatro.game.KoreaSDKWrapper";
  public static final String CHANNEL_NAME = "Korea";
  public static final String FLAVOR_CHANNEL = "korea";
  public static final String FLAVOR_PLUGIN = "bugly";
  public static final String FLAVOR_ICON = "iconp";
  public static final String FLAVOR_LAUNCHER = "launcher";
}
