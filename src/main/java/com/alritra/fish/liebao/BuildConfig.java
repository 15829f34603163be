package com.alritra.fish.liebao;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
