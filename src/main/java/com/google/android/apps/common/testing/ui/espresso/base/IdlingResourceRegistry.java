/*
 * Holds nothing; Dagger builds it through the @Inject constructor, and GraphHolderTest fetches it
 * from the graph.
 */
package com.google.android.apps.common.testing.ui.espresso.base;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Registry of idling resources, one per graph.
 */
@Singleton
public final class IdlingResourceRegistry {

  @Inject
  public IdlingResourceRegistry() { }
}
