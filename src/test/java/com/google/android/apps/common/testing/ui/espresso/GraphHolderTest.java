/*
 * Checks GraphHolder's one-time setup. The default graph is built lazily, shared and tracked once,
 * while initialize with caller modules installs them beside the base layer without tracking. Both
 * paths leave GraphHolder initialized, so any further initialize throws.
 */
package com.google.android.apps.common.testing.ui.espresso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.google.android.apps.common.testing.ui.espresso.base.IdlingResourceRegistry;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GraphHolderTest {

  /**
   * A caller's module that provides a String, so the test can see that caller modules were
   * installed in the graph.
   */
  @Module(injects = String.class)
  static class CallerModule {
    @Provides String caller() {
      return "caller";
    }
  }

  /** GraphHolder keeps its graph in a static field: each test starts without one. */
  @Before
  public void noGraphYet() throws Exception {
    // Reaches the private static field by reflection; the cast fails the test with
    // ClassCastException if the field is ever not an AtomicReference.
    Field instance = GraphHolder.class.getDeclaredField("instance");
    instance.setAccessible(true);
    ((AtomicReference<?>) instance.get(null)).set(null);
  }

  @Test
  public void defaultGraphIsBuiltOnceAndTrackedOnce() {
    ObjectGraph graph = GraphHolder.graph();
    assertSame(graph, GraphHolder.graph());
    assertNotNull(graph.get(IdlingResourceRegistry.class));
    // One UsageTracker line after two graph() calls shows that tracking happens only when the
    // default graph is first built.
    assertEquals(1, ShadowLog.getLogsForTag("UsageTracker").size());
    assertAlreadyInitialized();
  }

  @Test
  public void initializeInstallsCallerModulesOnce() {
    GraphHolder.initialize(new CallerModule());
    ObjectGraph graph = GraphHolder.graph();
    assertEquals("caller", graph.get(String.class));
    // The base layer's registry is still in the graph beside the caller's String.
    assertNotNull(graph.get(IdlingResourceRegistry.class));
    // Initializing with the caller's modules writes no UsageTracker line.
    assertEquals(0, ShadowLog.getLogsForTag("UsageTracker").size());
    assertAlreadyInitialized();
  }

  private static void assertAlreadyInitialized() {
    try {
      GraphHolder.initialize();
      fail();
    } catch (IllegalStateException e) {
      assertEquals("Espresso already initialized.", e.getMessage());
    }
  }
}
