/*
 * Keeps one process-wide Dagger ObjectGraph for Espresso in an atomic reference. Either initialize
 * builds it from EspressoModule plus the caller's modules, or graph() builds it on first use from
 * EspressoModule alone. Whichever sets the reference first wins, and initialize fails once a graph
 * exists.
 */
package com.google.android.apps.common.testing.ui.espresso;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.android.apps.common.testing.testrunner.UsageTrackerRegistry;
import com.google.android.apps.common.testing.ui.espresso.base.BaseLayerModule;
import com.google.android.apps.common.testing.ui.espresso.base.IdlingResourceRegistry;

import dagger.Module;
import dagger.ObjectGraph;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds a ObjectGraph for standalone usage of Espresso.
 */
public final class GraphHolder {

  private final ObjectGraph graph;

  /**
   * For graph on demand creation.
   */
  private static final AtomicReference<GraphHolder> instance
      = new AtomicReference<GraphHolder>(null);

  private GraphHolder(ObjectGraph graph) {
    this.graph = checkNotNull(graph);
  }

  static ObjectGraph graph() {
    if (null == instance.get()) {
      GraphHolder tempGraph = new GraphHolder(ObjectGraph.create(
          new Object[] {EspressoModule.class}));

      // Two threads may both build a graph here. Only the one whose compare-and-set succeeds is
      // kept and tracked, so usage is recorded once and the other graph is dropped.
      if (instance.compareAndSet(null, tempGraph)) {
        UsageTrackerRegistry.getInstance().trackUsage(
            "Espresso");
      }
    }
    return instance.get().graph;
  }

  @Module(
      includes = BaseLayerModule.class,
      injects = IdlingResourceRegistry.class)
  static class EspressoModule { }

  /**
   * Public static hook to allow developers to override the default implementations of interfaces
   * within espresso implementation.
   */
  public static void initialize(Object... modules) {
    checkNotNull(modules);
    Object[] modulesWithEspresso = new Object[modules.length + 1];
    // EspressoModule always comes first, followed by the caller's modules in their given order.
    modulesWithEspresso[0] = EspressoModule.class;
    System.arraycopy(modules, 0, modulesWithEspresso, 1, modules.length);

    GraphHolder tempGraph = new GraphHolder(ObjectGraph.create(modulesWithEspresso));

    // This throws IllegalStateException if graph() or an earlier initialize already set the graph,
    // so initialize must run before any graph() call.
    checkState(instance.compareAndSet(null, tempGraph), "Espresso already initialized.");
  }

}
