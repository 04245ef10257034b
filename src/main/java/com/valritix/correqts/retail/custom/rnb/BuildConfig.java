package com.valritix.correqts.retail.custom.rnb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.valritix.correqts.retail.custom.rnb";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "70.0.2.0";
  public static final int VERSION_CODE = 70002001;
}
