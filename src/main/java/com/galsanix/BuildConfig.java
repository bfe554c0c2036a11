package com.galsanix;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
