/*
 * Builds MainActivity through the full Robolectric lifecycle, then pulls the Cordova web view and
 * its native-to-JS queue out of private fields. exec hands calls to the plugin manager as the
 * JavaScript bridge would. received() runs pending main-thread work before draining the queue, so
 * answers posted to the main looper are included.
 */
package com.valritix.correqts.retail.custom.rnb;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.robolectric.Robolectric;

/** Starts MainActivity as the app does and reaches its plugins as the JavaScript bridge does. */
public final class Bridge {
  public final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  public final CordovaWebView webView = (CordovaWebView) field(CordovaActivity.class, activity, "appView");
  private final NativeToJsMessageQueue queue =
      (NativeToJsMessageQueue) field(CordovaWebViewImpl.class, webView, "nativeToJsMessageQueue");
  private int calls;

  public Bridge() {
    // Mode 0 keeps results in the queue for received() to pop instead of sending them to a page.
    queue.setBridgeMode(0);
  }

  /** Calls an action with its JSON arguments and returns the call's callback id. */
  public String exec(String service, String action, String jsonArgs) {
    // One counter serves all services, so a GPay call followed by an SPay call gives GPay1 and
    // SPay2.
    String callbackId = service + ++calls;
    webView.getPluginManager().exec(service, action, callbackId, jsonArgs);
    return callbackId;
  }

  /** What the JavaScript side has received since the last read, once the main thread is idle. */
  public String received() {
    shadowOf(getMainLooper()).idle();
    StringBuilder all = new StringBuilder();
    // popAndEncode gives null once the queue is empty; each message starts with its length, as in
    // 13 S11 GPay1 sOK.
    for (String message; (message = queue.popAndEncode(false)) != null; ) {
      all.append(message);
    }
    return all.toString();
  }

  private static Object field(Class<?> owner, Object target, String name) {
    try {
      Field field = owner.getDeclaredField(name);
      field.setAccessible(true);
      return field.get(target);
    } catch (ReflectiveOperationException e) {
      // A renamed or missing field becomes an AssertionError, which fails the test at once.
      throw new AssertionError(e);
    }
  }
}
