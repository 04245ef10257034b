/*
 * Starts the real MainActivity through Bridge and calls one action of each of the three plugins.
 * Each answer is printed and must be a single success with status OK and no kept callback.
 * received() drains the queue between calls, so each check sees only its own answer.
 */
package com.valritix.correqts.retail.custom.rnb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bradetro.ChatServer;

import com.bradetro.plugin.BradeTro;

import org.apache.cordova.PluginManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: MainActivity loads config.xml and its launch URL, and each plugin
 * answers an action called as the app's JavaScript calls it. Prints what the JavaScript side gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
  @Test
  public void startsAndEachPluginAnswers() throws Exception {
    Bridge bridge = new Bridge();
    // The launch URL comes from config.xml, which CordovaActivity reads during onCreate.
    assertEquals("https://localhost/index.html", bridge.webView.getUrl());
    PluginManager plugins = bridge.webView.getPluginManager();
    assertTrue(plugins.getPlugin("BradeTro") instanceof BradeTro);
    assertTrue(plugins.getPlugin("GPay") instanceof com.valritix.gpay.Main);
    assertTrue(plugins.getPlugin("SPay") instanceof com.valritix.spay.Main);

    ChatServer chat = new ChatServer();
    chat.addDestination("Support");
    // authUrl points at the ChatServer just started, so init can reach it; these calls get the
    // callback ids BradeTro1, GPay2 and SPay3, because Bridge counts across services.
    bridge.exec("BradeTro", "init", "[{\"apiKey\":\"key\",\"apiSiteId\":\"1\",\"authUrl\":\"" + chat.url
        + "\",\"userName\":\"Ann\"}]");
    answered("BradeTro init", bridge.received());
    bridge.exec("GPay", "getStableHardwareId", "[]");
    answered("GPay getStableHardwareId", bridge.received());
    bridge.exec("SPay", "getSamsungPayStatus", "[]");
    answered("SPay getSamsungPayStatus", bridge.received());
  }

  private static void answered(String call, String received) {
    System.out.println(call + " -> " + received);
    assertTrue(call, received.matches("\\d+ S01 .*"));
  }
}
