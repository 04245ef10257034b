/*
 * Eagerly built singleton whose trackUsage only writes an info line tagged UsageTracker;
 * GraphHolderTest counts those lines to check that tracking happened exactly once.
 */
package com.google.android.apps.common.testing.testrunner;

import android.util.Log;

/**
 * Holds the usage tracker. Usage tracking is an analytics service and is not rebuilt here: the
 * tracker only logs each usage, and nothing is sent.
 */
public final class UsageTrackerRegistry {

  private static final UsageTrackerRegistry INSTANCE = new UsageTrackerRegistry();

  private UsageTrackerRegistry() { }

  public static UsageTrackerRegistry getInstance() {
    return INSTANCE;
  }

  public void trackUsage(String usage) {
    Log.i("UsageTracker", "Usage: " + usage);
  }
}
